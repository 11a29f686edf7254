package com.melvabex.ggpay;

/**
 * 资源定义类
 */
public final class R {  
    private R() {}
    public static final class string {  
    	public static final int app_name = 0x7f050002;
		public static final int PayActivity_no_qq_client = 0x7f050000;
        public static final int PayActivity_no_wechat_client = 0x7f050001;
        public static final int pay_str_creating_order = 0x7f050003;
		public static final int pay_str_param_error = 0x7f050004;
    }
    public static final class mipmap {
    	public static final int ic_launcher = 0x7f020000;
    }
    public static final class layout {
    	public static final int activity_main = 0x7f030000;
    }
    public static final class color {
    	public static final int colorAccent = 0x7f040000;
    	public static final int colorPrimary = 0x7f040001;
    	public static final int colorPrimaryDark = 0x7f040002;
	}
    public static final class attr {
        public attr() {
        }
    }
}
