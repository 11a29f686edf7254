// Stand-in for the WeChat SDK (not available here): the sign-in request and its answer (the auth code).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("wx_scope", scope);
            bundle.putString("wx_state", state);
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String lang;
        public String country;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("wx_code", code);
            bundle.putString("wx_state", state);
            bundle.putString("wx_lang", lang);
            bundle.putString("wx_country", country);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("wx_code");
            state = bundle.getString("wx_state");
            lang = bundle.getString("wx_lang");
            country = bundle.getString("wx_country");
        }
    }
}
