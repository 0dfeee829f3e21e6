/*
 * Creates a MOL payment order on the game server and opens the returned payment page. initSDK
 * stores mol_pay_url. pay posts order id, product name, price, currency, the user id and an md5
 * sign from a background thread, then moves to the main thread to act on the reply. State 1 opens
 * data.paymentUrl; otherwise a non-empty string in data is shown as a toast.
 */
package com.cw.sdk.pay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.cw.sdk.CWSDK;
import com.cw.sdk.PayParams;
import com.cw.sdk.SDKParams;
import com.cw.sdk.log.Log;
import com.cw.sdk.utils.CWHttpUtils;
import com.cw.sdk.utils.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * MolSDK.java MOL 支付: 向服务器下单后打开支付页面
 */
public class MolSDK {
    private static final String TAG = "MolSDK";
    private static MolSDK instance;
    private String payUrl;

    public static MolSDK getInstance() {
        if (instance == null) {
            instance = new MolSDK();
        }
        return instance;
    }

    private MolSDK() {
    }

    public void initSDK(SDKParams params) {
        payUrl = params.getString("mol_pay_url");
    }

    public void pay(final PayParams params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CWSDK sdk = CWSDK.getInstance();
                String orderID = params.getOrderID();
                // The same decimal text is sent and signed, e.g. price 499 signs orderID + "499" +
                // app key.
                String price = String.valueOf(params.getPrice());
                Map<String, String> map = new HashMap<>();
                map.put("orderID", orderID);
                map.put("productName", params.getProductName());
                map.put("price", price);
                map.put("currency", params.getCurrencyCode());
                // The user id is read straight from the current UToken, so pay needs a token to
                // exist and belongs after login.
                map.put("userID", String.valueOf(sdk.getUToken().getUserID()));
                map.put("sign", EncryptUtils.md5(orderID + price + sdk.getAppKey()));
                String response = CWHttpUtils.httpPost(payUrl, map);
                Log.d(TAG, "order " + orderID + ": " + response);
                final JSONObject json;
                try {
                    // A null or non-JSON reply ends the payment here with only a stack trace, and
                    // nothing is shown to the user.
                    json = new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                sdk.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (json.optInt("state") == 1) {
                            // A state 1 reply is expected to carry data as an object with
                            // paymentUrl, which opens with ACTION_VIEW in whichever app handles
                            // the URI.
                            Uri uri = Uri.parse(json.optJSONObject("data").optString("paymentUrl"));
                            sdk.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } else if (json.opt("data") instanceof String && !TextUtils.isEmpty(json.optString("data"))) {
                            Toast.makeText(sdk.getContext(), json.optString("data"), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }
}
