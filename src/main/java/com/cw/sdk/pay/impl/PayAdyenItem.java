/*
 * Adyen payment option: id `PAY_ADYEN`, the credit card background, label "Adyen", and `showPay`
 * forwards the params to `AdyenSDK`.
 */
package com.cw.sdk.pay.impl;

import com.cw.sdk.PayParams;
import com.cw.sdk.R;
import com.cw.sdk.pay.AdyenSDK;
import com.cw.sdk.util.PayWayConstants;

/**
 * PayAdyenItem.java
 */
public class PayAdyenItem extends AbstractPayWayItem {
    public PayAdyenItem() {
    }

    /**
     * Called reflectively by `AbstractPayWayItem.getInstance` when an icon URL is given.
     */
    public PayAdyenItem(String iconUrl) {
        super(iconUrl);
    }

    @Override
    public int getId() {
        return PayWayConstants.PAY_ADYEN;
    }

    @Override
    public int getDefaultBgRes() {
        return R.drawable.pay_creditcard_normal;
    }

    @Override
    public String getDesc() {
        return "Adyen";
    }

    @Override
    public void showPay(PayParams params) {
        AdyenSDK.getInstance().pay(params);
    }
}
