/*
 * Robolectric tests for DownloaderAPI's game and resource downloads, with DownloadManagerWithFiles
 * shadowing DownloadManager so request destinations and statuses can be read and set. Before each
 * test, listen registers one recorder for both the global install broadcast and the local
 * mod-complete broadcast, sets up event tracking, clears TCAgent.events and uses up one download
 * id. complete plays the system finishing a download: it marks the request successful, writes a
 * small file and sends ACTION_DOWNLOAD_COMPLETE. Tests look tasks up by id through
 * DownloaderAPI.getDownloadTask, so they rely on it recording every queued download.
 */
package com.melvabex.sdk.business.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Host.app;
import static testsupport.Host.idle;
import static testsupport.Host.nextActivity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.melvabex.sdk.business.downloader.domestic.DownloadIntent;
import com.melvabex.sdk.business.downloader.domestic.DownloadType;
import com.melvabex.sdk.business.downloader.domestic.ResourceDownloadInfo;
import com.melvabex.sdk.business.eventcenter.EventAssistant;
import com.melvabex.sdk.business.eventcenter.EventThirdKey;
import com.tendcloud.tenddata.TCAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testsupport.DownloadManagerWithFiles;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadManagerWithFiles.class)
public class DownloadTest {
    private final Context context = app();
    /**
     * Intents from both receivers, in the order they arrive.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void listen() {
        // The same recorder listens both system-wide and on LocalBroadcastManager, so both kinds
        // of completion land in one list.
        context.registerReceiver(recorder, new IntentFilter("action_download_complete_install"));
        LocalBroadcastManager.getInstance(context).registerReceiver(recorder, new IntentFilter(DownloadIntent.ACTION_DOWNLOAD_MOD_COMPLETE));
        EventAssistant.eventActionThirdInit(context, Map.of(EventThirdKey.TRACKER_ID, "t", EventThirdKey.TALKINGDATA_ID, "d",
                EventThirdKey.CHANNEL_ID, "c"));
        // TCAgent.events is static, so it is cleared here to make index 0 this test's first event.
        TCAgent.events.clear();
        // the system's download ids start at 1, Robolectric's at 0: use up id 0
        manager().enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other.bin")));
    }

    @After
    public void reset() {
        // Turns wifi-only back off and removes the completion listener so neither carries into the
        // next test.
        DownloaderAPI.initDownloadConfig(false);
        DownloaderAPI.unregisterDownloadCompleteListener(context);
    }

    private DownloadManager manager() {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private ShadowDownloadManager.ShadowRequest request(String id) {
        // Goes from the task's download id to the shadow request; an id with no recorded task
        // makes getDownloadTask return null and throws NullPointerException here.
        return shadowOf(shadowOf(manager()).getRequest(DownloaderAPI.getDownloadTask(context, id).getDownloadId()));
    }

    /** The system finishes the download: the file is written and the broadcast sent. */
    private File complete(String id) throws Exception {
        ShadowDownloadManager.ShadowRequest request = request(id);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File file = new File(request.getDestination().getPath());
        // Three bytes are written so a real file exists at the destination for the path and copy
        // checks.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        // Runs the receivers queued by the broadcast before the caller checks their effects.
        idle();
        return file;
    }

    @Test
    public void downloadGameIsQueuedRecordedAndInstalledWhenComplete() throws Exception {
        DownloaderAPI.registerDownloadCompleteListener(context);
        DownloaderAPI.downloaderGame(context, "com.game", "http://127.0.0.1/files/game.apk", "Game");
        assertEquals("正在下载，请稍候", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager.ShadowRequest request = request("com.game");
        // The game is saved to the app's external downloads folder as the package name plus
        // ".apk", here com.game.apk.
        assertEquals(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "com.game.apk").getPath(),
                request.getDestination().getPath());
        // The first tracked event records the start of the download.
        assertEquals("download_start", ((Map<?, ?>) TCAgent.events.get(0).get("map")).get("param_task_action_type"));

        File file = complete("com.game");
        assertEquals(file.getPath(), DownloaderAPI.getDownloadTask(context, "com.game").getDownloadPath());
        // The install broadcast carries the id of the download that finished.
        assertEquals(request.getId(), broadcasts.get(0).getLongExtra("downloadId", -1));
        assertEquals(1, DownloaderAPI.getDownloadTask(context, DownloadType.APK, DownloadManager.STATUS_SUCCESSFUL).size());

        // finished and still on disk: the install broadcast again, nothing queued
        DownloaderAPI.downloaderGame(context, "com.game", "http://127.0.0.1/files/game.apk", "Game");
        idle();
        assertEquals(2, broadcasts.size());
        // Two requests means the throwaway one from listen plus the first game download, so the
        // second call queued nothing.
        assertEquals(2, shadowOf(manager()).getRequestCount());
    }

    @Test
    public void theUrlIsFetchedAsGivenAndAgainOnceTheUserClearedIt() {
        String url = "http://127.0.0.1/files/game.apk?sig=a%2Fb+c";
        DownloaderAPI.downloaderGame(context, "com.game", url, "Game");
        // The URL is passed on unchanged, with its escapes kept.
        assertEquals(url, request("com.game").getUri().toString());
        assertTrue(request("com.game").getDestination().getPath().endsWith("/com.game.apk"));
        long first = DownloaderAPI.getDownloadTask(context, "com.game").getDownloadId();
        // Removing the request plays the user clearing it, so the next call must queue a new
        // download with a different id.
        manager().remove(first);
        DownloaderAPI.downloaderGame(context, "com.game", url, "Game");
        assertTrue(DownloaderAPI.getDownloadTask(context, "com.game").getDownloadId() != first);
    }

    @Test
    public void resourcesByTypeAndStatus() throws Exception {
        DownloaderAPI.registerDownloadCompleteListener(context);
        File dest = new File(context.getFilesDir(), "saves");
        DownloaderAPI.downloadResource(context, "save1", DownloadType.ARCHIVE, "http://127.0.0.1/s.zip", "Save", dest.getPath(), null, null);
        DownloaderAPI.downloadResource(context, "mod1", DownloadType.MOD, "http://127.0.0.1/m.zip", "Mod", null, "mod1.zip", null);
        DownloaderAPI.downloadResource(context, "pack1", DownloadType.METERIAL_PACKAGE, "http://127.0.0.1/p.zip", "Pack", null, null, null);
        // All three resources are recorded, and they can be filtered by type and then by status.
        assertEquals(3, DownloaderAPI.getDownloadTask(context).size());
        assertEquals(1, DownloaderAPI.getDownloadTask(context, DownloadType.MOD).size());
        assertEquals(0, DownloaderAPI.getDownloadTask(context, DownloadType.MOD, DownloadManager.STATUS_SUCCESSFUL).size());
        // An unknown id gives status -1 and a null task.
        assertEquals(-1, DownloaderAPI.queryDownloadStatus(context, "unknown"));
        assertNull(DownloaderAPI.getDownloadTask(context, "unknown"));

        // running: not queued twice
        request("save1").setStatus(DownloadManager.STATUS_RUNNING);
        DownloaderAPI.downloadResource(context, "save1", DownloadType.ARCHIVE, "http://127.0.0.1/s.zip", "Save", dest.getPath(), null, null);
        // Four requests are the throwaway one plus the three resources, so the running save1 was
        // not queued again.
        assertEquals(4, shadowOf(manager()).getRequestCount());

        // type 2 is copied into its folder; type 3 sends the local broadcast
        complete("save1");
        // The archive is copied into its folder as the resource id plus ".zip".
        assertTrue(new File(dest, "save1.zip").exists());
        complete("mod1");
        // Index 0 belongs to the mod, so completing the archive sent nothing to the recorder.
        assertEquals("mod1", broadcasts.get(0).getStringExtra("resourceId"));

        // finished: other types toast, a mod is fetched again
        complete("pack1");
        DownloaderAPI.downloadResource(context, "pack1", DownloadType.METERIAL_PACKAGE, "http://127.0.0.1/p.zip", "Pack", null, null, null);
        // Asking again for a finished package shows a toast instead of queuing.
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        long oldMod = DownloaderAPI.getDownloadTask(context, "mod1").getDownloadId();
        DownloaderAPI.downloadResource(context, "mod1", DownloadType.MOD, "http://127.0.0.1/m.zip", "Mod", null, "mod1.zip", null);
        ResourceDownloadInfo mod = DownloaderAPI.getDownloadTask(context, "mod1");
        // A finished mod is queued again under a new download id.
        assertTrue(mod.getDownloadId() != oldMod);
    }

    @Test
    public void emptyUrlWifiOnlyAndBadUrl() {
        DownloaderAPI.downloaderGame(context, "com.game", "", "Game");
        // With an empty URL, the app store page for the package is opened instead.
        assertEquals("market://details?id=com.game", nextActivity().getData().toString());
        DownloaderAPI.downloadResource(context, "r", DownloadType.MOD, null, "R", null, null, null);
        assertEquals("下载地址错误", ShadowToast.getTextOfLatestToast());

        DownloaderAPI.initDownloadConfig(true);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        DownloaderAPI.downloaderGame(context, "com.game", "http://127.0.0.1/g.apk", "Game");
        // With wifi-only on and a mobile connection, the download is refused with a toast.
        assertEquals("已设置仅在WiFi下下载", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DownloaderAPI.downloaderGame(context, "com.game", "http://127.0.0.1/g.apk", "Game");
        // Once on wifi the game is queued; the two requests are the throwaway one and this game.
        assertEquals(2, shadowOf(manager()).getRequestCount());

        // a URL without '.' fails and reports download_fail
        DownloaderAPI.downloadResource(context, "bad", DownloadType.MOD, "http://localhost/file", "Bad", null, null, null);
        // The newest tracked event is the one for the failed download.
        assertEquals("download_fail", ((Map<?, ?>) TCAgent.events.get(TCAgent.events.size() - 1).get("map")).get("param_task_action_type"));
    }
}
