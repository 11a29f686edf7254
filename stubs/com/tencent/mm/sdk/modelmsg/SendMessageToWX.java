// Stand-in for the WeChat SDK (not available here): the share request and its answer.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("wx_scene", scene);
            bundle.putString("wx_title", message.title);
            bundle.putString("wx_description", message.description);
            bundle.putByteArray("wx_thumb", message.thumbData);
            if (message.mediaObject instanceof WXWebpageObject) {
                bundle.putString("wx_webpageUrl", ((WXWebpageObject) message.mediaObject).webpageUrl);
            } else if (message.mediaObject instanceof WXImageObject) {
                bundle.putParcelable("wx_image", ((WXImageObject) message.mediaObject).bitmap);
            }
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
