/*
 * Receives WeChat payment callbacks, with all handling inherited from WechatCallbackActivity.
 */
package yyhd.com.iplayalipay.wxapi;

import com.melvabex.ggpay.activity.WechatCallbackActivity;

public class WXPayEntryActivity extends WechatCallbackActivity {
}
