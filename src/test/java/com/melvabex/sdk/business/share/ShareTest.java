/*
 * Drives the share flows end to end: the ShareActivity chooser opened through
 * ShareUtils.shareWithSelectShareChannel, and ShareEventActivity for content and image shares.
 * Each test starts the screen from the intent the caller started, clicks a channel view, then
 * answers as the client would. WeChat answers go through WXEntryActivity with the request's
 * transaction, and QQ answers come back as an activity result. Listener callbacks and TrackUtil
 * events go into one calls list in order, so assertions check the whole sequence. A local HTTP
 * server serves a small PNG as the share icon.
 */
package com.melvabex.sdk.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Host.answerWeChat;
import static testsupport.Host.app;
import static testsupport.Host.await;
import static testsupport.Host.install;
import static testsupport.Host.nextActivity;
import static testsupport.Host.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.melvabex.sdk.business.R;
import com.melvabex.sdk.business.config.BizConfig;
import com.melvabex.sdk.business.config.BizConfigKeys;
import com.melvabex.sdk.business.share.domestic.ShareListener;
import com.melvabex.sdk.business.share.domestic.ShareUtils;
import com.melvabex.sdk.business.share.domestic.activity.ShareActivity;
import com.melvabex.sdk.business.track.TrackUtil;
import com.melvabex.sdk.thirdbizlib.share.activity.ShareEventActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import yyhd.com.iplayalipay.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * Bound to port 0 in setUp, so the icon URL must read back the port it was given.
     */
    private HttpServer iconServer;
    /**
     * A started plain activity that the share screens are launched from.
     */
    private final Activity caller = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        BizConfig.initThirdBizTask(app(), Map.of(BizConfigKeys.WX_THIRD_ID, "wx1", BizConfigKeys.QQ_THIRD_ID, "qq1"));
        // ShareUtils copies BizConfig's clients once per class loader, and the test sandbox keeps one
        ShareUtils.api = BizConfig.api;
        ShareUtils.mTencent = BizConfig.mTencent;
        // Each tracked event is recorded as its type and code entry, interleaved with the listener
        // calls in the same list.
        TrackUtil.setTracker((type, map) -> calls.add("event " + type + " " + map.get("code")));
        iconServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every request with the same PNG and gives its exact length as the content
        // length.
        iconServer.createContext("/icon.png", exchange -> {
            byte[] png = png();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        iconServer.start();
    }

    @After
    public void tearDown() {
        iconServer.stop(0);
        // Both are statics, so they are cleared to keep this test's tracker and result listener
        // from recording into the next test.
        TrackUtil.setTracker(null);
        com.melvabex.sdk.thirdbizlib.share.ShareUtils.listener = null;
    }

    /**
     * Encodes an 8 by 8 red bitmap, which is used both as the served icon and as the image file to
     * share.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Opens the chooser as an app would and waits for its icon. */
    private ShareActivity openChooser() throws InterruptedException {
        ShareUtils.shareWithSelectShareChannel(caller, "Title", "Desc",
                "http://127.0.0.1:" + iconServer.getAddress().getPort() + "/icon.png", "http://game.example/1", new ShareListener() {
                    public void shareStart(String shareType) {
                        calls.add("start " + shareType);
                    }

                    public void shareEnd(String shareType, int code) {
                        calls.add("end " + shareType + " " + code);
                    }
                });
        // Builds ShareActivity from the intent that the chooser call started.
        ShareActivity activity = start(ShareActivity.class, nextActivity());
        // The chooser is taken as ready once its latest dialog stops showing; await polls until
        // then.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    /**
     * Takes the request the activity started for a result and delivers resultCode and data back to
     * it, as the QQ client would.
     */
    private void answerQQ(Activity activity, int resultCode, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
    }

    @Test
    public void shareActivityToWeChatAndMoments() throws Exception {
        install(WXAPIFactory.WECHAT_PACKAGE);
        ShareActivity activity = openChooser();
        activity.findViewById(R.id.ll_wechat).performClick();
        // The chat channel uses the session scene, and the request must carry a thumbnail byte
        // array and the page link.
        Intent request = nextActivity();
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.getIntExtra("wx_scene", -1));
        assertNotNull(request.getByteArrayExtra("wx_thumb"));
        assertEquals("http://game.example/1", request.getStringExtra("wx_webpageUrl"));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // Copies the request's transaction into the response, as the client would when replying.
        resp.transaction = request.getStringExtra("wx_transaction");
        answerWeChat(WXEntryActivity.class, resp);

        activity.findViewById(R.id.ll_wechat_moment).performClick();
        resp.transaction = nextActivity().getStringExtra("wx_transaction");
        // errCode -2 is passed on unchanged as the code in both shareEnd and the tracked event.
        resp.errCode = -2;
        answerWeChat(WXEntryActivity.class, resp);
        // Index 0 is whatever was recorded while the chooser opened, and it is left out. Each
        // share then runs in this order: start, a click_jump event with code 0, end with the
        // client's code, and a share_type event with that same code.
        assertEquals(List.of("start share_type_wechat", "event click_jump_WECHAT 0", "end share_type_wechat 0",
                "event share_type_wechat 0", "start share_type_wechat_moment", "event click_jump_WECHAT_CIRCLE 0",
                "end share_type_wechat_moment -2", "event share_type_wechat_moment -2"), calls.subList(1, calls.size()));

        // Clicking the root view finishes the chooser.
        activity.findViewById(R.id.root).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareActivityToQqAndQzoneWithEachAnswer() throws Exception {
        install(Tencent.QQ_PACKAGE);
        ShareActivity activity = openChooser();
        activity.findViewById(R.id.ll_qq).performClick();
        // A key_response body counts as success, with code 0, and the chooser finishes.
        answerQQ(activity, Activity.RESULT_OK, new Intent().putExtra("key_response", "{}"));
        assertTrue(activity.isFinishing());
        activity = openChooser();
        activity.findViewById(R.id.ll_zone).performClick();
        // The -6 error code in the result is reported as -1, not passed through.
        answerQQ(activity, Activity.RESULT_OK, new Intent().putExtra("key_error_code", -6));
        activity = openChooser();
        activity.findViewById(R.id.ll_qq).performClick();
        // A cancelled result with no data is reported as -2.
        answerQQ(activity, Activity.RESULT_CANCELED, null);
        // Only end and share_type events are kept, because the start and click events of three
        // chooser openings are not what this test checks.
        List<String> ends = new ArrayList<>();
        for (String call : calls) {
            if (call.startsWith("end ") || call.startsWith("event share_type")) {
                ends.add(call);
            }
        }
        assertEquals(List.of("end share_type_qq 0", "event share_type_qq 0", "end share_type_qzone -1", "event share_type_qzone -1",
                "end share_type_qq -2", "event share_type_qq -2"), ends);
    }

    @Test
    public void shareActivityWithoutTheClients() throws Exception {
        // No client package is installed here, so each click shows a toast instead of starting a
        // client. shareStart has still been called for both.
        ShareActivity activity = openChooser();
        activity.findViewById(R.id.ll_wechat).performClick();
        assertEquals("未安装微信客户端，无法分享", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_zone).performClick();
        assertEquals("未安装QQ客户端，无法分享", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.contains("start share_type_wechat") && calls.contains("start share_type_qzone"));
    }

    @Test
    public void shareEventActivityContentAndImageShares() throws Exception {
        List<String> results = new ArrayList<>();
        // This static belongs to the thirdbizlib ShareUtils, a different class from the one used
        // by the chooser; tearDown clears it.
        com.melvabex.sdk.thirdbizlib.share.ShareUtils.listener = new com.melvabex.sdk.thirdbizlib.share.ShareUtils.ShareResultListener() {
            public void success(int shareType) {
                results.add("success " + shareType);
            }

            public void error(int shareType, String msg) {
                results.add("error " + shareType + " " + msg);
            }
        };
        install(WXAPIFactory.WECHAT_PACKAGE);
        install(Tencent.QQ_PACKAGE);
        ShareEventActivity.startAction(caller, "Title", "Desc", "http://game.example/1", "", Map.of("fromPage", "p", "id", "1"));
        ShareEventActivity content = start(ShareEventActivity.class, nextActivity());
        // The moments view uses the timeline scene, while the chat view uses the session scene.
        content.findViewById(R.id.ll_wechat_moment).performClick();
        Intent request = nextActivity();
        assertEquals("Title", request.getStringExtra("wx_title"));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, request.getIntExtra("wx_scene", -1));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = request.getStringExtra("wx_transaction");
        answerWeChat(WXEntryActivity.class, resp);
        // A WeChat reply with the default errCode finishes the screen and reports success with
        // type 1.
        assertTrue(content.isFinishing());

        // A new instance is built from a copy of the same intent, because the first one is
        // finishing.
        content = start(ShareEventActivity.class, new Intent(content.getIntent()));
        content.findViewById(R.id.ll_qq).performClick();
        answerQQ(content, Activity.RESULT_OK, new Intent().putExtra("key_response", "{}"));

        File image = new File(app().getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(png());
        }
        // The image form passes a file path and IMAGE_SHARE_TYPE instead of title, description and
        // link.
        ShareEventActivity.startAction(caller, image.getPath(), ShareEventActivity.IMAGE_SHARE_TYPE, Map.of("fromPage", "p", "id", "1"));
        ShareEventActivity imageShare = start(ShareEventActivity.class, nextActivity());
        imageShare.findViewById(R.id.ll_wechat).performClick();
        request = nextActivity();
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.getIntExtra("wx_scene", -1));
        // The image reaches the WeChat request as the wx_image parcelable.
        assertNotNull(request.getParcelableExtra("wx_image"));
        imageShare.findViewById(R.id.ll_zone).performClick();
        answerQQ(imageShare, Activity.RESULT_CANCELED, null);
        // Type 1 comes from the WeChat moments success, and type 2 with its message comes from the
        // cancelled zone image share.
        assertEquals(List.of("success 1", "error 2 取消"), results);
    }
}
