/*
 * Receives WeChat login callbacks, with all handling inherited from WXCallbackActivity.
 */
package yyhd.com.iplayalipay.wxapi;

import com.melvabex.sdk.thirdbizlib.login.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
