/*
 * Demo screen that starts a payment or a QQ or WeChat login through the inherited helper methods.
 */
package com.melvabex.thirdbiz;

import android.os.Bundle;
import android.view.View;

import com.melvabex.ggpay.R;
import com.melvabex.third.biz.ThirdLoginHelperActivity;
import com.melvabex.third.biz.ThirdPayHelperApi;

public class MainActivity extends ThirdLoginHelperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Public with a single View parameter so it can serve as a click handler; the payment gets an
     * empty Bundle and any exception is only printed.
     */
    public void onPay(View view) {
        try {
            ThirdPayHelperApi.pay(this, new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void wxlogin(View v){
        wxLogin();
    }

    public void qqlogin(View v){
        qqLogin();
    }

}
