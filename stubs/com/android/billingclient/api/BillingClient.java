// Stand-in for the Google Play Billing Library's BillingClient: every purchase flow ends user-cancelled unless a test sets hook.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;

public class BillingClient {
    public interface BillingResponse {
        int OK = 0, USER_CANCELED = 1;
    }

    /** Test code only: a purchase token buys the sku, null cancels the flow. */
    public interface PurchaseHook {
        String purchaseTokenFor(String sku);
    }

    public static PurchaseHook hook;
    public static String lastSku;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Returns OK with no connection set up, since this stub has no startConnection. The Play
     * Billing Library instead reports SERVICE_DISCONNECTED for a flow launched before it has
     * connected.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = lastSku = params.sku;
        final String token = hook == null ? null : hook.purchaseTokenFor(sku);
        Log.d("BillingClient", "launchBillingFlow " + sku + " -> " + (token == null ? "USER_CANCELED" : token));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (token == null) listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                else listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(new Purchase(sku, token)));
            }
        });
        return BillingResponse.OK;
    }
}
