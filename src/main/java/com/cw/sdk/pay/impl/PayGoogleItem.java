/*
 * Google payment option: id `PAY_GOOGLE`, the Google background, and `showPay` starts
 * `GooglePaySDK`'s purchase flow with the params.
 */
package com.cw.sdk.pay.impl;

import com.cw.sdk.PayParams;
import com.cw.sdk.R;
import com.cw.sdk.pay.GooglePaySDK;
import com.cw.sdk.util.PayWayConstants;

/**
 * PayGoogleItem.java
 */
public class PayGoogleItem extends AbstractPayWayItem {
    public PayGoogleItem() {
    }

    /**
     * Called reflectively by `AbstractPayWayItem.getInstance` when an icon URL is given.
     */
    public PayGoogleItem(String iconUrl) {
        super(iconUrl);
    }
    @Override
    public int getId() {
        return PayWayConstants.PAY_GOOGLE;
    }

    @Override
    public int getDefaultBgRes() {
        return R.drawable.pay_google_normal;
    }

    @Override
    public String getDesc() {
        return "Google In App Billing";
    }

    @Override
    public void showPay(PayParams params) {
        GooglePaySDK.getInstance().startPay(params);
    }
}
