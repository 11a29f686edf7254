/*
 * Tracks downloads started through the system DownloadManager by keeping a map from resource id to
 * ResourceDownloadInfo, serialized in the app's private "downloadTask" file. download checks the
 * Wi-Fi setting and the URL, then uses that map and the DownloadManager status to skip, reuse or
 * restart a task before it enqueues the request and records the new id. A registered receiver
 * handles ACTION_DOWNLOAD_COMPLETE: it stores the local file path in the matching record and, by
 * resource type, copies the file, broadcasts an install action, or sends a local mod-complete
 * broadcast. Every getter deserializes the whole file afresh and setDownloadTask overwrites it, so
 * a change to a record persists only once the full map is written back.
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
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixtatec.assistant.common.utils.UtilLog;
import com.ixtatec.assistant.common.utils.UtilSystemInfo;
import com.melvabex.sandbox.p.FileUtils;
import com.melvabex.sdk.business.R;
import com.melvabex.sdk.business.eventcenter.EventManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadUtils {
    /**
     * Set by initDownloadConfig and checked first in download; because it is static, it holds for
     * the whole process and starts as false.
     */
    private static boolean mDownloadOnlyWifi = false;

    /**
     * Enqueues a download unless one for the same resourceId is already running or already
     * finished. Any exception, including a URL whose file name has no '.', is logged and reported as
     * "download_fail" instead of being thrown.
     */
    public static void download(Context context, String resourceId, int resourceType, String downUrl, final String title, String destFolder,
                                String fileName, String logoUrl) {

        // This check comes before any lookup, so nothing is enqueued or recorded while the setting
        // is on and the device is off Wi-Fi.
        if (mDownloadOnlyWifi && !UtilSystemInfo.isWifiNetwork(context)) {
            Toast.makeText(context, R.string.SettingActivity_str_download_only_wifi, Toast.LENGTH_LONG).show();
            return;
        }

        // For an APK, an empty URL falls back to the store page, with resourceId passed as the
        // package id; other types only get a toast.
        if (TextUtils.isEmpty(downUrl)) {
            if(DownloadType.APK == resourceType){
                launchAppDetail(context, resourceId);
            }else {
                Toast.makeText(context, R.string.download_url_error, Toast.LENGTH_LONG).show();
            }
            return;
        }
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            // Extension taken from the last '.' of the path's last segment, e.g. ".../game.apk?v=1.2"
            // with resourceId "123" gives the file name "123.apk" when fileName is empty.
            String lastSegment = Uri.parse(downUrl).getLastPathSegment();
            String extension = lastSegment.substring(lastSegment.lastIndexOf("."), lastSegment.length());

            // Loaded once and only read here; deleteDownloadTask and saveDownloadTask below each
            // reload and rewrite the file on their own.
            Map<String, ResourceDownloadInfo> downloadtask = getDownloadTask(context);
            if(downloadtask.containsKey(resourceId)) {
                // A value of -1 means no record, no valid id, or no cursor or row. That value falls into
                // the else branch below.
                int status = queryStatus(context, resourceId);
                if(status == DownloadManager.STATUS_RUNNING)
                    return;
                // A finished task counts as done only when its recorded path is non-empty and that
                // file still exists. Any other non-running status, including -1, goes to the else
                // branch, which drops the record and downloads again.
                if(status == DownloadManager.STATUS_SUCCESSFUL && !TextUtils.isEmpty(downloadtask.get(resourceId).getDownloadPath()) && (new File(downloadtask.get(resourceId).getDownloadPath()).exists())) {
                    if(downloadtask.get(resourceId).getResourceType() == DownloadType.APK){
                        // For a finished APK, the install broadcast is sent again with the stored
                        // id instead of downloading; the receiver sends the same action when a
                        // download completes.
                        Intent intent = new Intent("action_download_complete_install");
                        intent.putExtra("downloadId" , downloadtask.get(resourceId).getDownloadId());
                        context.sendBroadcast(intent);
                        return;
                    }else if(DownloadType.MOD == downloadtask.get(resourceId).getResourceType()){
                        // a finished mod is downloaded again
                        deleteDownloadTask(context, resourceId);
                    }else {
                        // Types that are neither APK nor MOD only get a toast once finished, and
                        // their record stays as it is.
                        Toast.makeText(context, R.string.download_complete, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                else {
                    // deleteDownloadTask also removes the id from DownloadManager, so an earlier
                    // unfinished or failed entry is cancelled before a new one is enqueued under
                    // the same resourceId.
                    deleteDownloadTask(context, resourceId);
                }
            }
            // The URL is used as given: Uri.parse neither decodes nor encodes it again.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
            // The app-specific external downloads folder is created before the destination file is
            // built inside it.
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).mkdirs();
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), TextUtils.isEmpty(fileName) ? resourceId + extension : fileName);
            file.deleteOnExit();
            request.setDestinationUri(Uri.fromFile(file));
            request.setTitle(title);
            request.setVisibleInDownloadsUi(true);
            // VISIBLE_NOTIFY_COMPLETED shows the notification while the download runs and keeps it
            // after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            long downloadId = downloadManager.enqueue(request);
            // The record is stored only after enqueue returns an id, because the completion
            // receiver matches broadcasts by this id; destFolder is kept for the ARCHIVE copy.
            saveDownloadTask(context, resourceId, resourceType, downloadId, destFolder, title, logoUrl);
            Log.d("Download ID", String.valueOf(downloadId));
            UtilLog.e("<Download> DownloadId %d ", downloadId);
            Toast.makeText(context, R.string.MainStartFragment_str_please_wait, Toast.LENGTH_SHORT).show();
            EventManager.eventActionDownloadGame("download_start",resourceId);
        } catch (Exception e) {
            UtilLog.d("<Download> Exception %s ", e.getMessage());
            EventManager.eventActionDownloadGame("download_fail",resourceId);
        }

    }

    public static void launchAppDetail(Context context, String appPkg) {
        try {
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the public Downloads directory exists as a directory or can be created;
     * mkdirs runs only when the first test fails.
     */
    public static boolean getFolder() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return file.exists() && file.isDirectory() || file.mkdirs();
    }

    /**
     * Returns a DownloadManager.STATUS_* value, or -1 when the task is unknown, has no positive
     * id, or the query returns no cursor or no row.
     */
    public static int queryStatus(Context context, String pkg) {
        int status = -1;
        Map<String, ResourceDownloadInfo> downloadtask = getDownloadTask(context);
        if(!downloadtask.containsKey(pkg)) return status;
        if(downloadtask.get(pkg).getDownloadId() <= 0) return status;
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadtask.get(pkg).getDownloadId());
        Cursor cursor = downloadManager.query(query);
        if(cursor == null) return status;
        // Only the first row is read, which is enough because the query filters on a single
        // download id.
        if (cursor.moveToFirst()) status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        cursor.close();
        return status;
    }

    /**
     * Linear scan over the stored records; returns true as soon as any record holds this
     * DownloadManager id.
     */
    public static boolean isGameForDownloadTask(Context context, long downloadId) {
        Map<String, ResourceDownloadInfo> downloadtask = getDownloadTask(context);
        for (Map.Entry<String, ResourceDownloadInfo> entry : downloadtask.entrySet()) {
            if (entry.getValue().getDownloadId() == downloadId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the map key (the resource id) of the first record in the HashMap's iteration order
     * that holds downloadId, or null when none does.
     */
    public static String getDownloadTaskPkgName(Context context, long downloadId) {
        Map<String, ResourceDownloadInfo> downloadtask = getDownloadTask(context);
        for (Map.Entry<String, ResourceDownloadInfo> entry : downloadtask.entrySet()) {
            if (entry.getValue().getDownloadId() == downloadId) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Builds the path string from the external storage root and the package name; the directory is
     * neither checked nor created here.
     */
    public static String getDownloadPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"+context.getPackageName()+"/download";
    }

    /**
     * Read-modify-write of the whole file: a record already stored under resourceId is replaced,
     * and the new record's downloadPath stays null until the receiver sets it.
     */
    public static void saveDownloadTask(Context context, String resourceId, int resourceType, long downloadId, String destFolder, String title, String logo) {
        Map<String, ResourceDownloadInfo> downloadtask = getDownloadTask(context);
        downloadtask.put(resourceId, new ResourceDownloadInfo(resourceId, resourceType, title, logo, destFolder, downloadId));
        setDownloadTask(context, downloadtask);
    }

    /**
     * For a known id, this drops the record, removes the DownloadManager entry and rewrites the
     * file; an unknown id leaves both untouched.
     */
    public static void deleteDownloadTask(Context context, String pkgName) {

        Map<String, ResourceDownloadInfo> downloadtask = getDownloadTask(context);
        if(downloadtask.containsKey(pkgName)) {
            long downloadId = downloadtask.get(pkgName).getDownloadId();
            downloadtask.remove(pkgName);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.remove(downloadId);
            setDownloadTask(context, downloadtask);
        }
    }

    /**
     * Replaces the whole "downloadTask" file with the given map; an IOException is only printed,
     * so callers are not told whether the map was saved.
     */
    public static void setDownloadTask(Context context, Map<String, ResourceDownloadInfo> downloadTask) {
        ObjectOutputStream ou;
        try {
            ou = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), "downloadTask")));
            ou.writeObject(downloadTask);
            ou.flush();
            ou.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns a new mutable map. A missing or unreadable file gives an empty map and null
     * values are skipped, so a record found by containsKey is non-null.
     */
    public static Map<String, ResourceDownloadInfo> getDownloadTask(Context context) {
        Map<String, ResourceDownloadInfo> map = new HashMap<>();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), "downloadTask")))) {
            Map<String, ResourceDownloadInfo> m = (Map<String, ResourceDownloadInfo>) in.readObject();
            if (m != null && !m.isEmpty()) {
                for (Map.Entry<String, ResourceDownloadInfo> entry : m.entrySet()) {
                    if (entry.getValue() != null && entry.getValue() instanceof ResourceDownloadInfo) {
                        map.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Reads the file the same way, then keeps only records whose type equals resourceType; any
     * read failure gives an empty list.
     */
    public static List<ResourceDownloadInfo> getDownloadTask(Context context, int resourceType) {
        List<ResourceDownloadInfo> resourceDownloadInfos = new ArrayList<>();
        Map<String, ResourceDownloadInfo> map = new HashMap<>();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), "downloadTask")))) {
            Map<String, ResourceDownloadInfo> m = (Map<String, ResourceDownloadInfo>) in.readObject();
            if (m != null && !m.isEmpty()) {
                for (Map.Entry<String, ResourceDownloadInfo> entry : m.entrySet()) {
                    if (entry.getValue() != null && entry.getValue() instanceof ResourceDownloadInfo) {
                        map.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            for (Map.Entry<String, ResourceDownloadInfo> entry : map.entrySet()) {
                if (entry.getValue().getResourceType() == resourceType) {
                    resourceDownloadInfos.add(entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceDownloadInfos;
    }

    /**
     * queryStatus runs only for records of the right type, because && short-circuits, and each
     * call reloads the file and queries DownloadManager once.
     */
    public static List<ResourceDownloadInfo> getDownloadTask(Context context, int resourceType, int status) {
        List<ResourceDownloadInfo> resourceDownloadInfos = new ArrayList<>();
        Map<String, ResourceDownloadInfo> map = new HashMap<>();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), "downloadTask")))) {
            Map<String, ResourceDownloadInfo> m = (Map<String, ResourceDownloadInfo>) in.readObject();
            if (m != null && !m.isEmpty()) {
                for (Map.Entry<String, ResourceDownloadInfo> entry : m.entrySet()) {
                    if (entry.getValue() != null && entry.getValue() instanceof ResourceDownloadInfo) {
                        map.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            for (Map.Entry<String, ResourceDownloadInfo> entry : map.entrySet()) {
                if (entry.getValue().getResourceType() == resourceType
                        && queryStatus(context, entry.getValue().getResourceId()) == DownloadManager.STATUS_SUCCESSFUL) {
                    resourceDownloadInfos.add(entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceDownloadInfos;
    }

    /**
     * Returns the stored record for resourceId, or null when it is absent or the file can't be
     * read; edits to the returned object persist only through setDownloadTask.
     */
    public static ResourceDownloadInfo getDownloadTask(Context context, String resourceId) {
        Map<String, ResourceDownloadInfo> map = new HashMap<>();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), "downloadTask")))) {
            Map<String, ResourceDownloadInfo> m = (Map<String, ResourceDownloadInfo>) in.readObject();
            if (m != null && !m.isEmpty()) {
                for (Map.Entry<String, ResourceDownloadInfo> entry : m.entrySet()) {
                    if (entry.getValue() != null && entry.getValue() instanceof ResourceDownloadInfo) {
                        map.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (map.containsKey(resourceId)) {
                return map.get(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles completion broadcasts from DownloadManager and completes the record that download
     * created for the finished id.
     */
    private static BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UtilLog.d("<Download> DownloadCompleteReceiver ... ");
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // With -1 as the default, a broadcast that carries no id fails the positive-id
                // check and is ignored.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if(downloadId > 0) {
                    Map<String, ResourceDownloadInfo> downloadtask = getDownloadTask(context);
                    for (Map.Entry<String, ResourceDownloadInfo> entry : downloadtask.entrySet()) {
                        if (entry.getValue().getDownloadId() == downloadId) {
                            DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                            // This is null for a failed or unknown download, and the return below
                            // then skips setDownloadTask, so nothing from this broadcast is saved.
                            Uri downloadUri = downloadManager.getUriForDownloadedFile(downloadId);
                            if(downloadUri != null) {
                                UtilLog.d("<DownloadManager>", downloadUri.toString());
                                Cursor downloadCursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                                if (downloadCursor != null) {
                                    downloadCursor.moveToFirst();
                                    int fileURIIndex = downloadCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                                    String localFileURI = downloadCursor.getString(fileURIIndex);
                                    downloadCursor.close();
                                    // download in this class later checks that this path still
                                    // exists before it treats the resource as finished.
                                    entry.getValue().setDownloadPath(localFileURI);

                                    // type 2: copy the file into its destination folder
                                    if(DownloadType.ARCHIVE == entry.getValue().getResourceType())
                                    {
                                        // The copy keeps the source file name inside the
                                        // destination folder; with no folder set, the file stays
                                        // only where DownloadManager put it.
                                        if(!TextUtils.isEmpty(entry.getValue().getResourceDestFolder())) {
                                            File sourceFile = new File(localFileURI);
                                            File destFile = new File(entry.getValue().getResourceDestFolder(), sourceFile.getName());
                                            FileUtils.copyFile(sourceFile, destFile);
                                        }
                                    }else if(entry.getValue().getResourceType() == DownloadType.APK){
                                        Intent installIntent = new Intent("action_download_complete_install");
                                        installIntent.putExtra("downloadId" , downloadId);
                                        context.sendBroadcast(installIntent);
                                    }else if(DownloadType.MOD == entry.getValue().getResourceType()){
                                        // Mod completion goes through LocalBroadcastManager, so
                                        // only receivers in this process get it, unlike the
                                        // install action, which uses context.sendBroadcast.
                                        Intent modIntent = new Intent(DownloadIntent.ACTION_DOWNLOAD_MOD_COMPLETE);
                                        modIntent.putExtra("resourceId" , entry.getValue().getResourceId());
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(modIntent);
                                    }
                                }
                            }else {
                                return;
                            }
                        }
                    }
                    // Writing the whole map back saves the downloadPath set above; it also runs
                    // when no record matched the id.
                    setDownloadTask(context, downloadtask);
                }
            }
        }
    };

    /**
     * Records get their path and completion handling only while this receiver is registered on the
     * given context.
     */
    public static void registerDownloadCompleteListener(Context context) {
        context.registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Any exception, such as unregistering a receiver that was never registered, is swallowed, so
     * this can be called unconditionally.
     */
    public static void unregisterDownloadCompleteListener(Context context) {
        try {
            context.unregisterReceiver(downloadCompleteReceiver);
        }
        catch (Exception e) {
        }
    }

    public static void initDownloadConfig(boolean downloadOnlyWifi) {
        mDownloadOnlyWifi = downloadOnlyWifi;
    }
}
