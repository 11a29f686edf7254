/*
 * Robolectric tests that drive LoginActivity and ResetPwdActivity through their views against a
 * local BoxServer holding accounts and issued phone codes. Before each test, openLogin points the
 * network config at the box, sets WeChat and QQ ids, and opens the login screen through
 * AccountAPI.showAccountList, whose listener writes a summary of a successful sign-in into
 * signedIn. Tests then type into fields, click buttons, and wait for either a toast or signedIn.
 * The box lives for the whole class, so an account added or changed in one test stays for the
 * others.
 */
package com.melvabex.sdk.business.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Host.answerWeChat;
import static testsupport.Host.app;
import static testsupport.Host.await;
import static testsupport.Host.idle;
import static testsupport.Host.install;
import static testsupport.Host.nextActivity;
import static testsupport.Host.start;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.ixtatec.assistant.common.config.CommonConfig;
import com.melvabex.sdk.business.R;
import com.melvabex.sdk.business.account.domestic.activity.LoginActivity;
import com.melvabex.sdk.business.account.domestic.activity.ResetPwdActivity;
import com.melvabex.sdk.business.account.domestic.bean.WechatSendAuthRespBean;
import com.melvabex.sdk.business.config.BizConfig;
import com.melvabex.sdk.business.config.BizConfigKeys;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import box.BoxServer;
import yyhd.com.iplayalipay.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Eleven digits, accepted as a phone number; the seven-digit "1380013" is rejected in
     * inputRulesAndServerReplies.
     */
    private static final String PHONE = "13800138000";
    private static BoxServer box;
    private String signedIn;
    private LoginActivity login;

    @BeforeClass
    public static void startBox() throws Exception {
        box = new BoxServer(0, 1);
        // Added once for all tests; emailLogin and the email checks rely on it.
        box.addAccount("a@b.cn", "secret1");
    }

    @AfterClass
    public static void stopBox() {
        box.stop();
    }

    @Before
    public void openLogin() {
        // Set again before every test because inputRulesAndServerReplies points it at an
        // unreachable address.
        CommonConfig.initNetRequestConfig(box.url(), null, null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BizConfig.initThirdBizTask(host, Map.of(BizConfigKeys.WX_THIRD_ID, "wx1", BizConfigKeys.QQ_THIRD_ID, "qq1"));
        // The listener only records successes, so a failed sign-in leaves signedIn null and
        // awaitSignIn waits.
        AccountAPI.showAccountList(host, new AccountListener() {
            public void onStartLoading() {
            }

            public void onSuccessAccountInfo(String accountId, int pf, String loginToken) {
                // The third part reports only whether a token came back, so the expected strings
                // don't depend on its value.
                signedIn = accountId + " " + pf + " " + !loginToken.isEmpty();
            }

            public void onFailAccountInfo(String reason) {
            }
        });
        // Builds LoginActivity from the intent that showAccountList started.
        login = start(LoginActivity.class, nextActivity());
    }

    /**
     * Sets the text directly, without key events; an id that isn't an EditText throws
     * ClassCastException.
     */
    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // The assert repeats the check, so if await returns before the text appears the test fails
        // and shows the latest toast.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private void awaitSignIn(String expected) throws InterruptedException {
        await(() -> signedIn != null);
        assertEquals(expected, signedIn);
        // A successful sign-in must also close the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneLoginWithTheCodeTheServerSent() throws Exception {
        type(login, R.id.editId_login_telnum, PHONE);
        login.findViewById(R.id.btn_get_code).performClick();
        awaitToast("验证码已发送");
        Button getCode = login.findViewById(R.id.btn_get_code);
        // Once the code is sent, the button is disabled and shows a countdown whose text ends in
        // "s".
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s"));
        // The box reports the code it issued to PHONE, so the test signs in with the real code.
        type(login, R.id.editId_login_identifyCode, box.codeFor(PHONE));
        login.findViewById(R.id.btn_login).performClick();
        // Phone sign-in uses the phone number as the account id, with pf 0.
        awaitSignIn(PHONE + " 0 true");
    }

    @Test
    public void emailLogin() throws Exception {
        // Email mode reuses the same two fields: the phone field holds the email address and the
        // code field holds the password.
        login.findViewById(R.id.layId_login_email).performClick();
        type(login, R.id.editId_login_telnum, "a@b.cn");
        type(login, R.id.editId_login_identifyCode, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        awaitSignIn("a@b.cn 0 true");
    }

    @Test
    public void weChatLoginAnswersThroughTheBroadcast() throws Exception {
        install(WXAPIFactory.WECHAT_PACKAGE);
        login.findViewById(R.id.layId_login_wechat).performClick();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, nextActivity().getPackage());
        // the same action broadcast by another app is not taken
        app().sendBroadcast(new Intent(LoginActivity.WECHAT_LOGIN_ACTION).putExtra(LoginActivity.PARAMS_RESULT_CODE_KEY, 0)
                .putExtra(LoginActivity.SENDAUTH_PARAMS_KEY, new WechatSendAuthRespBean(0, "forged", null, null, null)));
        idle();
        // No dialog appears after the broadcast from outside, which shows the forged answer was
        // ignored.
        assertNull(ShadowDialog.getLatestDialog());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c9";
        // The real answer comes through WXEntryActivity; the account id is "wechat_" plus the
        // code, here "wechat_c9".
        answerWeChat(WXEntryActivity.class, resp);
        awaitSignIn("wechat_c9 0 true");
    }

    @Test
    public void qqLoginAnswersThroughOnActivityResult() throws Exception {
        install(Tencent.QQ_PACKAGE);
        login.findViewById(R.id.layId_login_qq).performClick();
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        // QQ answers through the login screen's activity result. The access_token "t7" in
        // key_response gives account id "qq_t7".
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"access_token\":\"t7\"}"));
        awaitSignIn("qq_t7 0 true");
    }

    @Test
    public void inputRulesAndServerReplies() throws Exception {
        // A seven-digit number is refused both when asking for a code and when signing in. The
        // checks then move on to an empty code and a code the server rejects.
        type(login, R.id.editId_login_telnum, "1380013");
        login.findViewById(R.id.btn_get_code).performClick();
        awaitToast("请输入正确的手机号");
        login.findViewById(R.id.btn_login).performClick();
        awaitToast("请输入正确的手机号");
        type(login, R.id.editId_login_telnum, PHONE);
        login.findViewById(R.id.btn_login).performClick();
        awaitToast("请输入验证码");
        type(login, R.id.editId_login_identifyCode, "000000");
        login.findViewById(R.id.btn_login).performClick();
        awaitToast("验证码错误");

        login.findViewById(R.id.layId_login_email).performClick();
        type(login, R.id.editId_login_telnum, "ab.cn");
        login.findViewById(R.id.btn_login).performClick();
        awaitToast("请输入正确的邮箱");
        type(login, R.id.editId_login_telnum, "a@b.cn");
        // A five-character password is refused before any request; "secret1" then passes this
        // check.
        type(login, R.id.editId_login_identifyCode, "12345");
        login.findViewById(R.id.btn_login).performClick();
        awaitToast("密码长度不正确");

        // Port 1 on localhost is unreachable, so the request fails, the data-error toast appears
        // and the login screen stays open.
        CommonConfig.initNetRequestConfig("http://127.0.0.1:1", null, null);
        type(login, R.id.editId_login_identifyCode, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        awaitToast("数据错误，请重试");
        assertFalse(login.isFinishing());
    }

    @Test
    public void resetThenFindPassword() throws Exception {
        // A separate account is used because the password change persists in the shared box.
        box.addAccount("r@b.cn", "oldpass");
        login.findViewById(R.id.txtId_find_reset_pwd).performClick();
        ResetPwdActivity reset = start(ResetPwdActivity.class, nextActivity());
        type(reset, R.id.editId_login_email, "r@b.cn");
        type(reset, R.id.editId_login_old_pwd, "oldpass");
        type(reset, R.id.editId_login_new_pwd, "newpass1");
        type(reset, R.id.editId_login_new_pwd_sure, "newpass1");
        reset.findViewById(R.id.btn_reset).performClick();
        awaitToast("密码已修改");

        // Sending the recovery mail uses the email already typed on the reset screen.
        reset.findViewById(R.id.btn_pwd_send_email).performClick();
        awaitToast("找回密码邮件已发送");

        // Signing in with the new password proves the reset reached the server.
        login.findViewById(R.id.layId_login_email).performClick();
        type(login, R.id.editId_login_telnum, "r@b.cn");
        type(login, R.id.editId_login_identifyCode, "newpass1");
        login.findViewById(R.id.btn_login).performClick();
        awaitSignIn("r@b.cn 0 true");
    }

    @Test
    public void resetPasswordInputRules() throws Exception {
        login.findViewById(R.id.txtId_find_reset_pwd).performClick();
        ResetPwdActivity reset = start(ResetPwdActivity.class, nextActivity());
        // With no email typed, sending the recovery mail is refused first.
        reset.findViewById(R.id.btn_pwd_send_email).performClick();
        awaitToast("请输入正确的邮箱");
        type(reset, R.id.editId_login_email, "x@b.cn");
        reset.findViewById(R.id.btn_reset).performClick();
        awaitToast("旧密码长度不正确");
        // A one-character old password gets past the old-password check, so the next refusal
        // concerns the new password: "short" is five characters and fails the length rule.
        type(reset, R.id.editId_login_old_pwd, "o");
        type(reset, R.id.editId_login_new_pwd, "short");
        reset.findViewById(R.id.btn_reset).performClick();
        awaitToast("新密码长度不正确或两次输入不一致");
        type(reset, R.id.editId_login_new_pwd, "longenough");
        // Two different passwords of valid length produce their own toast.
        type(reset, R.id.editId_login_new_pwd_sure, "different1");
        reset.findViewById(R.id.btn_reset).performClick();
        awaitToast("请输入密码");
        type(reset, R.id.editId_login_new_pwd_sure, "longenough");
        reset.findViewById(R.id.btn_reset).performClick();
        awaitToast("原密码错误");
    }
}
