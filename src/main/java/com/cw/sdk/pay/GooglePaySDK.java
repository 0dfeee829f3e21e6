/*
 * Runs a Google Play purchase and confirms it with the game server before reporting success.
 * initSDK must run first to store callback_url_google. startPay builds a BillingClient whose
 * listener receives purchase updates, then launches the billing flow for the product id. Each
 * purchase returned is posted, with its token and an md5 sign, to the callback URL on a new
 * thread. Only a reply with state 1 produces a PayResult, which is delivered to CWSDK on the main
 * thread; a cancelled, failed or unconfirmed purchase produces no result.
 */
package com.cw.sdk.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.cw.sdk.CWSDK;
import com.cw.sdk.PayParams;
import com.cw.sdk.PayResult;
import com.cw.sdk.SDKParams;
import com.cw.sdk.log.Log;
import com.cw.sdk.utils.CWHttpUtils;
import com.cw.sdk.utils.EncryptUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * GooglePaySDK.java Google Play 内购, 购买后由服务器校验
 */
public class GooglePaySDK {
    private static final String TAG = "GooglePaySDK";
    private static GooglePaySDK instance;
    /**
     * Set by initSDK and null before that.
     */
    private String callbackUrl;

    public static GooglePaySDK getInstance() {
        if (instance == null) {
            instance = new GooglePaySDK();
        }
        return instance;
    }

    private GooglePaySDK() {
    }

    public void initSDK(SDKParams params) {
        callbackUrl = params.getString("callback_url_google");
    }

    public void startPay(final PayParams params) {
        Activity activity = CWSDK.getInstance().getContext();
        // A new client is built for each purchase, and the listener captures params, so every
        // purchase it reports is checked against this order.
        BillingClient client = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                // Any response other than OK, a user cancel included, stops here without calling
                // onPayResult.
                if (responseCode != BillingClient.BillingResponse.OK || purchases == null) {
                    Log.d(TAG, "not paid, response " + responseCode);
                    return;
                }
                for (Purchase purchase : purchases) {
                    check(params, purchase);
                }
            }
        }).build();
        // Needs the current Activity from CWSDK, so startPay is only meaningful while the SDK
        // holds one.
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(params.getProductId()).build());
    }

    private void check(final PayParams params, final Purchase purchase) {
        // httpPost returns its reply synchronously, so the check runs on its own thread and not on
        // the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String orderID = params.getOrderID();
                Map<String, String> map = new HashMap<>();
                map.put("orderID", orderID);
                map.put("productID", purchase.getSku());
                map.put("purchaseToken", purchase.getPurchaseToken());
                // The signed string is orderID, then the purchase token, then the app key, joined
                // with no separator; changing the order changes the hash.
                map.put("sign", EncryptUtils.md5(orderID + purchase.getPurchaseToken() + CWSDK.getInstance().getAppKey()));
                String response = CWHttpUtils.httpPost(callbackUrl, map);
                Log.d(TAG, "check " + orderID + ": " + response);
                try {
                    // A null or non-JSON reply throws, is caught below and is treated as
                    // unconfirmed, just like a state other than 1.
                    if (new JSONObject(response).optInt("state") != 1) return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                final PayResult result = new PayResult();
                result.setProductID(params.getProductId());
                result.setProductName(params.getProductName());
                // Gson writes every PayParams field, so extension carries the whole order,
                // including orderID and price.
                result.setExtension(new Gson().toJson(params));
                // Delivery goes back to the main thread so code reacting to the result can touch
                // the UI.
                CWSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CWSDK.getInstance().onPayResult(result);
                    }
                });
            }
        }).start();
    }
}
