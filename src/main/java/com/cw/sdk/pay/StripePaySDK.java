/*
 * Takes a card payment through Stripe in three steps. `CreditCardDialog` collects the card, and
 * Stripe turns it into a token using the publishable key. `ChargeAsyncTask` then posts the token
 * and order ID to `chargeUrl` and reports success through `CWSDK.onPayResult`. `init` must run
 * before `pay` so the key and URL are set. The dialog, spinner and current params are shared
 * fields, so a new `pay` call replaces the state the pending callbacks read.
 */
package com.cw.sdk.pay;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cw.sdk.CWSDK;
import com.cw.sdk.PayParams;
import com.cw.sdk.PayResult;
import com.cw.sdk.R;
import com.cw.sdk.SDKParams;
import com.cw.sdk.utils.CWHttpUtils;
import com.cw.sdk.view.loading.KProgressHUD;
import com.cw.sdk.view.pay.CreditCardDialog;
import com.google.gson.Gson;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.exception.AuthenticationException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * StripePaySDK.java Stripe支付
 */
public class StripePaySDK {
    private static StripePaySDK instance;
    /**
     * Both are set by `init`: the key is used to build the `Stripe` client, the URL is the charge
     * endpoint.
     */
    private String publishKey, chargeUrl;
    /**
     * Kept so `onPostExecute` can close it after a successful charge; on failure it stays open so
     * the user can retry.
     */
    private CreditCardDialog creditCardDialog;
    /**
     * Assigned after the dialog is shown and read only when building the `PayResult`.
     */
    private PayParams payParams;
    /**
     * Created on the first buy click and reused for later attempts.
     */
    private KProgressHUD hud;

    public static StripePaySDK getInstance() {
        if (instance == null) {
            instance = new StripePaySDK();
        }
        return instance;
    }

    private StripePaySDK() {
    }

    public void init(SDKParams sdkParams) {
        publishKey = sdkParams.getString("stripe_publish_key");
        chargeUrl = sdkParams.getString("stripe_charge_url");
    }

    public void pay(final PayParams params) {
        creditCardDialog = new CreditCardDialog(CWSDK.getInstance().getContext(), params, new CreditCardDialog.BtnClickListener() {
            @Override
            public void onBuyClick(Card card) {
                try {
                    if (hud == null) {
                        hud = KProgressHUD.create(CWSDK.getInstance().getContext())
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                    }
                    // Showing is posted to the UI thread through the context's `runOnUiThread`.
                    CWSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hud.show();
                        }
                    });
                    Stripe stripe = new Stripe(CWSDK.getInstance().getContext(), publishKey);
                    // Tokenization is asynchronous; exactly one of `onSuccess` or `onError` is
                    // expected to follow.
                    stripe.createToken(
                            card,
                            new TokenCallback() {
                                public void onSuccess(Token token) {
                                    String tokenID = token.getId();
                                    String orderID = params.getOrderID();
                                    // The argument order must match `doInBackground`: token first,
                                    // order ID second.
                                    new ChargeAsyncTask().execute(tokenID, orderID);
                                }

                                // On a tokenizing error the spinner is hidden and Stripe's message
                                // is shown, while the card dialog remains open.
                                public void onError(Exception error) {
                                    hud.dismiss();
                                    Toast.makeText(CWSDK.getInstance().getContext(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                }
                            });

                } catch (AuthenticationException e) {
                    e.printStackTrace();
                    hud.dismiss();
                    Toast.makeText(CWSDK.getInstance().getContext(), R.string.cw_toast_stripe_pay_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        creditCardDialog.show();
        payParams = params;
    }

    /**
     * Runs the charge request off the main thread and handles the reply on it.
     */
    private class ChargeAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            String tokenID = args[0];
            String orderID = args[1];

            Map<String, String> map = new HashMap<>();
            map.put("tokenID", tokenID);
            map.put("orderID", orderID);
            // The raw response body is passed unchanged to `onPostExecute`.
            return CWHttpUtils.httpPost(chargeUrl, map);
        }

        @Override
        protected void onPostExecute(String responseString) {
            try {
                // `onPostExecute` already runs on the main thread, so this post only defers the
                // dismiss.
                if (hud.isShowing()) {
                    CWSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hud.dismiss();
                        }
                    });
                }
                // A null or non-JSON response throws into the catch and shows the failure toast.
                JSONObject respJson = new JSONObject(responseString);
                // Only `state == 1` counts as success; a missing `state` reads as 0 through
                // `optInt` and takes the failure branch.
                if (respJson.optInt("state") == 1) {
                    creditCardDialog.dismiss();
                    if (payParams != null) {
                        PayResult payResult = new PayResult();
                        payResult.setProductID(payParams.getProductId());
                        payResult.setProductName(payParams.getProductName());
                        // The result's extension carries the full original `PayParams` as JSON.
                        payResult.setExtension(new Gson().toJson(payParams));
                        CWSDK.getInstance().onPayResult(payResult);
                    }
                } else {
                    CWSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CWSDK.getInstance().getContext(), R.string.cw_toast_stripe_pay_failed, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(CWSDK.getInstance().getContext(), R.string.cw_toast_stripe_pay_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }


}
