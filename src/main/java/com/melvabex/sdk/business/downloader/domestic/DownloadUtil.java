/*
 * Queues APK downloads through the system DownloadManager and keeps a package-name-to-download-id
 * map serialized in the app's private files dir. download checks the wifi-only flag, looks up an
 * existing task for the package, and either stops, broadcasts an install request for a finished
 * file, or deletes the stale task before enqueuing a fresh request and recording its id. Every
 * lookup re-reads the whole map from disk and every save rewrites it whole, so nothing is cached
 * in memory.
 */
package com.melvabex.sdk.business.downloader.domestic;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixtatec.assistant.common.utils.UtilLog;
import com.ixtatec.assistant.common.utils.UtilSystemInfo;
import com.melvabex.sdk.business.R;
import com.melvabex.sdk.business.eventcenter.EventManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class DownloadUtil {

	/**
	 * Static and false by default; set only through initDownloadConfig and checked at the start of
	 * each download.
	 */
	private static boolean mDownloadOnlyWifi = false;
	
	public static void download(final Context context, String path, String pkgName, String title, String description) {
		if(mDownloadOnlyWifi && !UtilSystemInfo.isWifiNetwork(context)) {
			Toast.makeText(context, R.string.SettingActivity_str_download_only_wifi, Toast.LENGTH_LONG).show();
		} else {
			try {
				DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				String lastSegment = Uri.parse(path).getLastPathSegment();
				// The extension keeps its dot, e.g. a path ending game.apk gives .apk and the file
				// is saved as pkgName + .apk; a null or dot-less last segment throws here, lands
				// in the catch and logs download_fail.
				String fileType = lastSegment.substring(lastSegment.lastIndexOf("."), lastSegment.length());
				Map<String, Long> downloadTasks = getDownloadTask(context);
				if(downloadTasks.containsKey(pkgName)){
					// A running download is left alone, and a successful one whose local file
					// still exists is handed off by broadcast; any other state, or a finished one
					// whose file is gone, has its task removed from both the map and
					// DownloadManager so a new request is queued below.
					int downloadStatus = queryStatus(context, pkgName);
					if(downloadStatus == DownloadManager.STATUS_RUNNING) {
						return ;
					}else if(downloadStatus == DownloadManager.STATUS_SUCCESSFUL){
						Cursor cur = downloadManager.query(new DownloadManager.Query().setFilterById(downloadTasks.get(pkgName)));
						if(cur != null &&  cur.moveToNext()) {
							int fileUriIdx = cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
							String fileUri = cur.getString(fileUriIdx);
							cur.close();
							File file = new File(fileUri);
							if(file != null && file.exists()){
								Intent intent = new Intent("action_download_complete_install");
								intent.putExtra("downloadId", downloadTasks.get(pkgName));
								// The broadcast carries the stored download id, not a path, and no
								// new download is started.
								context.sendBroadcast(intent);
								return ;
							} else {
								deleteDownloadTask(context, pkgName);
							}
						} else {
							if(cur != null) cur.close();
							deleteDownloadTask(context, pkgName);
						}
					}else{
						deleteDownloadTask(context, pkgName);
					}
				}
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(path));
				getFolder();
				// Saved in the Downloads subfolder of the app's external files dir and named by
				// package, so a package always maps to the same file name.
				request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, pkgName+fileType);
				request.setTitle(title);
				request.setDescription(description);
				request.setMimeType("application/vnd.android.package-archive");
				request.setVisibleInDownloadsUi(true);
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				 
				long downloadId = downloadManager.enqueue(request);// 将下载请求放入队列  
				Log.d("Download ID", String.valueOf(downloadId));
				UtilLog.e("<Download> DownloadId %d ", downloadId);
			    // The id is recorded only after enqueue succeeds; an exception before this point
			    // leaves no new map entry.
			    saveDownloadTask(context, pkgName, downloadId);
									
				Toast.makeText(context, R.string.MainStartFragment_str_please_wait, Toast.LENGTH_SHORT).show();
				
				EventManager.eventActionDownloadGame("download_start", pkgName);
			}catch (Exception e) {
				EventManager.eventActionDownloadGame("download_fail", pkgName);
			}
		}
	}
	/**
	 * Returns true when the public Downloads directory already exists as a directory, otherwise
	 * the result of mkdirs.
	 */
	public static boolean getFolder(){
		 //如果目录不存在就创建一个
	    File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	    return (folder.exists() && folder.isDirectory()) ? true : folder.mkdirs();
	}
	/**
	 * //-1未下载 //8下载完，安装暂停 //2正在下载 //16,下载失败 //4，暂停下载
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static int queryStatus(Context context, String pkgName){
		// Returns the DownloadManager COLUMN_STATUS value for the package's stored id, or -1 when
		// there is no entry, the id is not positive, the query gives no cursor or no row matches.
		Map<String, Long> downloadTasks = getDownloadTask(context);
		if(!downloadTasks.containsKey(pkgName))
			 return -1;
		long downloadId = downloadTasks.get(pkgName);
		if(downloadId <= 0)
			return -1;
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor cur = downloadManager.query(query);
		if(cur == null)
			return -1;
		try {
			if(cur.moveToNext()){
				return cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			cur.close();
		}
		
		return -1;
	}
	
	public static boolean isGameForDownloadTask(final Context context, final long downloadId){
		Map<String, Long> downloadTasks = getDownloadTask(context);
		for(Map.Entry<String, Long> entry : downloadTasks.entrySet()){
			// The Long value is unboxed, so this compares numbers with the long id rather than
			// references.
			if(entry.getValue() == downloadId){
				return true;
			}
		}
		return false;
	}
	
	public static String getDownloadTaskPkgName(final Context context, final long downloadId){
		Map<String, Long> downloadTasks = getDownloadTask(context);
		// Returns the first key whose id matches, in HashMap iteration order, or null when no
		// entry holds this id.
		for(Map.Entry<String, Long> entry : downloadTasks.entrySet()){
			if(entry.getValue() == downloadId){
				return entry.getKey();
			}
		}
		return null;
	}
	
	public static String getDownloadPath(final Context context){
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+context.getPackageName()+"/download";
	}
	

	public static void saveDownloadTask(final Context context, final String pkgName , final long downloadId){
		// Read-modify-write of the whole map: an existing entry for pkgName is replaced, so only
		// the latest id per package is kept.
		Map<String, Long> downloadTasks = getDownloadTask(context);
		downloadTasks.put(pkgName, downloadId);
		setDownloadTask(context, downloadTasks);
	}
	
	public static void deleteDownloadTask(final Context context, final String pkgName){
		Map<String, Long> downloadTasks = getDownloadTask(context);
			if(downloadTasks.containsKey(pkgName)){
				long downloadId = downloadTasks.get(pkgName);
				downloadTasks.remove(pkgName);
				DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				// Also cancels and removes the download from DownloadManager, not just the map
				// entry; a pkgName with no entry does nothing.
				downloadManager.remove(downloadId);
				setDownloadTask(context, downloadTasks);
			}
	}
	
	public static void setDownloadTask(Context context ,Map<String, Long> downloadInfo){
		try {
			// Overwrites the downloadTask file with the whole serialized map; an IOException is
			// only printed and never reported to callers.
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(),"downloadTask")));
			objectOutputStream.writeObject(downloadInfo);
			objectOutputStream.flush();
			objectOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@SuppressWarnings("unchecked")
	public static Map<String, Long> getDownloadTask(Context context){
		// Always returns a new mutable HashMap, empty when the file is missing (first run) or
		// unreadable; edits reach disk only through setDownloadTask.
		Map<String, Long> downloadTasks = new HashMap<>();
		try (ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(),"downloadTask")))) {
			Map<String, Long>  tasks = (Map<String, Long> )objectInputStream.readObject();
			if(tasks != null && !tasks.isEmpty())
				downloadTasks.putAll(tasks);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return downloadTasks;
	}
	
	public static void registerDownloadCompleteListener(final Context context) {
		context.registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));   
	}
	
	public static void unregisterDownloadCompleteListener(final Context context){
		try{
			// Unregistering a receiver that was never registered throws IllegalArgumentException,
			// which is swallowed here.
			context.unregisterReceiver(downloadCompleteReceiver);
		}catch (Exception e) {
			
		}
	}
	
	public static void initDownloadConfig(boolean onlywifi) {
		mDownloadOnlyWifi = onlywifi;
	}
	
	private static BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			UtilLog.d("<Download> DownloadCompleteReceiver ... ");
			String action = intent.getAction();
			if(!TextUtils.isEmpty(action)) {
				if(action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
					intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
					
				} else if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
					
					// The -1 default means no id extra; only positive ids go on, and a null Uri
					// from getUriForDownloadedFile (download not successful) stops here.
					long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					if(id > 0) {
						DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE); 
						Uri uri = downloadManager.getUriForDownloadedFile(id);
						if(uri == null) return;
						UtilLog.d("<DownloadManager>", uri.toString());
						Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(id));
						if (c != null) {
							c.moveToFirst();
							int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
							String fileName = c.getString(columnIndex);
							File file = new File(fileName);
							c.close();
							Intent install = new Intent(Intent.ACTION_VIEW);
							// NEW_TASK is needed because the context a receiver gets is not an
							// Activity.
							install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							context.startActivity(install);
								
						}
					}
				}
			}
		}
	};


}
