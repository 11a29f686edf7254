package com.melvabex.ggpay.domesticpay;

public final class R {
	public static final class color {
		public static final int colorAccent = 2130968576;
		public static final int colorPrimary = 2130968577;
		public static final int colorPrimaryDark = 2130968578;
	}

	public static final class layout {
		public static final int activity_main = 2130903040;
	}

	public static final class string {
		public static final int PayActivity_no_qq_client;
		public static final int PayActivity_no_wechat_client;
		public static final int app_name = 2131034114;
		public static final int pay_str_creating_order;
		public static final int pay_str_param_error;
		public static final int pay_str_verify_order;

		static {
			PayActivity_no_qq_client = 2131034112;
			PayActivity_no_wechat_client = 2131034113;
			pay_str_creating_order = 2131034115;
			pay_str_param_error = 2131034116;
			pay_str_verify_order = 2131034117;
		}
	}
}
