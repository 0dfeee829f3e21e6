/*
 * Plugin payment option: id `PAY_PLUGIN`, the Google background, and `showPay` launches the
 * external pay app through `PluginPaySDK`.
 */
package com.cw.sdk.pay.impl;

import com.cw.sdk.PayParams;
import com.cw.sdk.R;
import com.cw.sdk.pay.PluginPaySDK;
import com.cw.sdk.util.PayWayConstants;

/**
 * PaymentPluginItem.java
 */
public class PaymentPluginItem extends AbstractPayWayItem {
    public PaymentPluginItem() {
    }

    /**
     * Called reflectively by `AbstractPayWayItem.getInstance` when an icon URL is given.
     */
    public PaymentPluginItem(String iconUrl) {
        super(iconUrl);
    }
    @Override
    public int getId() {
        return PayWayConstants.PAY_PLUGIN;
    }

    @Override
    public int getDefaultBgRes() {
        return R.drawable.pay_google_normal;
    }

    @Override
    public String getDesc() {
        return "PaymentPlugin";
    }

    @Override
    public void showPay(PayParams params) {
        PluginPaySDK.getInstance().pay(params);
    }
}
