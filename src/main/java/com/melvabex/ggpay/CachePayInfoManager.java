/*
 * Holds one process-wide record of the current payment: the order info and result bundles, plus
 * the platform and package-name strings. PayProvider sets the platform and package name before it
 * starts a payment, then blocks, then reads the result or order bundle back. Whatever writes those
 * bundles must do so before the wait is released. Every getter and setter forwards to a single
 * PayInfo owned by the lazily created instance, so values persist across calls until they are
 * overwritten.
 */
package com.melvabex.ggpay;

import android.os.Bundle;

public class CachePayInfoManager {
    private static CachePayInfoManager cachePayInfoManager;
    private PayInfo payInfo = new PayInfo();

    /**
     * Creates the single instance lazily with a check, lock, check sequence. The outer test skips
     * locking once the instance exists, and the inner test stops a thread that waited on the lock
     * from creating a second instance.
     */
    public static CachePayInfoManager getInstance() {
        if (cachePayInfoManager == null) {
            synchronized (CachePayInfoManager.class) {
                if (cachePayInfoManager == null) {
                    cachePayInfoManager = new CachePayInfoManager();
                }
            }
        }
        return cachePayInfoManager;
    }

    public void setOrderInfo(Bundle orderInfo) {
        payInfo.setOrderInfo(orderInfo);
    }

    public Bundle getCacheOrderInfo () {
        return payInfo.getOrderInfo();
    }

    public void setPayPlatform(String payPlatform) {
        payInfo.setPayPlatform(payPlatform);
    }

    public String getPayPlatform() {
        return payInfo.getPayPlatform();
    }

    public Bundle getPayResult() {
        return payInfo.getPayResult();
    }

    public void setPayResult(Bundle payResult) {
        payInfo.setPayResult(payResult);
    }

    public void setPayPackageName(String payPackageName) {
        payInfo.setPackageName(payPackageName);
    }

    public String getPayPackageName() {
        return payInfo.getPackageName();
    }

    /**
     * Plain holder whose fields start null, so each getter returns null until its setter runs;
     * bundles are stored by reference, exactly as given.
     */
    private class PayInfo {
        private Bundle orderInfo;
        private Bundle payResult;
        private String payPlatform;
        private String packageName;

        public Bundle getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(Bundle orderInfo) {
            this.orderInfo = orderInfo;
        }

        public Bundle getPayResult() {
            return payResult;
        }

        public void setPayResult(Bundle payResult) {
            this.payResult = payResult;
        }

        public String getPayPlatform() {
            return payPlatform;
        }

        public void setPayPlatform(String payPlatform) {
            this.payPlatform = payPlatform;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
}
