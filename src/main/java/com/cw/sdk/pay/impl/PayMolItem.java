/*
 * MOL payment option: id `PAY_MOL`, the MOL background, label "Mol Pay", and `showPay` forwards
 * the params to `MolSDK`.
 */
package com.cw.sdk.pay.impl;

import com.cw.sdk.PayParams;
import com.cw.sdk.R;
import com.cw.sdk.pay.MolSDK;
import com.cw.sdk.util.PayWayConstants;

/**
 * PayMolItem.java
 */
public class PayMolItem extends AbstractPayWayItem {
    public PayMolItem() {
    }

    /**
     * Called reflectively by `AbstractPayWayItem.getInstance` when an icon URL is given.
     */
    public PayMolItem(String iconUrl) {
        super(iconUrl);
    }
    @Override
    public int getId() {
        return PayWayConstants.PAY_MOL;
    }

    @Override
    public int getDefaultBgRes() {
        return R.drawable.pay_mol_normal;
    }

    @Override
    public String getDesc() {
        return "Mol Pay";
    }

    @Override
    public void showPay(PayParams params) {
        MolSDK.getInstance().pay(params);
    }
}
