/*
 * Lazily created process-wide Observable that carries payment outcomes to PayActivity instances.
 * notifyPayResult wraps a code in a Bundle under KEY_PAY_RESULT_CODE. setChanged must come before
 * notifyObservers, which otherwise skips every observer. Observers run on whatever thread sends
 * the notice.
 */
package com.melvabex.ggpay.domesticpay;

import android.os.Bundle;

import java.util.Observable;

public class PayObserveManager extends Observable {

    private static PayObserveManager payObserveManager = null;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static  PayObserveManager getInstance(){
        if(payObserveManager == null){
            payObserveManager = new PayObserveManager();
        }
        return payObserveManager;
    }

    void notifyDataSetChanged(Bundle bundle){
        setChanged();
        notifyObservers(bundle);
    }


    public final static String KEY_PAY_RESULT_CODE = "payPayResultCode";
    public final static String KEY_PAY_RESULT_MSG= "payPayResultMsg";



    public void notifyPayResult(int code){
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PAY_RESULT_CODE, code);
        setChanged();
        notifyObservers(bundle);
    }

}
