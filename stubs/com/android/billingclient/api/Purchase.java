// Stand-in for the Play Billing Library's Purchase: the bought sku and its purchase token.
package com.android.billingclient.api;

public class Purchase {
    private final String sku, purchaseToken;

    public Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
