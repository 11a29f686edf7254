/*
 * Models the upgrade-check response that UtilJsonParse builds from the server's JSON. UpgradeUtils
 * reads the nested UpgradeData to decide whether to prompt, which file name to use, where to
 * download from, and whether the dialog may be cancelled. isShowVersionMsg is not read from the
 * server: the caller sets it after parsing.
 */
package com.melvabex.sdk.business.upgrade.bean;

import java.io.Serializable;

public class UpgradeInfo  implements Serializable {

    /**
     * Message text from the server. It is not read by the upgrade flow shown here.
     */
    private String msg;
    /**
     * Response code from the server. The handler ignores it and relies only on data being
     * non-null.
     */
    private int rc;
    private UpgradeData data;
    /*升级检测中是否提示toast*/
    private boolean isShowVersionMsg;

    /**
     * enforce is compared with UNFORCE only. Any enforce value other than 0, including FORCE, is
     * handled as a forced upgrade: no daily throttle, no cancel button, and a non-cancelable
     * dialog. These fields are not final, so reassigning them changes that comparison everywhere.
     */
    public static int UNFORCE = 0;
    public static int FORCE = 1;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public UpgradeData getData() {
        return data;
    }

    public void setData(UpgradeData data) {
        this.data = data;
    }

    public boolean isShowVersionMsg() {
        return isShowVersionMsg;
    }

    public void setShowVersionMsg(boolean showVersionMsg) {
        isShowVersionMsg = showVersionMsg;
    }

    /**
     * Holds the latest release. This is an inner class, not a static nested one, so each instance
     * is tied to an UpgradeInfo.
     */
    public class UpgradeData  implements Serializable {

        /**
         * Compared with the installed version code. An upgrade is offered only when this is
         * strictly greater, for example 12 against an installed 11.
         */
        private int latestVerCode;
        /**
         * Becomes part of the download file name, "Upgrade" + name + ".apk", so the value 2.1
         * gives Upgrade2.1.apk.
         */
        private String latestVerName;
        /**
         * Download address. When it is empty, the download fails at once without any network call.
         */
        private String latestUrl;
        /**
         * Shown as the dialog's message text.
         */
        private String latestDes;
        // 是否强制升级
        private int enforce;
        // 跳转Google market的url
        private String gpMarketUrl;

        public String getGpMarketUrl() {
            return gpMarketUrl;
        }

        public void setGpMarketUrl(String gpMarketUrl) {
            this.gpMarketUrl = gpMarketUrl;
        }

        public String getLatestVerName() {
            return latestVerName;
        }

        public void setLatestVerName(String latestVerName) {
            this.latestVerName = latestVerName;
        }

        public String getLatestDes() {
            return latestDes;
        }

        public void setLatestDes(String latestDes) {
            this.latestDes = latestDes;
        }

        public String getLatestUrl() {
            return latestUrl;
        }

        public void setLatestUrl(String latestUrl) {
            this.latestUrl = latestUrl;
        }

        public int getLatestVerCode() {
            return latestVerCode;
        }

        public void setLatestVerCode(int latestVerCode) {
            this.latestVerCode = latestVerCode;
        }

        public int getEnforce() {
            return enforce;
        }

        public void setEnforce(int enforce) {
            this.enforce = enforce;
        }
    }

}
