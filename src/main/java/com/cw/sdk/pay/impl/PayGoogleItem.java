package com.cw.sdk.pay.impl;

import com.cw.sdk.PayParams;
import com.cw.sdk.R;
import com.cw.sdk.pay.GooglePaySDK;

/**
 * PayGoogleItem.java
 */
public class PayGoogleItem extends AbstractPayWayItem {
    public PayGoogleItem() {
    }

    public PayGoogleItem(String iconUrl) {
        super(iconUrl);
    }
    @Override
    public int getId() {
        return 1;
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
