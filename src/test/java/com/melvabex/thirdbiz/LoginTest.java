/*
 * Drives MainActivity's login buttons end to end under Robolectric and records what reaches its
 * onAuthSuccess and onAuthError callbacks. On the plugin path a button starts ThirdHelperActivity
 * with an actionCode (2 for WeChat, 1 for QQ). The helper sends the request to the WeChat or QQ
 * package, takes the answer and starts ThirdBizService, and running that service delivers the
 * outcome to the activity. The Host helpers take started activities and services from a queue, so
 * each test reads them in the order the app started them.
 */
package com.melvabex.thirdbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Host.answerWeChat;
import static testsupport.Host.app;
import static testsupport.Host.install;
import static testsupport.Host.nextActivity;
import static testsupport.Host.runNextService;
import static testsupport.Host.startForResult;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.melvabex.third.biz.ThirdBizService;
import com.melvabex.third.biz.config.ThirdBizConfig;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import yyhd.com.iplayalipay.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** MainActivity as the app has it, remembering what reached its callbacks. */
    public static class RecordingMainActivity extends MainActivity {
        /**
         * Describes the latest callback, such as "success 2 wx-code-1"; it is null until one
         * arrives, and each later callback overwrites it.
         */
        String result;

        @Override
        public void onAuthSuccess(int type, String token) {
            super.onAuthSuccess(type, token);
            result = "success " + type + " " + token;
        }

        @Override
        public void onAuthError(int type, String message) {
            super.onAuthError(type, message);
            result = "error " + type + " " + message;
        }
    }

    /**
     * JUnit builds a new instance for each test, so every test gets a freshly set up activity with
     * a null result.
     */
    private final RecordingMainActivity main = Robolectric.buildActivity(RecordingMainActivity.class).setup().get();

    @After
    public void restoreConfig() {
        // The configuration is static and can outlive a test, so the values that two tests change
        // are set back here.
        ThirdBizConfig.verCode = 7;
        ThirdBizConfig.initUserPlugin(true, true, true, false);
    }

    private View button(String text) {
        // Searches the touchable views under the content view for a Button with exactly this
        // label; if none matches, the AssertionError carries the label.
        for (View view : main.findViewById(android.R.id.content).getTouchables()) {
            if (view instanceof android.widget.Button && ((android.widget.Button) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError(text);
    }

    /** Follows the app from its login button to the helper activity in the plugin package. */
    private ThirdHelperActivity clickThroughPlugin(String buttonText, int actionCode) {
        button(buttonText).performClick();
        Intent helper = nextActivity();
        assertEquals("com.melvabex.thirdbiz.ThirdHelperActivity", helper.getComponent().getClassName());
        // The default of -1 makes a missing actionCode extra fail here as well.
        assertEquals(actionCode, helper.getIntExtra("actionCode", -1));
        // Main is recorded as the calling activity, as the system would do, so the helper can
        // address its answer to main's package.
        return startForResult(main, ThirdHelperActivity.class, helper).get();
    }

    private Intent qqAnswer(String response, int errorCode) {
        // key_error_msg is always "refused", which is the message expected when QQ answers with no
        // response and a non-zero code.
        return new Intent().putExtra("key_response", response).putExtra("key_error_code", errorCode)
                .putExtra("key_error_msg", "refused");
    }

    @Test
    public void weChatLoginThroughThePluginReachesMainActivityWithTheCode() {
        // Registering the WeChat package is what lets the helper send its request; without it the
        // flow ends in "WeChat is not installed".
        install(WXAPIFactory.WECHAT_PACKAGE);
        ThirdHelperActivity helper = clickThroughPlugin("微信登录", 2);
        Intent request = nextActivity();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, request.getPackage());
        assertEquals("snsapi_userinfo", request.getStringExtra("wx_scope"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        answerWeChat(WXEntryActivity.class, resp);
        assertTrue(helper.isFinishing());
        // Running the service the helper started delivers "success 2 wx-code-1", where 2 is the
        // WeChat type.
        runNextService(ThirdBizService.class);
        assertEquals("success 2 wx-code-1", main.result);
    }

    @Test
    public void qqLoginThroughThePluginReachesMainActivityWithTheToken() {
        install(Tencent.QQ_PACKAGE);
        ThirdHelperActivity helper = clickThroughPlugin("QQ登录", 1);
        // QQ's request is started for a result from the helper, so it is read from the helper's
        // shadow.
        Intent request = shadowOf(helper).getNextStartedActivityForResult().intent;
        assertEquals(Tencent.QQ_PACKAGE, request.getPackage());
        // receiveResult calls the helper's onActivityResult with QQ's answer, and the access_token
        // in its JSON becomes the reported token.
        shadowOf(helper).receiveResult(request, Activity.RESULT_OK, qqAnswer("{\"access_token\":\"qq-token\"}", 0));
        runNextService(ThirdBizService.class);
        assertEquals("success 1 qq-token", main.result);
    }

    @Test
    public void refusedCancelledOrImpossibleLoginsEndInOnAuthError() {
        // WeChat missing: the helper cannot send the request
        clickThroughPlugin("微信登录", 2);
        // Even when the request cannot be sent, the helper still reports through ThirdBizService.
        runNextService(ThirdBizService.class);
        assertEquals("error 2 WeChat is not installed", main.result);
        // the answer goes to the app that called, not to the package that the Intent names
        startForResult(main, ThirdHelperActivity.class, new Intent().putExtra("actionCode", 2).putExtra("hostPkgName", "other.app"));
        assertEquals(main.getPackageName(), shadowOf(app()).getNextStartedService().getComponent().getPackageName());

        install(WXAPIFactory.WECHAT_PACKAGE);
        clickThroughPlugin("微信登录", 2);
        SendAuth.Resp denied = new SendAuth.Resp();
        // A non-zero errCode with an errStr is reported as an error whose message is errStr.
        denied.errCode = -4;
        denied.errStr = "denied";
        answerWeChat(WXEntryActivity.class, denied);
        runNextService(ThirdBizService.class);
        assertEquals("error 2 denied", main.result);

        // QQ missing, QQ cancelled, QQ refused
        clickThroughPlugin("QQ登录", 1);
        runNextService(ThirdBizService.class);
        assertEquals("error 1 QQ is not installed", main.result);
        install(Tencent.QQ_PACKAGE);
        ThirdHelperActivity helper = clickThroughPlugin("QQ登录", 1);
        // RESULT_CANCELED with no data is reported as "cancel".
        shadowOf(helper).receiveResult(shadowOf(helper).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        runNextService(ThirdBizService.class);
        assertEquals("error 1 cancel", main.result);
        helper = clickThroughPlugin("QQ登录", 1);
        // With no response and code -6, the reported message is the key_error_msg that qqAnswer
        // adds.
        shadowOf(helper).receiveResult(shadowOf(helper).getNextStartedActivityForResult().intent, Activity.RESULT_OK, qqAnswer(null, -6));
        runNextService(ThirdBizService.class);
        assertEquals("error 1 refused", main.result);
    }

    @Test
    public void missingPluginOffersTheInstallerAndReportsTheError() {
        // With verCode 8 the click doesn't reach the helper: the app shows a toast, writes
        // plugin.apk, opens the package installer on it and still reports an error through
        // ThirdBizService.
        ThirdBizConfig.verCode = 8;
        button("微信登录").performClick();
        assertEquals("请先安装助手", ShadowToast.getTextOfLatestToast());
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "plugin.apk");
        assertTrue(apk.length() > 0);
        Intent installer = nextActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getAbsolutePath(), installer.getData().getPath());
        runNextService(ThirdBizService.class);
        assertEquals("error 2 请安装或更新金钥匙手游平台", main.result);
        assertNull(nextActivity());
    }

    @Test
    public void withoutThePluginMainActivityLogsInByItself() {
        // With this configuration MainActivity sends the WeChat request itself and starts QQ for a
        // result from itself, with no helper or service in between.
        ThirdBizConfig.initUserPlugin(false, false, true, true);
        install(WXAPIFactory.WECHAT_PACKAGE);
        install(Tencent.QQ_PACKAGE);
        button("微信登录").performClick();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, nextActivity().getPackage());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "direct";
        answerWeChat(WXEntryActivity.class, resp);
        // The callback comes straight from WeChat's answer; no service has to run.
        assertEquals("success 2 direct", main.result);

        button("QQ登录").performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, qqAnswer("{\"access_token\":\"own\"}", 0));
        assertEquals("success 1 own", main.result);
    }
}
