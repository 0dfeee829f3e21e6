/*
 * Defines integer payment method codes and a SparseArray from some of those codes to the names of
 * their item classes. The codes are not contiguous.
 */
package com.cw.sdk.util;

import android.util.SparseArray;

public final class PayWayConstants {
    /** Google Play */
    public final static int PAY_GOOGLE = 1;
    /** MOL */
    public final static int PAY_MOL = 3;
    /** My Card */
    public final static int PAY_MYCARD = 4;
    /** PayPal */
    public final static int PAY_PAYPAL = 5;
    /** Stripe */
    public final static int PAY_STRIPE = 6;
    /** BluePay */
    public final static int PAY_BLUEPAY = 7;
    /** 通用插件支付 */
    public final static int PAY_PLUGIN = 8;
    /** Adyen */
    public final static int PAY_ADYEN = 9;
    /** 华为支付 */
    public final static int PAY_HUAWEI = 100;
    /** 当有新的支付方式时，需要填入这个Map里面 */
    public static SparseArray<String> payWayItemClasses = new SparseArray<String>() {
        {
            // Each key is one of the codes above, and each value is a fully qualified class name
            // stored as a string.
            put(PAY_GOOGLE, "com.cw.sdk.pay.impl.PayGoogleItem");
            put(PAY_MOL, "com.cw.sdk.pay.impl.PayMolItem");
            put(PAY_PAYPAL, "com.cw.sdk.pay.impl.PayPayPalItem");
            put(PAY_STRIPE, "com.cw.sdk.pay.impl.PayStripeItem");
            put(PAY_PLUGIN, "com.cw.sdk.pay.impl.PaymentPluginItem");
            put(PAY_ADYEN, "com.cw.sdk.pay.impl.PayAdyenItem");
        }
    };
}
