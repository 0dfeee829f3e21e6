/*
 * Stripe payment option: id `PAY_STRIPE`, the credit card background, and `showPay` opens
 * `StripePaySDK`'s card entry dialog.
 */
package com.cw.sdk.pay.impl;

import com.cw.sdk.PayParams;
import com.cw.sdk.R;
import com.cw.sdk.pay.StripePaySDK;
import com.cw.sdk.util.PayWayConstants;

/**
 * PayStripeItem.java
 */
public class PayStripeItem extends AbstractPayWayItem {
    public PayStripeItem() {
    }

    /**
     * Called reflectively by `AbstractPayWayItem.getInstance` when an icon URL is given.
     */
    public PayStripeItem(String iconUrl) {
        super(iconUrl);
    }

    @Override
    public int getId() {
        return PayWayConstants.PAY_STRIPE;
    }

    @Override
    public int getDefaultBgRes() {
        return R.drawable.pay_creditcard_normal;
    }

    @Override
    public String getDesc() {
        return "PayPal";
    }

    @Override
    public void showPay(PayParams params) {
        StripePaySDK.getInstance().pay(params);
    }
}
