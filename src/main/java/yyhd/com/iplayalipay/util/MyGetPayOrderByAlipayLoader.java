/*
 * Runs the make-order request with the given content on a background thread and delivers the
 * response string.
 */
package yyhd.com.iplayalipay.util;

import android.content.AsyncTaskLoader;
import android.content.Context;

import yyhd.com.iplayalipay.Constants;

/**
 * Des: 支付宝获取交易信息
 */
public class MyGetPayOrderByAlipayLoader extends AsyncTaskLoader<String> {
    protected String content;


    public MyGetPayOrderByAlipayLoader(Context context, String content) {
        super(context);
        this.content = content;
        // Calling forceLoad here starts the request as soon as the loader is constructed.
        forceLoad();
    }

    @Override
    public String loadInBackground() {
        return HttpUtil.httpGetPayOrderMethod(Constants.PAY_MAKE_ORDER,content);
    }

}
