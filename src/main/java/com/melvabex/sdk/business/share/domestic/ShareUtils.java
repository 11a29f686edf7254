/*
 * Sends web-page shares to WeChat chats or Moments through the IWXAPI client, and to QQ or Qzone
 * through the Tencent client. Each share first checks that its client is usable and otherwise only
 * shows a toast. Both clients are read from BizConfig when the class loads. The static listener
 * set by shareWithSelectShareChannel is reused by ShareActivity and by dealShareWXCallback. WeChat
 * results arrive later: the transaction string built here starts with the scene name, and
 * dealShareWXCallback reads that prefix back to label the result for the listener and TrackUtil.
 */
package com.melvabex.sdk.business.share.domestic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.melvabex.sdk.business.R;
import com.melvabex.sdk.business.config.BizConfig;
import com.melvabex.sdk.business.share.domestic.activity.ShareActivity;
import com.melvabex.sdk.business.track.TrackUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享的工具类
 */
public class ShareUtils {

    /**
     * One listener shared by every share; each call to shareWithSelectShareChannel replaces it.
     */
    public static ShareListener listener;

    /**
     * Copied from BizConfig once, at class initialisation, so a later assignment to BizConfig.api
     * is not seen here; a null value makes isSupportWechatShare false.
     */
    public static IWXAPI api = BizConfig.api;
    public static Tencent mTencent = BizConfig.mTencent;
    /**
     * Drawable resource id decoded for the WeChat thumbnail when no bitmap is passed; it is -1
     * until a caller sets it.
     */
    public static int launcher_id = -1;

    /**
     * 分享选择分享方式
     *
     * @param context
     * @param title
     * @param description
     * @param path
     * @param url
     */
    public static void shareWithSelectShareChannel(Context context, String title, String description,
                                                   String path, String url, ShareListener listener) {
        ShareUtils.listener = listener;
        // The path argument fills the icon parameter of startAction, so it is the image URL the
        // activity downloads.
        ShareActivity.startAction(context, title, description, path, url);
    }


    /**
     * 分享到微信好友
     * @param context
     * @param title 分享的标题
     * @param content 分享的内容
     * @param targetUrl 跳转 URL
     * @param bitmap 分享的图片
     */
    public static void shareContentToWeChat(Context context, String title, String content
            , String targetUrl, Bitmap bitmap) {
        shareWeChat(context, SendMessageToWX.Req.WXSceneSession, title, content, targetUrl, bitmap);
    }


    /***
     * 分享到微信朋友圈
     * @param context
     * @param title 分享的标题
     * @param content 分享的内容
     * @param targetUrl 跳转 URL
     * @param bitmap 分享的图片
     */
    public static void shareContentToWechatCircle(Context context, String title, String content
            , String targetUrl, Bitmap bitmap) {
        shareWeChat(context, SendMessageToWX.Req.WXSceneTimeline, title, content, targetUrl, bitmap);
    }

    /***
     * 微信分享
     * @param context
     * @param type 分享的类别 好友还是朋友圈
     * @param title 分享的标题
     * @param content 分享的内容
     * @param targetUrl 跳转 URL
     * @param bitmap 分享的图片
     */
    private static void shareWeChat(Context context, int type, String title, String content
            , String targetUrl, Bitmap bitmap) {
        // Needs a non-null api, an installed WeChat and support for the open API; otherwise
        // nothing is sent and only the toast appears.
        if (isSupportWechatShare()) {
            WXWebpageObject webpage = new WXWebpageObject();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), launcher_id);
            }
            // The thumbnail travels as JPEG bytes of a 144x144 copy, built by bmpToByte.
            msg.thumbData = bmpToByte(bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction tag encodes the scene, so dealShareWXCallback can tell a chat share
            // from a Moments share in the reply.
            req.transaction = buildTransaction(type);
            req.message = msg;
            // These fields are set after msg and webpage are attached to req; that still works
            // because req refers to the same objects.
            msg.title = title;
            msg.description = content;
            webpage.webpageUrl = targetUrl;
            req.scene = type;
            api.sendReq(req);
        } else {
            Toast.makeText(context, R.string.share_wx_no_used, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param activity
     * @param title
     * @param targetUrl     跳转地址
     * @param imageUrl      图片地址
     * @param iUiListener   回调
     */
    public static void shareContentToQQ(Activity activity, String title, String targetUrl,
                                        String imageUrl, String content, IUiListener iUiListener) {
        if (isSupportQQShare(activity)) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", targetUrl);
            params.putString("imageUrl", imageUrl);
            params.putString("cflag", String.valueOf(1));
            // The result is delivered to iUiListener; for ShareActivity this also depends on it
            // forwarding onActivityResult to Tencent.onActivityResultData.
            mTencent.shareToQQ(activity, params, iUiListener);
        } else {
            Toast.makeText(activity, R.string.share_qq_no_used, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * @param activity
     * @param title
     * @param summary
     * @param targetUrl  跳转地址
     * @param imageUrls  图片地址集合
     * @param iUiListener
     */
    public static void shareQQZone(Activity activity, String title, String summary, String targetUrl,
                                   ArrayList<String> imageUrls, IUiListener iUiListener ) {
        // Uses the same availability check as QQ, so Qzone shows the QQ toast when it fails.
        if (isSupportQQShare(activity)) {
            Bundle params = new Bundle();
            params.putInt("req_type", 0);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            // Qzone takes a list of image URLs under the imageUrl key, unlike the single string QQ
            // uses.
            params.putStringArrayList("imageUrl", imageUrls);
            mTencent.shareToQzone(activity, params, iUiListener);
        } else {
            Toast.makeText(activity, R.string.share_qq_no_used, Toast.LENGTH_SHORT).show();
        }
    }

    private static byte[] bmpToByte(Bitmap bmp) {
        // extractThumbnail scales and centre-crops to exactly 144x144, so an input of any aspect
        // ratio gives a square thumbnail.
        Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(bmp, 144, 144);  //参数是想要的缩略图的宽和高
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The thumbnail's pixels are freed right after they have been copied into the byte stream.
        thumbBmp.recycle();
        return baos.toByteArray();
    }

    /**
     * The transaction is then used to identify the corresponding request when response
     *
     * @param scene 0 wechat 1 wxcircle
     * @return 叫transaction的标识符。
     */
    private static String buildTransaction(int scene) {
        String type = "";
        // Any scene other than a chat is tagged wxcircle; for example, a Moments share made at
        // time t yields "wxcircle" followed by the digits of t.
        if (scene == SendMessageToWX.Req.WXSceneSession) type = "wechat";
        else type = "wxcircle";
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    public static boolean isInstalledQQ(Context context) {
        try {
            // Looks up the QQ package; any exception, such as NameNotFoundException when QQ is
            // absent, is treated as not installed.
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    public static boolean isSupportQQShare(Context context) {
        // Requires mTencent, an installed QQ, and isSessionValid returning false; when any of
        // these fails, callers show the QQ-unavailable toast instead of sharing.
        return mTencent != null && !mTencent.isSessionValid() && isInstalledQQ(context);
    }

    public static boolean isSupportWechatShare() {
        return api != null && api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**
     * Handles a WeChat response: the transaction prefix picks the share type, and then the
     * listener and TrackUtil receive that type with the same errCode.
     */
    public static void dealShareWXCallback(BaseResp resp) {
        String shareType = null;
        // A transaction with neither prefix leaves shareType null; that null reaches the listener
        // and is used as the tracked event name.
        if (resp.transaction.startsWith("wechat")) shareType = "share_type_wechat";
        else if (resp.transaction.startsWith("wxcircle")) shareType = "share_type_wechat_moment";

        if (listener != null) listener.shareEnd(shareType, resp.errCode);

        HashMap<String, String> map = new HashMap<>();
        map.put("code", "" + resp.errCode);
        map.put("shareType", shareType);
        TrackUtil.logEvent(shareType, map);

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                break;
        }
    }


}
