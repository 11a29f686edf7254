/*
 * Checks for an app upgrade and drives the prompt, download and install. checkClientUpgrade
 * fetches and parses the upgrade info on a worker thread, then posts it to a handler on the main
 * looper. The handler applies a 24-hour throttle to passive, non-forced checks and compares
 * version codes. It then either installs an APK already sitting in the public Downloads directory
 * or shows a dialog that downloads the file and starts the installer once the signers match. The
 * only state shared between checks is a directory under the cache dir whose child's name records
 * when the last non-forced prompt was shown.
 */
package com.melvabex.sdk.business.upgrade.domestic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixtatec.assistant.common.okhttp.NetWorkRequest;
import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.ixtatec.assistant.common.utils.UtilLog;
import com.melvabex.sandbox.p.FileUtils;
import com.melvabex.sdk.business.R;
import com.melvabex.sdk.business.upgrade.bean.UpgradeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpgradeUtils {

    /**
     * MIME type set on the VIEW intent so that the system package installer handles the APK.
     */
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    /**
     * Relative path handed to NetWorkRequest.performRequest, which builds and runs the actual
     * request.
     */
    public static final String URL_UPGRADE = "/box/app/get_upgrade_info";
    /**
     * The only message code handleMessage acts on. Any other code is ignored.
     */
    private static final int MSG_UPGRADE = 1;
    // download progress callbacks
    public interface ReqProgressCallBack {

        /**
         * These callbacks run on OkHttp's callback thread, not the main thread. onProgress fires
         * after each chunk is written to the file.
         */
        void onProgress(long total, long current);

        /**
         * Called after the whole body has been written and flushed.
         */
        void onSuccess();

        /**
         * Called when the URL is empty, the request fails, or an IOException occurs while reading
         * or writing. Each of these calls ends the download.
         */
        void onFail();
    }

    /**
     * Runs on whatever looper it is given; checkClientUpgrade passes the main looper, so the UI
     * work happens there. It holds the context weakly so a queued message does not keep an
     * Activity alive, and it drops the message if the context has already been collected.
     */
    private static class MyHandler extends Handler {

        String pkgName;
        WeakReference<Context> contextWeakReference;

        public MyHandler(Context context, String pkgName, Looper looper) {
            super(looper);
            this.pkgName = pkgName;
            this.contextWeakReference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = contextWeakReference.get();
            if (context == null) {
                return;
            }
            switch (msg.what) {
                case MSG_UPGRADE:
                    UpgradeInfo upgradeInfo = (UpgradeInfo) msg.obj;
                    if (upgradeInfo == null || upgradeInfo.getData() == null) {
                        return;
                    }
                    /*非主动检查且非强制升级时，一天内最多提示一次*/
                    if (!upgradeInfo.isShowVersionMsg()) {
                        // Forced upgrades bypass the throttle. For a passive, non-forced check
                        // within the window, the break leaves the switch with no prompt and no
                        // toast.
                        if (upgradeInfo.getData().getEnforce() == UpgradeInfo.UNFORCE) {
                            if (isShowUpgradeWindow(context)) {
                                break;
                            }
                        }
                    }
                    // getVerCode returns 0 when the package lookup fails, so any positive latest
                    // code then counts as newer.
                    if (upgradeInfo.getData().getLatestVerCode() > getVerCode(context, pkgName)) {
                        // Only an Activity can host the dialog or the install launch. With any
                        // other context, a newer version produces no visible result.
                        if (context instanceof Activity) {
                            // A fixed name per version lets a later check find an APK downloaded
                            // earlier. For example, version name 3.0 maps to
                            // Downloads/Upgrade3.0.apk.
                            final File dstFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), "Upgrade" + upgradeInfo.getData().getLatestVerName() + ".apk");
                            final String downloadUrl = upgradeInfo.getData().getLatestUrl();
                            boolean isDownloadedFile = checkApkEffectiveness(context,
                                    dstFile.getAbsolutePath(), pkgName, upgradeInfo.getData().getLatestVerCode());
                            // A verified earlier download is installed directly, skipping both the
                            // dialog and the throttle timestamp.
                            if (isDownloadedFile) {
                                Intent intent = new Intent();// 启动安装
                                intent.setDataAndType(Uri.fromFile(dstFile), APK_MIME_TYPE);
                                intent.setAction(Intent.ACTION_VIEW);
                                context.startActivity(intent);
                            } else {
                                showUpgradeDialog(context, upgradeInfo.getData().getLatestDes(), downloadUrl, dstFile, upgradeInfo.getData().getEnforce());
                            }
                        }
                    } else {
                        // The up-to-date toast appears only for checks where isShowVersionMsg was
                        // set, so passive checks stay silent.
                        if (upgradeInfo.isShowVersionMsg()) {
                            Toast.makeText(context, R.string.upgrade_already_lastest_version, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The handler is bound to the main looper, so this can be called from any thread. The blocking
     * network call runs on a new thread. If parsing yields null, no message is sent, so even an
     * active check shows nothing.
     */
    public static void checkClientUpgrade(final Context context, String pkgName, final boolean isShowVersionMsg) {
        MyHandler handler = new MyHandler(context,pkgName,Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = NetWorkRequest.performRequest(URL_UPGRADE, null);
                if (!TextUtils.isEmpty(result)) {
                    UtilLog.d("<Upgrade> result %s ", result);
                }
                UpgradeInfo upgradeInfo = UtilJsonParse.jsonStringToBean(result, UpgradeInfo.class);
                if (upgradeInfo != null) {
                    // The server response does not carry this flag, so it is copied from the
                    // caller before the message reaches the handler.
                    upgradeInfo.setShowVersionMsg(isShowVersionMsg);
                    Message msg = handler.obtainMessage(MSG_UPGRADE, upgradeInfo);
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Builds the upgrade prompt. Tapping the positive button starts the download, and only a
     * download whose signers match the installed app is handed to the installer. For non-forced
     * prompts, dismiss is called explicitly and the display time is recorded.
     */
    private static void showUpgradeDialog(final Context context, String des, final String downloadUrl, final File dstFile, final int enforce) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(des);
        builder.setPositiveButton(R.string.upgrade,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (enforce == UpgradeInfo.UNFORCE) {
                            dialog.dismiss();
                        }
                        downloadOrInstall(downloadUrl, dstFile, new ReqProgressCallBack() {
                            @Override
                            public void onProgress(long total, long current) {
                                UtilLog.d("<onProgress> current size %d total size %d ", current, total);
                            }

                            @Override
                            public void onSuccess() {
                                // Checks the downloaded archive against the installed package of
                                // the same name. If the signers differ or cannot be read, it logs
                                // and returns, so the installer is never launched.
                                if (!isSignedAsInstalled(context, dstFile.getAbsolutePath())) {
                                    UtilLog.d("<onSuccess> apk signature mismatch");
                                    return;
                                }
                                // 下载完成后启动安装
                                Intent intent = new Intent();// 启动安装
                                intent.setDataAndType(Uri.fromFile(dstFile), APK_MIME_TYPE);
                                intent.setAction(Intent.ACTION_VIEW);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onFail() {
                                UtilLog.d("<onFail> upgrade fail");
                            }
                        });
                    }
                });
        // A non-forced prompt gets a cancel button and can be dismissed with back. A forced prompt
        // has no cancel button and sets cancelable to false.
        if (UpgradeInfo.UNFORCE == enforce) {
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().setCanceledOnTouchOutside(true);
            builder.setCancelable(true);
        } else {
            //强制更新无需在点击back键返回
            builder.setCancelable(false);
            builder.create().setCanceledOnTouchOutside(false);
        }

        // Nothing is shown for a finishing Activity. The timestamp is written only for non-forced
        // prompts, so a forced prompt reappears on every check.
        if (context != null && context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                builder.create().show();
                if (UpgradeInfo.UNFORCE == enforce) {
                    setLastUpgradeTime(context);
                }
            }
        }
    }

    /**
     * Starts a thread that builds a new OkHttp client with 3000 ms connect, read and write
     * timeouts. It enqueues the request asynchronously, so the thread ends quickly and the
     * streaming happens on OkHttp's callback thread.
     */
    private static void downloadOrInstall(final String downloadUrl, final File file, final ReqProgressCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty or null URL reports failure without building a client.
                if (TextUtils.isEmpty(downloadUrl)) {
                    callBack.onFail();
                    return;
                }
                OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                        .readTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                        .writeTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS).build();
                Request request = new Request.Builder().url(downloadUrl).build();
                Call call = mOkHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        callBack.onFail();
                    }

                    // Streams the body into the file in chunks of at most 1024 bytes and reports
                    // the running total after each chunk. For example, a 2500-byte body read in
                    // full chunks gives progress values of 1024, 2048 and 2500.
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        InputStream is = null;
                        byte[] buf = new byte[1024];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            // contentLength is -1 when the server gives no length, so total in
                            // onProgress can be -1.
                            long total = response.body().contentLength();
                            long current = 0;
                            is = response.body().byteStream();
                            // Opening the stream overwrites any existing file at this path,
                            // including an earlier partial download.
                            fos = new FileOutputStream(file);
                            while ((len = is.read(buf)) != -1) {
                                current += len;
                                fos.write(buf, 0, len);
                                callBack.onProgress(total, current);
                            }
                            fos.flush();
                            callBack.onSuccess();

                        } catch (IOException e) {
                            callBack.onFail();
                        } finally {
                            // Both streams are closed whether or not the copy succeeded, and
                            // errors during close are swallowed so they cannot trigger a second
                            // callback.
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * True only for an APK at path that parses, has package name pkgName, has exactly version code
     * latestVerCode, and has the installed app's signers. Any exception, such as the package not
     * being installed, gives false.
     */
    private static boolean checkApkEffectiveness(Context context, String path, String pkgName, int latestVerCode){
        try {
            PackageManager pm =context.getPackageManager();
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (pkgInfo != null) {
                if (TextUtils.equals(pkgInfo.packageName, pkgName) && (pkgInfo.versionCode == latestVerCode)
                        && signaturesMatch(pkgInfo.signatures,
                        pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Unlike checkApkEffectiveness, this checks only that the archive's signers match the
     * installed package that has the archive's own package name, not the version code. It returns
     * false when the archive cannot be parsed, has no package name, or that package is not
     * installed.
     */
    private static boolean isSignedAsInstalled(Context context, String path) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.packageName == null) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(archiveInfo.packageName, PackageManager.GET_SIGNATURES);
            return signaturesMatch(archiveInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compares the signers as sets, so order and duplicates do not matter: {A,B} matches {B,A},
     * but {A} does not match {A,B}. A null or empty array on either side always gives false.
     */
    private static boolean signaturesMatch(Signature[] first, Signature[] second) {
        if (first == null || second == null || first.length == 0 || second.length == 0) {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(first)).equals(new HashSet<Signature>(Arrays.asList(second)));
    }

    /**
     * Returns 0 when the package is not installed or the lookup throws, which makes any positive
     * server version look newer.
     */
    private static int getVerCode(Context context, String pkgName) {
        int verCode = 0;
        try {
            verCode = context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (Exception e) {

        }
        return verCode;
    }

    /**
     * Timeout in milliseconds, applied to the connect, read and write phases of the download.
     */
    private static final int  CONNECT_TIME_OUT = 3000;
    /**
     * Returns true when a non-forced prompt was recorded within the last 86,400,000 ms (24 hours).
     * In that case the handler skips the prompt. The time is stored as the name of the first entry
     * in the cache directory. For example, with a stored 1,000,000 and a current time of
     * 50,000,000, the difference of 49,000,000 is within the window, so the result is true. A
     * stored time in the future also gives true. A missing or non-numeric name gives false.
     */
    private static boolean isShowUpgradeWindow(Context context) {
        File cacheDir = new File(context.getCacheDir(), UpgradeUtils.class.getSimpleName());
        if (cacheDir.exists()) {
            File[] lastUpgradeFiles = cacheDir.listFiles();
            if (lastUpgradeFiles != null && lastUpgradeFiles.length > 0) {
                File lastUpgradeFile = lastUpgradeFiles[0];
                if (lastUpgradeFile != null) {
                    try {
                        String name = lastUpgradeFile.getName();
                        if (!TextUtils.isEmpty(name)) {
                            Long lastTime = Long.valueOf(name);
                            if (System.currentTimeMillis() - lastTime <= 24 * 60 * 60 * 1000) {
                                return true;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        return false;
    }

    /**
     * Calls FileUtils.rm on the timestamp directory before writing, so that isShowUpgradeWindow,
     * which reads only the first listed entry, sees the newest time. mkdirs then creates the
     * directory again, with a child directory named after the current milliseconds.
     */
    private static void setLastUpgradeTime(Context context) {
        File cacheDir = new File(context.getCacheDir(), UpgradeUtils.class.getSimpleName());
        FileUtils.rm(cacheDir);
        File lastUpgradeTime = new File(cacheDir, String.valueOf(System.currentTimeMillis()));
        lastUpgradeTime.mkdirs();
    }
}
