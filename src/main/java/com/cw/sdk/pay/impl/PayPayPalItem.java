/*
 * PayPal payment option: id `PAY_PAYPAL`, the PayPal background, and `showPay` forwards the params
 * to the `PayPalNativeSDK` instance.
 */
package com.cw.sdk.pay.impl;

import com.cw.sdk.PayParams;
import com.cw.sdk.R;
import com.cw.sdk.pay.PayPalNativeSDK;
import com.cw.sdk.util.PayWayConstants;

/**
 * PayPayPalItem.java
 */
public class PayPayPalItem extends AbstractPayWayItem {
    public PayPayPalItem() {
    }

    /**
     * Called reflectively by `AbstractPayWayItem.getInstance` when an icon URL is given.
     */
    public PayPayPalItem(String iconUrl) {
        super(iconUrl);
    }

    @Override
    public int getId() {
        return PayWayConstants.PAY_PAYPAL;
    }

    @Override
    public int getDefaultBgRes() {
        return R.drawable.pay_paypal_normal;
    }

    @Override
    public String getDesc() {
        return "PayPal for Android Client";
    }

    @Override
    public void showPay(PayParams params) {
        PayPalNativeSDK.INSTANCE.pay(params);
    }
}
