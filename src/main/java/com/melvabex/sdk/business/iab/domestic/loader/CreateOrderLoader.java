/*
 * Creates a payment order on the server away from the main thread. The constructor stores the
 * OrderInfo and calls forceLoad at once. loadInBackground posts the order as JSON to the order
 * path and returns the raw response string.
 */
package com.melvabex.sdk.business.iab.domestic.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.common.okhttp.NetWorkRequest;
import com.melvabex.sdk.business.iab.domestic.bean.OrderInfo;

import org.json.JSONObject;

public class CreateOrderLoader extends AsyncTaskLoader<String> {

    //支付 微信接口
    public static final String PAY_BY_WECHAT = "/box/charge/create_order";
    private OrderInfo info;

    public CreateOrderLoader(Context context, OrderInfo orderInfo) {
        super(context);
        this.info = orderInfo;
        // Calling forceLoad in the constructor starts the request as soon as the loader is built,
        // without waiting for a separate start call.
        forceLoad();
    }

    @Override
    public String loadInBackground() {
        // Any exception while building or sending the request is printed and the loader delivers
        // null, so consumers of the result must handle null.
        String response = null;
        try {
            JSONObject content = new JSONObject();
            content.put("amount", info.getAmount());
            content.put("body", info.getBody());
            content.put("detail", info.getDetail());
            content.put("outOrderId", info.getOut_order_id());
            content.put("platform", info.getPlatform().toString());
            content.put("commodityId",info.getProductId());
            content.put("chargeType", 1);
            response = NetWorkRequest.performRequest(PAY_BY_WECHAT, content.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
