package com.melvabex.ggpay.domesticpay;

public final class R {
    public static final class string {
        public static final int PayActivity_no_qq_client;
        public static final int PayActivity_no_wechat_client;
        public static final int app_name = 2131034114;
        public static final int pay_ad_service_fail = 2131034115;
        public static final int pay_clip_content;
        public static final int pay_connect_qq = 2131034117;
        public static final int pay_ok = 2131034118;
        public static final int pay_ok_countdown;
        public static final int pay_re_launcher = 2131034120;
        public static final int pay_result_show_on_app_launcher;
        public static final int pay_str_creating_order;
        public static final int pay_str_param_error;
        public static final int pay_str_verify_order;

        static {
            PayActivity_no_qq_client = 2131034112;
            PayActivity_no_wechat_client = 2131034113;
            pay_clip_content = 2131034116;
            pay_ok_countdown = 2131034119;
            pay_result_show_on_app_launcher = 2131034121;
            pay_str_creating_order = 2131034122;
            pay_str_param_error = 2131034123;
            pay_str_verify_order = 2131034124;
        }
    }


    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int pay_verify_result;
        public static final int pay_verify_result_on_app_launcher;

        static {
            pay_verify_result = 2130903041;
            pay_verify_result_on_app_launcher = 2130903042;
        }
    }

    public static final class id {
        public static final int btnId_connect_qq;
        public static final int btnId_ok;
        public static final int btnId_relauncher;
        public static final int txtId_msg;

        static {
            btnId_connect_qq = 2131099650;
            btnId_ok = 2131099649;
            btnId_relauncher = 2131099651;
            txtId_msg = 2131099648;
        }
    }

    public static final class color {
        public static final int colorAccent = 2130968576;
        public static final int colorPrimary = 2130968577;
        public static final int colorPrimaryDark = 2130968578;
    }

}
