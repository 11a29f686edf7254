/*
 * Key names for payment order fields, inherited as constants by InAppBillingAPI through this
 * interface; each string must match exactly, including its case.
 */
package com.melvabex.sdk.business.iab.domestic;

public interface PayOrderKey {
    String APP_KEY = "app_key";
    String QUANTITY = "QUANTITY";
    String PRODUCT_NAME = "PRODUCT_NAME";
    String PRODUCT_ID = "PRODUCT_ID";
    String TYPE = "type";
    String PRICE = "PRICE";
    String MERCHANDISE_ID = "merchandise_id";
    String ACCOUNT = "account";
    String AMOUNTS = "AMOUNTS";
}
