package com.melvabex.ggpay;

public final class R {

    public static final class string {

        public static final int PayActivity_no_qq_client = 2131034112;
        public static final int PayActivity_no_wechat_client = 2131034113;
        public static final int app_name = 2131034114;
        public static final int pay_ad_service_fail = 2131034115;
        public static final int pay_clip_content = 2131034116;
        public static final int pay_connect_qq = 2131034117;
        public static final int pay_ok = 2131034118;
        public static final int pay_ok_countdown = 2131034119;
        public static final int pay_re_launcher = 2131034120;
        public static final int pay_result_show_on_app_launcher = 2131034121;
        public static final int pay_str_creating_order = 2131034122;
        public static final int pay_str_param_error = 2131034123;
        public static final int pay_str_verify_order = 2131034124;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130837504;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int pay_verify_result = 2130903041;
        public static final int pay_verify_result_on_app_launcher = 2130903042;
    }

    public static final class id {
        public static final int btnId_connect_qq = 2131099650;
        public static final int btnId_ok = 2131099649;
        public static final int btnId_relauncher = 2131099651;
        public static final int txtId_msg = 2131099648;
    }

    public static final class color {
        public static final int colorAccent = 2130968576;
        public static final int colorPrimary = 2130968577;
        public static final int colorPrimaryDark = 2130968578;
    }

    public static final class attr {}

}
