/*
 * Runs the login screen, which offers phone number with SMS code, email with password, WeChat and
 * QQ sign-in. Every path packs a "type" plus its credentials into a Bundle and passes it to
 * login(). login() shows a progress dialog and restarts a LoginLoader, and onLoadFinished reports
 * a success to AccountAPI.accountListener and closes the screen. WeChat answers arrive later,
 * either as a new Intent or as a local broadcast, both carrying the result code and response bean
 * under the shared extra keys. Requesting an SMS code runs a separate loader and locks the button
 * through a 60-second countdown.
 */
package com.melvabex.sdk.business.account.domestic.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.melvabex.sdk.business.R;
import com.melvabex.sdk.business.account.AccountAPI;
import com.melvabex.sdk.business.account.bean.VerifyCodeBean;
import com.melvabex.sdk.business.account.domestic.bean.LoginInfo;
import com.melvabex.sdk.business.account.domestic.bean.WechatSendAuthRespBean;
import com.melvabex.sdk.business.account.domestic.loader.LoginLoader;
import com.melvabex.sdk.business.account.domestic.loader.SendVerifyCodeLoader;
import com.melvabex.sdk.business.config.BizConfig;

import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Set from BizConfig.api each time WXLogin runs; being static, it is shared by every instance
     * of this screen.
     */
    private static IWXAPI WXapi;
    /**
     * Bundle key that carries the phone number from the get-code click to SendVerifyCodeLoader's
     * constructor in onCreateLoader.
     */
    private static final String PHONE_KEY = "phone";
    EditText editId_login_telnum;
    EditText editId_login_identifyCode;
    Button btn_login;
    Button btn_get_code;
    LinearLayout btn_login_wechat;
    LinearLayout btn_login_qq;
    TextView txtId_find_reset_pwd;
    LinearLayout layId_login_email;
    LinearLayout layId_login_telephone;
    LinearLayout layId_verifycode_container;

    private ProgressDialog progressDialog;

    private static final long SECONDS_TIME = 1000L;
    private static final long COUNT_DOWN_TIME = 1000L * 60;
    /**
     * Disables the get-code button and shows the whole seconds left on it; onFinish restores the
     * label and re-enables it, and sendVerifyCodeLoader calls onFinish directly when sending
     * fails.
     */
    private CountDownTimer sendCodeCountDownTime = new CountDownTimer(COUNT_DOWN_TIME, SECONDS_TIME) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_code.setEnabled(false);
            // Integer division drops the fraction, so both 45000 ms and 45999 ms remaining show
            // "45s".
            btn_get_code.setText(millisUntilFinished / SECONDS_TIME + "s");
        }

        @Override
        public void onFinish() {
            btn_get_code.setEnabled(true);
            btn_get_code.setText(R.string.LoginActivity_send_verify_code);
        }
    };

    private Tencent mTencent;
    /**
     * QQ SDK callback: on a JSON result the access_token goes to the server as the authCode of a
     * "qq" login. optString yields an empty string when the token is absent, and errors and
     * cancels are ignored, leaving the screen as it is.
     */
    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (o instanceof JSONObject) {
                JSONObject object = (JSONObject) o;
                Bundle paramsBundle = new Bundle();
                paramsBundle.putString("type", "qq");
                paramsBundle.putString("authCode", object.optString("access_token"));
                paramsBundle.putInt("is_bind", 0);

                login(paramsBundle);
            }
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Callbacks for the login request; this object's hashCode serves as the loader id, so each
     * login() call replaces any earlier login loader.
     */
    private final LoaderManager.LoaderCallbacks<LoginInfo> loginLoader = new LoaderManager
        .LoaderCallbacks<LoginInfo>() {
        @Override
        public Loader<LoginInfo> onCreateLoader(int id, Bundle args) {
            return new LoginLoader(LoginActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader<LoginInfo> loader, LoginInfo data) {
            // The dialog opened in login() is closed before the result is read, so it also closes
            // when the result cannot be parsed.
            progressDialog.cancel();
            try {
                // An rc of 0 means success: the listener gets the account name, LOGIN_SUCCESS_CODE
                // as pf and the token, then the screen closes.
                if(data.getRc()==0){
                    if(AccountAPI.accountListener!=null){
                        AccountAPI.accountListener.onSuccessAccountInfo(data.getData().getUserInfo().getAccountName(),LOGIN_SUCCESS_CODE,data.getData().getToken());
                    }
                    LoginActivity.this.finish();
                }
                // Runs whether or not the login succeeded, so the server's own message is shown in
                // both cases when isShow is set.
                if(data.getData().getShowMsg().isIsShow()){
                    Toast.makeText(LoginActivity.this, data.getData().getShowMsg().getMsg(),Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                Toast.makeText(LoginActivity.this, R.string.LoginActivity_data_error_retry,Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<LoginInfo> loader) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; set before super.onCreate.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_layout);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.LoginActivity_wait));
        // initView must precede setListener because the listeners are attached to the fields it
        // fills. progressDialog is created before handleThirdLoginResult because login() shows it.
        initView();
        setListener();
        handleThirdLoginResult();
        // Receives WeChat results sent as local broadcasts while this screen is alive;
        // unregistered in onDestroy.
        IntentFilter loginFilter = new IntentFilter(WECHAT_LOGIN_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, loginFilter);
    }

    private void initView() {
        editId_login_telnum = findViewById(R.id.editId_login_telnum);
        editId_login_identifyCode = findViewById(R.id.editId_login_identifyCode);

        btn_login = findViewById(R.id.btn_login);
        btn_login_wechat = findViewById(R.id.layId_login_wechat);
        btn_login_qq = findViewById(R.id.layId_login_qq);
        layId_login_email = findViewById(R.id.layId_login_email);
        layId_login_telephone = findViewById(R.id.layId_login_telephone);
        layId_verifycode_container = findViewById(R.id.layId_verifycode_container);
        btn_get_code = findViewById(R.id.btn_get_code);
        txtId_find_reset_pwd = findViewById(R.id.txtId_find_reset_pwd);
    }

    private void setListener() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = editId_login_identifyCode.getText().toString();
                String phone = editId_login_telnum.getText().toString();
                //手机登陆
                if (layId_login_email.getVisibility() == View.VISIBLE) {
                    // Only the length is checked, 11 to 14 characters inclusive: 11 passes, 10 or
                    // 15 fail.
                    if (phone.length() >= 11 && phone.length() <= 14) {
                        if (!TextUtils.isEmpty(code)) {
                            Bundle paramsBundle = new Bundle();
                            paramsBundle.putString("type", "telephone");
                            paramsBundle.putString("telephone", phone);
                            paramsBundle.putString("verifyCode", code);
                            // is_bind is 0 for every login type built in this screen.
                            paramsBundle.putInt("is_bind", 0);
                            login(paramsBundle);
                        } else {
                            Toast.makeText(LoginActivity.this, R.string.LoginActivity_verifycode_error_tips, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, R.string.LoginActivity_phone_error_tips, Toast.LENGTH_LONG).show();
                    }
                } else {
                    //邮箱登陆
                    if (TextUtils.isEmpty(phone) || !phone.contains("@")) {
                        Toast.makeText(LoginActivity.this, R.string.LoginActivity_email_error_tips, Toast.LENGTH_LONG).show();
                    } else {
                        // The password must be 6 to 15 characters: "abc12" (5) is rejected,
                        // "abc123" (6) is accepted.
                        if (TextUtils.isEmpty(code) || code.length() < 6
                            || code.length() > 15) {
                            Toast.makeText(LoginActivity.this, R.string.LoginActivity_pwd_error_tips, Toast.LENGTH_LONG).show();
                        } else {
                            Bundle paramsBundle = new Bundle();
                            paramsBundle.putString("type", "email");
                            paramsBundle.putString("email", phone);
                            paramsBundle.putString("password", code);
                            paramsBundle.putInt("is_bind", 0);
                            login(paramsBundle);
                        }
                    }
                }
            }
        });

        btn_login_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXLogin();
            }
        });


        btn_login_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QQLogin();
            }
        });

        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = editId_login_telnum.getText().toString();
                // Same 11-to-14 length rule as phone login; the countdown starts before the
                // request so the button locks at once.
                if (phone.length() >= 11 && phone.length() <= 14) {

                    sendCodeCountDownTime.start();
                    Bundle paramsBundle = new Bundle();
                    paramsBundle.putString(PHONE_KEY, phone);
                    // restartLoader with this id replaces any earlier send request with a fresh
                    // SendVerifyCodeLoader built from this bundle.
                    getSupportLoaderManager().restartLoader(sendVerifyCodeLoader.hashCode(), paramsBundle,
                            sendVerifyCodeLoader);
                } else {
                    Toast.makeText(LoginActivity.this, R.string.LoginActivity_phone_error_tips, Toast.LENGTH_LONG).show();
                }
            }
        });

        txtId_find_reset_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, ResetPwdActivity.class);
                LoginActivity.this.startActivity(intent);
            }
        });

        layId_login_telephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to phone mode: shows the get-code button and asks for a numeric SMS
                // code.
                layId_login_telephone.setVisibility(View.GONE);
                layId_login_email.setVisibility(View.VISIBLE);
                btn_get_code.setVisibility(View.VISIBLE);
                editId_login_telnum.setHint(R.string.LoginActivity_input_tel_number);
                editId_login_identifyCode.setHint(R.string.LoginActivity_input_sms);
                editId_login_identifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        });

        layId_login_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to email mode and hides the get-code button, since passwords need no
                // SMS code.
                layId_login_telephone.setVisibility(View.VISIBLE);
                layId_login_email.setVisibility(View.GONE);
                btn_get_code.setVisibility(View.GONE);
                editId_login_telnum.setHint(R.string.LoginActivity_input_email);
                editId_login_identifyCode.setHint(R.string.LoginActivity_input_pwd);
                editId_login_identifyCode.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType
                    .TYPE_CLASS_TEXT);
                // Applied after the input type so the typed password is shown masked.
                editId_login_identifyCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
    }

    /**
     * Sends a WeChat authorization request, doing nothing when BizConfig.api is null or WeChat is
     * not installed. The answer does not come back here; it arrives through onNewIntent or
     * loginReceiver.
     */
    private void WXLogin() {
        WXapi = BizConfig.api;
        if (WXapi != null && WXapi.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            WXapi.sendReq(req);
        }
    }


    /**
     * Scans all installed packages and returns true on the first whose name equals the QQ package
     * name; a null list gives false.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Starts a QQ login with scope "all"; without BizConfig.mTencent or an installed QQ client it
     * does nothing and gives no feedback.
     */
    private void QQLogin() {
        mTencent = BizConfig.mTencent;
        if (mTencent == null) return;

        if (isQQClientAvailable(this)) {
            mTencent.login(this, "all", loginListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the QQ SDK so it can deliver the outcome of mTencent.login to
        // loginListener; mTencent is assigned only in QQLogin.
        mTencent.onActivityResult(requestCode, resultCode, data);
        // This second route hands the result to an empty listener, so nothing further happens
        // through it.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError e) {

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Handles the SMS code request; like loginLoader, it uses its own hashCode as the loader id.
     */
    private final LoaderManager.LoaderCallbacks<VerifyCodeBean> sendVerifyCodeLoader = new LoaderManager
        .LoaderCallbacks<VerifyCodeBean>() {
        @Override
        public Loader<VerifyCodeBean> onCreateLoader(int id, Bundle args) {
            return new SendVerifyCodeLoader(LoginActivity.this, args.getString(PHONE_KEY));
        }

        @Override
        public void onLoadFinished(Loader<VerifyCodeBean> loader, VerifyCodeBean data) {
            // A null result counts as a failure.
            if (data != null && data.getRc() == 0) {
                Toast.makeText(LoginActivity.this, R.string.LoginActivity_send_verify_code_tips, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(LoginActivity.this, R.string.LoginActivity_send_verify_code_error, Toast.LENGTH_LONG).show();
                // cancel does not call onFinish, so onFinish is called directly to re-enable the
                // button and restore its label at once.
                sendCodeCountDownTime.cancel();
                sendCodeCountDownTime.onFinish();
            }
        }

        @Override
        public void onLoaderReset(Loader<VerifyCodeBean> loader) {

        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent that handleThirdLoginResult reads;
        // without it the original launch intent would be read again.
        setIntent(intent);
        handleThirdLoginResult();
    }

    private void handleThirdLoginResult() {
        Intent data = getIntent();
        if (data != null) {
            // The -1 default means an intent without this extra, such as an ordinary launch, never
            // matches LOGIN_SUCCESS_CODE (0).
            int resultCode = data.getIntExtra(PARAMS_RESULT_CODE_KEY, -1);
            if (resultCode == LOGIN_SUCCESS_CODE) {
                WechatSendAuthRespBean bean = (WechatSendAuthRespBean) data.getSerializableExtra
                    (SENDAUTH_PARAMS_KEY);
                // Both the outer result code and the bean's ErrCode must be 0; the WeChat
                // authorization code then goes to the server as a "wechat" login.
                if (bean != null && bean.ErrCode == LOGIN_SUCCESS_CODE) {
                    Bundle paramsBundle = new Bundle();
                    paramsBundle.putString("type", "wechat");
                    paramsBundle.putString("authCode", bean.code);
                    paramsBundle.putInt("is_bind", 0);
                    login(paramsBundle);
                }
            }
        }
    }

    /**
     * Same handling as handleThirdLoginResult, for results delivered as a local broadcast with
     * WECHAT_LOGIN_ACTION while the screen is open.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data != null && TextUtils.equals(WECHAT_LOGIN_ACTION, data.getAction())) {
                int resultCode = data.getIntExtra(PARAMS_RESULT_CODE_KEY, -1);
                if (resultCode == LOGIN_SUCCESS_CODE) {
                    WechatSendAuthRespBean bean = (WechatSendAuthRespBean) data.getSerializableExtra
                        (SENDAUTH_PARAMS_KEY);
                    if (bean != null && bean.ErrCode == LOGIN_SUCCESS_CODE) {
                        Bundle paramsBundle = new Bundle();
                        paramsBundle.putString("type", "wechat");
                        paramsBundle.putString("authCode", bean.code);
                        paramsBundle.putInt("is_bind", 0);
                        login(paramsBundle);
                    }
                }
            }
        }
    };

    /**
     * Shared by every login type; the dialog stays up until loginLoader's onLoadFinished cancels
     * it.
     */
    private void login(Bundle paramsBundle) {
        progressDialog.show();
        getSupportLoaderManager().restartLoader(loginLoader.hashCode(), paramsBundle,
                loginLoader);
    }

    public static final int LOGIN_ERROR_CODE = -2;
    /**
     * Serves as the success value of the result code and of the bean's ErrCode, and as the pf
     * value passed to onSuccessAccountInfo.
     */
    public static final int LOGIN_SUCCESS_CODE = 0;
    /**
     * Action of the local broadcast that loginReceiver listens for.
     */
    public static final String WECHAT_LOGIN_ACTION = "com.melvabex.sdk.business.account.domestic.loginaction";
    /**
     * Extra keys for the response bean and the result code, read by both handleThirdLoginResult
     * and loginReceiver.
     */
    public static final String SENDAUTH_PARAMS_KEY = "SendAuth_params_key";
    public static final String PARAMS_RESULT_CODE_KEY = "PARAMS_RESULT_CODE_KEY";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the screen is gone.
        if (sendCodeCountDownTime != null) {
            sendCodeCountDownTime.cancel();
        }
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        }
    }

    /**
     * Finishes the screen like the img_back listener; the View parameter matches the signature of
     * a layout onClick handler.
     */
    public void title_back(View view) {
        finish();
    }
}
