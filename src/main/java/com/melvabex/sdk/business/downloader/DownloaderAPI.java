/*
 * Public entry point for downloads: every method forwards its arguments unchanged to DownloadUtils
 * and returns its result, so the behaviour lives there. downloaderGame is the only one that fixes
 * arguments, sending DownloadType.APK with no destination folder, sub-path or icon.
 */
package com.melvabex.sdk.business.downloader;

import android.content.Context;

import com.melvabex.sdk.business.downloader.domestic.DownloadType;
import com.melvabex.sdk.business.downloader.domestic.DownloadUtils;
import com.melvabex.sdk.business.downloader.domestic.ResourceDownloadInfo;

import java.util.List;
import java.util.Map;

public class DownloaderAPI {
	
	/**
	 * 设置完参数后就开始下载
	 * @param context
	 * @param pkgName
	 * @param path
	 * @param title
	 */
	public static void downloaderGame(Context context, String pkgName, String path, String title) {
		DownloadUtils.download(context, pkgName, DownloadType.APK, path, title, null, null, null);
	}

	/**
	 * 下载游戏资料或模组
	 * @param context
	 * @param id
	 * @param type
	 * @param path
	 * @param title
	 * @param destFolder
	 * @param subPath
	 * @param iconUrl
	 */
	public static void downloadResource(Context context, String id, int type, String path, String title, String destFolder, String subPath, String iconUrl) {
		// type takes a DownloadType value, and the same id is what queryDownloadStatus and
		// getDownloadTask(Context, String) take later.
		DownloadUtils.download(context, id, type, path, title, destFolder, subPath, iconUrl);
	}
	
	/**
	 * 获取所有下载任务
	 * @param context
	 * @return
	 */
	public static Map<String, ResourceDownloadInfo> getDownloadTask(Context context) {
		return DownloadUtils.getDownloadTask(context);
	}
	
	/**
	 * //-1未下载 //8下载完，安装暂停 //2正在下载 //16,下载失败 //4，暂停下载
	 * @param context
	 * @param id
	 * @return
	 */
	public static int queryDownloadStatus(Context context, String id) {
		return DownloadUtils.queryStatus(context, id);
	}
	
	/**
	 * These getDownloadTask overloads narrow the tasks by DownloadType code, by code and status,
	 * or pick one by id.
	 */
	public static List<ResourceDownloadInfo> getDownloadTask(Context context, int type, int status){
		return DownloadUtils.getDownloadTask(context, type, status);
	}
	
	public static List<ResourceDownloadInfo> getDownloadTask(Context context ,int type){
		return DownloadUtils.getDownloadTask(context, type);
	}
	
	public static ResourceDownloadInfo getDownloadTask(Context context, String id){
		return DownloadUtils.getDownloadTask(context, id);
	}
	
	public static void registerDownloadCompleteListener(Context context) {
		DownloadUtils.registerDownloadCompleteListener(context);
	}
	
	public static void unregisterDownloadCompleteListener(Context context) {
		DownloadUtils.unregisterDownloadCompleteListener(context);
	}
	
	/**
	 * The only-wifi flag is passed through as-is; nothing here stores it.
	 */
	public static void initDownloadConfig(boolean onlywifi){
		DownloadUtils.initDownloadConfig(onlywifi);
	}
}
