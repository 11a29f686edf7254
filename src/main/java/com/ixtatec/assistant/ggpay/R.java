package com.ixtatec.assistant.ggpay;

public final class R {
    public static final class layout {
        public static final int activity_main = 2130968601;
    }
    
    public static final class string {
        public static final int PayActivity_no_qq_client = 2131099668;
        public static final int PayActivity_no_wechat_client = 2131099669;
        public static final int app_name = 2131099670;
        public static final int pay_ad_service_fail = 2131099671;
        public static final int pay_clip_content = 2131099672;
        public static final int pay_connect_qq = 2131099673;
        public static final int pay_ok = 2131099674;
        public static final int pay_ok_countdown = 2131099675;
        public static final int pay_re_launcher = 2131099676;
        public static final int pay_result_show_on_app_launcher = 2131099677;
        public static final int pay_str_creating_order = 2131099678;
        public static final int pay_str_param_error = 2131099679;
        public static final int pay_str_verify_order = 2131099680;
        public static final int pay_str_wish_score = 2131099681;
    }
}
