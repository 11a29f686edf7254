/*
 * Declares the broadcast action string named for mod download completion.
 */
package com.melvabex.sdk.business.downloader.domestic;

public class DownloadIntent {

	public static String ACTION_DOWNLOAD_MOD_COMPLETE = "receive_action_download_mod_complete";

}
