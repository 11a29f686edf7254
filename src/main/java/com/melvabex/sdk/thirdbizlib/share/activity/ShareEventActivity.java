/*
 * Shows a share sheet with WeChat chat, WeChat Moments, QQ and QZone targets, and passes the
 * chosen target to ShareUtils with either link content (title, description, URL, icon) or a single
 * local image. The static startAction overloads put the content into the launching Intent and
 * store fromPage and gameId in static fields. onCreate reads the extras back and, for image
 * shares, decodes the icon path into a Bitmap. WeChat results come back through the
 * ShareUtils.wxShareResult observable into update, and QQ/QZone results come through the Tencent
 * IUiListener callbacks. Every result path finishes the activity.
 */
package com.melvabex.sdk.thirdbizlib.share.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.melvabex.sdk.thirdbizlib.R;
import com.melvabex.sdk.thirdbizlib.manager.TencentManager;
import com.melvabex.sdk.thirdbizlib.share.ShareUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ShareEventActivity extends AppCompatActivity implements View.OnClickListener, Observer, IUiListener {

    public static final String TYPE = "type";
    private static final String URL = "url";
    private static final String TITLE = "title";
    private static final String DESC = "desc";
    private static final String ICON = "icon";
    private static final int SHARE_TYPE_WECHAT = 0;
    private static final int SHARE_TYPE_WECHAT_MOMENT = 1;
    private static final String SHARE_GROUP_TYPE = "share_group";
    private static final String SHARE_ONE_TYPE = "share_one";
    public static final int COMMONT_SHARE_TYPE = 1;
    public static final int IMAGE_SHARE_TYPE = 2;
    private static final String PARAMS_SHARE_TYPE_KEY = "PARAMS_SHARE_TYPE_KEY";
    /**
     * fromPage and gameId are static, so they hold the values from the most recent startAction
     * call and are shared by every instance; they are written after startActivity is called.
     */
    private static String fromPage = "";
    private static String gameId;
    private static int chatType;
    private String url;
    private String title;
    private String desc;
    private String icon;
    private LinearLayout llWechat;
    private LinearLayout llWechatMoment;
    private LinearLayout llQQ;
    private LinearLayout llZone;
    private Bitmap bitmap;

    /**
     * Chooses between link content (COMMONT_SHARE_TYPE) and image (IMAGE_SHARE_TYPE); any other
     * value matches no branch in onClick, so a tap starts no share.
     */
    private int shareType = COMMONT_SHARE_TYPE;
    /**
     * Records whether the last share went to a single chat (share_one) or a group surface
     * (share_group); it is set in onActivityResult and update.
     */
    private String type = SHARE_ONE_TYPE;
    /**
     * Remembers which WeChat target was tapped, because the WeChat result reaches update later
     * without saying which target it came from; the default 0 equals SHARE_TYPE_WECHAT.
     */
    private int shareTypeWay;

    private BroadcastReceiver wechatShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Link-share launcher: dataMap must be non-null, and a missing "fromPage" or "id" key simply
     * stores null.
     */
    public static void startAction(Context context, String title, String desc, String url, String icon, Map<String, String> dataMap) {
        Intent intent = new Intent(context, ShareEventActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(DESC, desc);
        intent.putExtra(URL, url);
        intent.putExtra(ICON, icon);
        intent.putExtra(PARAMS_SHARE_TYPE_KEY, COMMONT_SHARE_TYPE);
        context.startActivity(intent);
        fromPage = dataMap.get("fromPage");
        gameId = dataMap.get("id");
    }

    /**
     * Launcher for callers that pick the share type; for IMAGE_SHARE_TYPE the icon is a file path
     * that onCreate decodes, and title, desc and url are read as null.
     */
    public static void startAction(Context context, String icon, int type, Map<String, String> dataMap) {
        Intent intent = new Intent(context, ShareEventActivity.class);
        intent.putExtra(PARAMS_SHARE_TYPE_KEY, type);
        intent.putExtra(ICON, icon);
        context.startActivity(intent);
        fromPage = dataMap.get("fromPage");
        gameId = dataMap.get("id");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity_layout);
        // Registers before any share can start so the WeChat result is not missed; onDestroy
        // removes it so the static observable does not keep this activity reachable.
        ShareUtils.wxShareResult.addObserver(this);
        // A tap on the root layout outside the targets dismisses the sheet.
        findViewById(R.id.root).setOnClickListener(this);
        llWechat = findViewById(R.id.ll_wechat);
        llWechat.setOnClickListener(this);
        llWechatMoment = findViewById(R.id.ll_wechat_moment);
        llWechatMoment.setOnClickListener(this);
        llQQ = findViewById(R.id.ll_qq);
        llQQ.setOnClickListener(this);
        llZone = findViewById(R.id.ll_zone);
        llZone.setOnClickListener(this);
        this.title = getIntent().getStringExtra(TITLE);
        this.desc = getIntent().getStringExtra(DESC);
        this.url = getIntent().getStringExtra(URL);
        this.icon = getIntent().getStringExtra(ICON);
        // If the extra is absent, the activity falls back to link sharing.
        this.shareType = getIntent().getIntExtra(PARAMS_SHARE_TYPE_KEY, COMMONT_SHARE_TYPE);
        if (shareType == IMAGE_SHARE_TYPE) {
            try {
                // decodeFile returns null for a path it cannot decode rather than throwing, so
                // bitmap can stay null and is then passed to the image share calls.
                bitmap = BitmapFactory.decodeFile(icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareUtils.wxShareResult.deleteObserver(this);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch keeps that from interrupting destruction.
            if (wechatShareReceiver != null) {
                unregisterReceiver(wechatShareReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.root) {
            finish();
        } else if (viewId == R.id.ll_wechat) {
            // Set before the share call so that update can later map the WeChat result to a
            // single-chat share.
            shareTypeWay = SHARE_TYPE_WECHAT;
            if (shareType == COMMONT_SHARE_TYPE) {
                ShareUtils.shareContentToWeChat(this, title, desc, url);
            } else if (shareType == IMAGE_SHARE_TYPE) {
                ShareUtils.shareImageToWechat(bitmap);
            }
            handleWechatShare();
        } else if (viewId == R.id.ll_wechat_moment) {
            shareTypeWay = SHARE_TYPE_WECHAT_MOMENT;
            if (shareType == COMMONT_SHARE_TYPE) {
                ShareUtils.shareContentToWechatCircle(this, title, desc, url);
            } else if (shareType == IMAGE_SHARE_TYPE) {
                ShareUtils.shareImageToWXCircle(bitmap);
            }
            handleWechatShare();
        } else if (viewId == R.id.ll_qq) {
            if (shareType == COMMONT_SHARE_TYPE) {
                // TextUtils.isEmpty is true for both null and "", so the QQ call always receives a
                // non-null icon string.
                ShareUtils.shareContentToQQ(this, title, url, TextUtils.isEmpty(icon) ? "" : icon, desc, this);
            } else if (shareType == IMAGE_SHARE_TYPE) {
                ShareUtils.shareImageToQQOnlyImage(this, icon, this);
            }
            handleQQShare();
        } else if (viewId == R.id.ll_zone) {
            // QZone takes a list of images; this one always holds exactly one entry, which is ""
            // when icon is null or empty.
            ArrayList<String> imagesList = new ArrayList<>();
            imagesList.add(TextUtils.isEmpty(icon) ? "" : icon);
            if (shareType == COMMONT_SHARE_TYPE) {
                ShareUtils.shareQQZone(this, title, desc, url, imagesList, this);
            } else if (shareType == IMAGE_SHARE_TYPE) {
                ShareUtils.shareImageToQQZoneOnlyImage(this, icon, this);
            }
            handleQQShare();
        }
    }

    /**
     * True only when the Tencent session is not valid and QQ is installed.
     */
    public boolean handleQQShare() {
        return !TencentManager.mTencent.isSessionValid() && ShareUtils.isInstalledQQ(this);
    }

    /**
     * True when the WeChat app is installed and supports the API.
     */
    public boolean handleWechatShare() {
        //已安装 true
        return TencentManager.iwxapi.isWXAppInstalled() && TencentManager.iwxapi.isWXAppSupportAPI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10103: QQ share, 10104: QZone share
        if (requestCode == 10103) {
            type = SHARE_ONE_TYPE;
        } else if (requestCode == 10104) {
            type = SHARE_GROUP_TYPE;
        }
        // The Tencent SDK parses the QQ/QZone result and calls back into this activity's
        // onComplete, onError or onCancel, and each of those finishes it.
        Tencent.onActivityResultData(requestCode,resultCode,data,this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg is ignored, so any notification from the observable maps the target to a type and
        // finishes; no ShareUtils.listener call is made on this path.
        switch (shareTypeWay) {
            case SHARE_TYPE_WECHAT:
                type = SHARE_ONE_TYPE;
                break;
            case SHARE_TYPE_WECHAT_MOMENT:
                type = SHARE_GROUP_TYPE;
                break;
        }
        finish();
    }

    @Override
    public void onComplete(Object o) {
        shareSuccess();
        finish();
    }

    @Override
    public void onError(UiError uiError) {
        shareError(uiError.errorMessage);
        finish();
    }

    @Override
    public void onCancel() {
        // A user cancel is reported to the listener as an error with a fixed message.
        shareError("取消");
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Calls the static ShareUtils.listener only when it is set; shareType tells the listener
     * whether a link or an image was shared.
     */
    private void shareSuccess(){
        if (ShareUtils.listener != null){
            ShareUtils.listener.success(shareType);
        }
    }

    private void shareError(String msg){
        if (ShareUtils.listener != null){
            ShareUtils.listener.error(shareType,msg);
        }
    }
}
