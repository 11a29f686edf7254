/*
 * Shows a share chooser with WeChat, Moments, QQ and Qzone buttons, filled from the intent extras
 * that startAction writes. When an icon URL is given, a loader downloads it into a bitmap while a
 * progress dialog is shown, and that bitmap becomes the WeChat thumbnail. Each click starts the
 * share through ShareUtils, notifies the shared listener and logs a click event. QQ and Qzone
 * results come back to this activity as IUiListener, which reports to the listener and TrackUtil
 * and then closes the screen. WeChat results are handled by ShareUtils.dealShareWXCallback
 * instead.
 */
package com.melvabex.sdk.business.share.domestic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.melvabex.sdk.business.R;
import com.melvabex.sdk.business.share.domestic.ShareUtils;
import com.melvabex.sdk.business.share.domestic.loader.UrlToBitmapLoader;
import com.melvabex.sdk.business.share.domestic.utils.StaticConstants;
import com.melvabex.sdk.business.track.TrackUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener, IUiListener {

    /**
     * Extra keys shared by startAction, which writes them, and onCreate, which reads them.
     */
    private static final String SHARE_TITLE = "title";
    private static final String SHARE_DESC = "desc";
    private static final String ICON_URL = "icon";
    private static final String SHARE_URL = "url";

    private String title;
    private String desc;
    private String icon;
    private String url;
    /**
     * Thumbnail downloaded from icon; it stays null until the loader returns a bitmap, and in that
     * case ShareUtils decodes launcher_id instead.
     */
    private Bitmap bitmap;

    private ProgressDialog progressDialog;

    private LinearLayout llWechat;
    private LinearLayout llWechatMoment;
    private LinearLayout llQQ;
    private LinearLayout llZone;

    /**
     * Channel of the last click; the Tencent callbacks use it as both the listener's share type
     * and the event name.
     */
    private String shareType;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is displayed.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity_layout);
        // Tapping the background closes the chooser; the channel views have their own listeners,
        // so clicks on them take the share branches instead.
        findViewById(R.id.root).setOnClickListener(this);

        llWechat = findViewById(R.id.ll_wechat);
        llWechat.setOnClickListener(this);
        llWechatMoment = findViewById(R.id.ll_wechat_moment);
        llWechatMoment.setOnClickListener(this);
        llQQ = findViewById(R.id.ll_qq);
        llQQ.setOnClickListener(this);
        llZone = findViewById(R.id.ll_zone);
        llZone.setOnClickListener(this);

        title = getIntent().getStringExtra(SHARE_TITLE);
        desc = getIntent().getStringExtra(SHARE_DESC);
        url = getIntent().getStringExtra(SHARE_URL);
        icon = getIntent().getStringExtra(ICON_URL);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.share_load));
        // The download starts only for a non-empty icon; otherwise bitmap stays null.
        if (!TextUtils.isEmpty(icon)) {
            // restartLoader discards any earlier loader with the same id, which here is the
            // callback's hashCode, so the image is fetched again on each creation.
            getSupportLoaderManager().restartLoader(urlToBitmapLoaderCallback.hashCode()
                    , null, urlToBitmapLoaderCallback);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("code", "" + StaticConstants.SUCCESS);
        TrackUtil.logEvent("page_show_result_ShareEventActivity", map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Safe to recycle here because ShareUtils turns the bitmap into bytes during the click
        // itself.
        if (bitmap != null) bitmap.recycle();
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", "" + StaticConstants.SUCCESS);
        int id = v.getId();
        if (id == R.id.root) {
            finish();
        } else if (id == R.id.ll_wechat) { // 微信好友
            shareType = "share_type_wechat";
            ShareUtils.shareContentToWeChat(this, title, desc, url, bitmap);
            // shareStart runs after the ShareUtils call even if that call only showed the
            // unavailable toast.
            shareStart(shareType);
            TrackUtil.logEvent("click_jump_WECHAT", map);
        } else if (id == R.id.ll_wechat_moment) { // 微信朋友圈
            shareType = "share_type_wechat_moment";
            ShareUtils.shareContentToWechatCircle(this, title, desc, url, bitmap);
            shareStart(shareType);
            TrackUtil.logEvent("click_jump_WECHAT_CIRCLE", map);
        } else if (id == R.id.ll_qq) { // qq
            shareType = "share_type_qq";
            // Argument order: url is the target link, icon is the image URL, and desc comes last
            // as the summary.
            ShareUtils.shareContentToQQ(this, title, url, icon, desc, this);
            shareStart(shareType);
            TrackUtil.logEvent("click_jump_QQ", map);
        } else if (id == R.id.ll_zone) { // 空间
            shareType = "share_type_qzone";
            ArrayList<String> strings = new ArrayList<>();
            // When icon is null, the list holds a single null entry.
            strings.add(icon);
            ShareUtils.shareQQZone(this, title, desc, url, strings, this);
            shareStart(shareType);
            TrackUtil.logEvent("click_jump_QQ_ZONE", map);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Tencent SDK parse the QQ client's result and call onComplete, onError or
        // onCancel on this activity.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object o) {
        // Each callback reports to the listener, logs the outcome and closes the activity, so only
        // one result is handled per visit.
        shareEnd(shareType, StaticConstants.SUCCESS);
        eventShareManager(StaticConstants.SUCCESS, shareType);
        finish();
    }

    @Override
    public void onError(UiError uiError) {
        shareEnd(shareType, StaticConstants.FAIL);
        eventShareManager(StaticConstants.FAIL, shareType);
        finish();
    }

    @Override
    public void onCancel() {
        shareEnd(shareType, StaticConstants.FAIL_CANCLE);
        eventShareManager(StaticConstants.FAIL_CANCLE, shareType);
        finish();
    }

    /**
     * The event is named after the share type itself, matching the event dealShareWXCallback logs
     * for WeChat.
     */
    private void eventShareManager(int code, String shareType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", "" + code);
        map.put("shareType", shareType);
        TrackUtil.logEvent(shareType, map);
    }

    private final LoaderManager.LoaderCallbacks<Bitmap> urlToBitmapLoaderCallback
            = new LoaderManager.LoaderCallbacks<Bitmap>() {
        @Override
        public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
            // The dialog appears when the loader is created and is dismissed in onLoadFinished.
            progressDialog.show();
            return new UrlToBitmapLoader(ShareActivity.this, icon);
        }

        @Override
        public void onLoadFinished(Loader<Bitmap> loader, Bitmap bp) {
            progressDialog.dismiss();
            // A failed download (null) leaves the earlier bitmap in place, normally null, so the
            // launcher-icon fallback is used.
            if (bp != null) {
                ShareActivity.this.bitmap = bp;
            }
        }

        @Override
        public void onLoaderReset(Loader<Bitmap> loader) {
        }
    };

    private void shareStart(String shareType) {
        if (ShareUtils.listener != null) ShareUtils.listener.shareStart(shareType);
    }

    public void shareEnd(String shareType, int errCode) {
        if (ShareUtils.listener != null) ShareUtils.listener.shareEnd(shareType, errCode);
    }

    /**
     * Only the four strings travel in the intent; the listener is passed separately through
     * ShareUtils.listener.
     */
    public static void startAction(Context context, String title, String desc, String icon, String url) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(SHARE_TITLE, title);
        intent.putExtra(SHARE_DESC, desc);
        intent.putExtra(ICON_URL, icon);
        intent.putExtra(SHARE_URL, url);
        context.startActivity(intent);
    }
}
