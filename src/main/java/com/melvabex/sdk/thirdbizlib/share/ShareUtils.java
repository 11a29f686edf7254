/*
 * Builds share requests and hands them to the QQ and WeChat clients in TencentManager, so
 * initTencent must have run first. WeChat shares all pass through send, which only hands the
 * request to WeChat; the answer later reaches wxShareResult's observers through
 * WXCallbackActivity. QQ and QZone shares pass a Bundle and the caller's IUiListener straight to
 * the Tencent object, which reports back to that listener.
 */
package com.melvabex.sdk.thirdbizlib.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.melvabex.sdk.thirdbizlib.manager.TencentManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;
import java.util.Observable;

/**
 * Content and image shares to WeChat, moments, QQ and QZone through TencentManager.
 */
public class ShareUtils {

    /**
     * Callback for share results, given the share type and, on failure, a message.
     */
    public interface ShareResultListener {
        void success(int shareType);

        void error(int shareType, String msg);
    }

    /** WeChat share answers, for the screens that wait for them. */
    public static class WXShareResult extends Observable {
        public void notifyResult(BaseResp resp) {
            // java.util.Observable notifies no one unless setChanged is called first.
            setChanged();
            notifyObservers(resp);
        }
    }

    public static ShareResultListener listener;
    public static final WXShareResult wxShareResult = new WXShareResult();

    public static void shareContentToWeChat(Activity activity, String title, String desc, String url) {
        // WXSceneSession sends to a chat, while WXSceneTimeline in the next method posts to
        // moments.
        shareWebpage(SendMessageToWX.Req.WXSceneSession, title, desc, url);
    }

    public static void shareContentToWechatCircle(Activity activity, String title, String desc, String url) {
        shareWebpage(SendMessageToWX.Req.WXSceneTimeline, title, desc, url);
    }

    public static void shareImageToWechat(Bitmap bitmap) {
        shareImage(SendMessageToWX.Req.WXSceneSession, bitmap);
    }

    public static void shareImageToWXCircle(Bitmap bitmap) {
        shareImage(SendMessageToWX.Req.WXSceneTimeline, bitmap);
    }

    private static void shareWebpage(int scene, String title, String desc, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        // The page link is the payload, and title and description become the card's text.
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        send(scene, msg);
    }

    private static void shareImage(int scene, Bitmap bitmap) {
        // The image object is built from the Bitmap itself, so no title or description is set.
        send(scene, new WXMediaMessage(new WXImageObject(bitmap)));
    }

    private static void send(int scene, WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction tags the request with its scene and the current millisecond count, e.g. time
        // 123 in a chat gives "wechat123", so answers can be told apart; two sends in the same
        // millisecond share a tag.
        req.transaction = (scene == SendMessageToWX.Req.WXSceneSession ? "wechat" : "wxcircle") + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // Returns once WeChat has the request; the outcome comes later through WXCallbackActivity.
        TencentManager.iwxapi.sendReq(req);
    }

    public static void shareContentToQQ(Activity activity, String title, String url, String imageUrl, String desc,
                                        IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", url);
        // imageUrl here is a single string, while the QZone methods put a list under the same key.
        params.putString("imageUrl", imageUrl);
        TencentManager.mTencent.shareToQQ(activity, params, listener);
    }

    public static void shareImageToQQOnlyImage(Activity activity, String imagePath, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        // imageLocalUrl takes a path on the device, not a web address.
        params.putString("imageLocalUrl", imagePath);
        TencentManager.mTencent.shareToQQ(activity, params, listener);
    }

    public static void shareQQZone(Activity activity, String title, String desc, String url,
                                   ArrayList<String> imageUrls, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", url);
        params.putStringArrayList("imageUrl", imageUrls);
        TencentManager.mTencent.shareToQzone(activity, params, listener);
    }

    public static void shareImageToQQZoneOnlyImage(Activity activity, String imagePath, IUiListener listener) {
        ArrayList<String> images = new ArrayList<>();
        // QZone takes image paths as a list, so the single path is wrapped in a one-item list.
        images.add(imagePath);
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putStringArrayList("imageUrl", images);
        TencentManager.mTencent.shareToQzone(activity, params, listener);
    }

    public static boolean isInstalledQQ(Context context) {
        // Delegates to the business-layer ShareUtils, named in full because its simple name is the
        // same as this class's.
        return com.melvabex.sdk.business.share.domestic.ShareUtils.isInstalledQQ(context);
    }
}
