/*
 * Callback told when a share starts and when it ends with a code.
 */
package com.melvabex.sdk.business.share.domestic;

public interface ShareListener {

    void shareStart(String shareType);

    void shareEnd(String shareType, int code);

}
