/*
 * Lets a user either change a password by entering an email, the old password and a new password
 * twice, or request a recovery mail for an email. Each button checks its fields locally, shows a
 * shared wait dialog, and starts a loader. The loader callbacks close that dialog and toast the
 * server's message. initView must run before setListener, because the listeners and callbacks use
 * the views and dialog it assigns.
 */
package com.melvabex.sdk.business.account.domestic.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melvabex.sdk.business.R;
import com.melvabex.sdk.business.account.domestic.bean.FindPwdBean;
import com.melvabex.sdk.business.account.domestic.bean.ResetPwdBean;
import com.melvabex.sdk.business.account.domestic.loader.FindPwdLoader;
import com.melvabex.sdk.business.account.domestic.loader.ResetPwdLoader;

public class ResetPwdActivity extends AppCompatActivity {
    Button btn_reset, btn_pwd_send_email;
    EditText editId_login_email, editId_login_old_pwd, editId_login_new_pwd, editId_login_new_pwd_sure;
    private ProgressDialog progressDialog;
    /**
     * Callbacks for the password change. The same object's hashCode also serves as the loader id
     * in setListener.
     */
    private final LoaderManager.LoaderCallbacks<ResetPwdBean> resetPwdLoader = new LoaderManager.LoaderCallbacks<ResetPwdBean>() {
        @Override
        public Loader<ResetPwdBean> onCreateLoader(int id, Bundle args) {
            return new ResetPwdLoader(ResetPwdActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader<ResetPwdBean> loader, ResetPwdBean data) {
            // The dialog was shown just before restartLoader, so it is closed first, whatever the
            // outcome.
            progressDialog.cancel();
            try {
                // The server message appears only when its show flag is set. A null result from
                // the loader (its request or parsing failed), or a missing data or showMsg part,
                // throws here and falls into the generic error toast below.
                if (data.getData().getShowMsg().isIsShow())
                    Toast.makeText(ResetPwdActivity.this, data.getData().getShowMsg().getMsg(), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(ResetPwdActivity.this, R.string.LoginActivity_data_error_retry, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }

        @Override
        public void onLoaderReset(Loader<ResetPwdBean> loader) {

        }
    };

    /**
     * Same flow as resetPwdLoader, but for the recovery-mail request, whose result has the same
     * data and showMsg shape.
     */
    private final LoaderManager.LoaderCallbacks<FindPwdBean> findPwdLoader = new LoaderManager.LoaderCallbacks<FindPwdBean>() {
        @Override
        public Loader<FindPwdBean> onCreateLoader(int id, Bundle args) {
            return new FindPwdLoader(ResetPwdActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader<FindPwdBean> loader, FindPwdBean data) {
            progressDialog.cancel();
            try {
                if (data.getData().getShowMsg().isIsShow())
                    Toast.makeText(ResetPwdActivity.this, data.getData().getShowMsg().getMsg(), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(ResetPwdActivity.this,R.string.LoginActivity_data_error_retry, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }

        @Override
        public void onLoaderReset(Loader<FindPwdBean> loader) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpwd_activity_layout);
        // initView has to come first, because setListener calls methods on the buttons it looks
        // up.
        initView();
        setListener();
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.LoginActivity_wait));
        btn_reset = findViewById(R.id.btn_reset);
        btn_pwd_send_email = findViewById(R.id.btn_pwd_send_email);
        editId_login_email = findViewById(R.id.editId_login_email);
        editId_login_old_pwd = findViewById(R.id.editId_login_old_pwd);
        editId_login_new_pwd = findViewById(R.id.editId_login_new_pwd);
        editId_login_new_pwd_sure = findViewById(R.id.editId_login_new_pwd_sure);
    }

    private void setListener() {
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = editId_login_email.getText().toString();
                String oldPwd = editId_login_old_pwd.getText().toString();
                String newPwd = editId_login_new_pwd.getText().toString();
                String newPwdConfirm = editId_login_new_pwd_sure.getText().toString();
                //邮箱格式
                if (TextUtils.isEmpty(email) || !email.contains("@")) {
                    Toast.makeText(ResetPwdActivity.this, R.string.LoginActivity_email_error_tips, Toast.LENGTH_LONG).show();
                    return;
                }

                // The old password only has to be non-empty; no length rule applies to it.
                if (TextUtils.isEmpty(oldPwd) || oldPwd.length() <= 0) {
                    Toast.makeText(ResetPwdActivity.this, R.string.LoginActivity_oldpwd_error_tips, Toast.LENGTH_LONG).show();
                    return;
                }

                // The new password must be 6 to 15 characters inclusive: "abc12" (5) is rejected,
                // a 15-character value passes, and 16 characters are rejected.
                if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6 || newPwd.length() > 15) {
                    Toast.makeText(ResetPwdActivity.this, R.string.LoginActivity_newpwd_error_tips, Toast.LENGTH_LONG).show();
                    return;
                }

                // TextUtils.equals compares content, so the confirmation must match exactly, case
                // included.
                if (!TextUtils.equals(newPwd, newPwdConfirm)) {
                    Toast.makeText(ResetPwdActivity.this, R.string.LoginActivity_input_pwd_error_tips, Toast.LENGTH_LONG).show();
                    return;
                }
                // Reached only when every check above passed. Each failing check shows one toast
                // and returns before any request starts.
                progressDialog.show();
                Bundle bundle = new Bundle();
                bundle.putString(ResetPwdLoader.PARAMS_EMAIL_KEY, email);
                bundle.putString(ResetPwdLoader.PARAMS_NEWPWD_KEY, newPwd);
                bundle.putString(ResetPwdLoader.PARAMS_OLDPWD_KEY, oldPwd);
                // restartLoader, keyed by the callbacks object's hashCode, drops any earlier reset
                // request under that id. It then builds a fresh ResetPwdLoader with this bundle,
                // and that loader's constructor starts the load at once.
                getSupportLoaderManager().restartLoader(resetPwdLoader.hashCode(), bundle, resetPwdLoader);
            }
        });

        btn_pwd_send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = editId_login_email.getText().toString();
                //邮箱格式
                if (TextUtils.isEmpty(email) || !email.contains("@")) {
                    Toast.makeText(ResetPwdActivity.this, R.string.LoginActivity_email_error_tips, Toast.LENGTH_LONG).show();
                    return;
                }
                progressDialog.show();
                Bundle bundle = new Bundle();
                // The key constant comes from ResetPwdLoader, but FindPwdLoader reads the same
                // "email" key, so the value reaches it.
                bundle.putString(ResetPwdLoader.PARAMS_EMAIL_KEY, email);
                // This uses findPwdLoader's own hashCode as the id, so a recovery-mail request is
                // kept apart from a pending password change.
                getSupportLoaderManager().restartLoader(findPwdLoader.hashCode(), bundle, findPwdLoader);
            }
        });

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the wait dialog if the screen is destroyed while a request is still pending. The
        // null check covers destruction before initView assigned the dialog.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }
}
