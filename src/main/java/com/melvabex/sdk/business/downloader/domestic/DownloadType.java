/*
 * Integer codes naming a download's business type, from 0 to 3.
 */
package com.melvabex.sdk.business.downloader.domestic;

public interface DownloadType {
	//业务类型
	int APK= 0;
	int METERIAL_PACKAGE= 1;
	int ARCHIVE= 2;
	int MOD= 3;
}
