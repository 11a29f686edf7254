package com.melvabex.ggpay;

public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int colorAccent = 2130968576;
		public static final int colorPrimary = 2130968577;
		public static final int colorPrimaryDark = 2130968578;
	}

	public static final class layout {
		public static final int activity_main = 2130903040;
	}

	public static final class mipmap {
		public static final int ic_launcher = 2130837504;
	}

	public static final class string {
		public static final int PayActivity_no_qq_client = 2131034112;
		public static final int PayActivity_no_wechat_client = 2131034113;
		public static final int app_name = 2131034114;
		public static final int pay_str_creating_order = 2131034115;
		public static final int pay_str_param_error = 2131034116;
		public static final int pay_str_verify_order = 2131034117;
	}
}
