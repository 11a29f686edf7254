/*
 * Receives result messages as started-service Intents and relays them in-process. Each message
 * carries an int action code under "actionCode" and a Bundle under "extraData". Pay results go to
 * PayObserveManager, and auth outcomes go to the single ThirdBizObserver that was registered last.
 * Binding is not supported.
 */
package com.melvabex.third.biz;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.melvabex.ggpay.domesticpay.PayObserveManager;

import java.lang.ref.WeakReference;

public class ThirdBizService extends Service {
    public static final String PARAMS_ACTION_CODE_KEY = "actionCode";
    public static final String PARAMS_EXTRAS_DATA_KEY = "extraData";
    public static final String PARAMS_HOST_APP_PKG_NAME_KEY = "hostPkgName";

    /**
     * Codes 1–3 name requests sent to the helper and are reused as request codes; codes 100–103
     * are results that arrive here.
     */
    public static final int QQ_LOGIN = 1;
    public static final int WX_LOGIN = 2;
    public static final int PAY = 3;
    public static final int AUTH_ERROR = 100;
    public static final int AUTH_SUCCESS = 101;
    public static final int PAY_RESULT = 102;
    public static final int INSTALL_OR_UPDATE_PLUGIN = 103;


    /**
     * Only one observer is held at a time, and only weakly, so an activity that has been collected
     * gets no callbacks and results are dropped silently.
     */
    private static WeakReference<ThirdBizObserver> thirdBizObserver = null;

    public ThirdBizService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            int actionCode = intent.getIntExtra(PARAMS_ACTION_CODE_KEY,-1);
            switch (actionCode){
                case PAY_RESULT:
                    // PAY_RESULT needs the extraData bundle to be present; a missing
                    // "payPayResultCode" key reads as 0.
                    int  payResultCode = intent.getBundleExtra(PARAMS_EXTRAS_DATA_KEY).getInt("payPayResultCode");
                    PayObserveManager.getInstance().notifyPayResult(payResultCode);
                    break;
            }
            // Runs for every action code, PAY_RESULT included; notifyBizCallback acts only on
            // AUTH_ERROR and AUTH_SUCCESS.
            notifyBizCallback(actionCode,intent.getBundleExtra(PARAMS_EXTRAS_DATA_KEY));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Replaces any earlier observer.
     */
    public static void registerBizObserver(ThirdBizObserver observer){
        thirdBizObserver = new WeakReference<>(observer);
    }

    public static void notifyBizCallback(int actionCode,Bundle extrasData){
        if(thirdBizObserver != null && thirdBizObserver.get() != null){
            ThirdBizObserver observer = thirdBizObserver.get();
            switch (actionCode){
                case AUTH_ERROR: // 授权错误
                    observer.onAuthError(extrasData);
                    break;
                case AUTH_SUCCESS: // 授权成功
                    observer.onAuthSuccess(extrasData);
                    break;
            }
        }
    }

    public interface ThirdBizObserver{
        void onAuthError(Bundle bundle);
        void onAuthSuccess(Bundle bundle);
    }
}
