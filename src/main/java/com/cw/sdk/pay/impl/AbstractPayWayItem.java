/*
 * Base class for the selectable payment methods. Each subclass supplies an id, a default
 * background, a label and a `showPay` that delegates to a payment SDK. `getInstance` keeps one
 * item per pay-way id and creates it by reflection from the class name that
 * `PayWayConstants.payWayItemClasses` maps to that id. The first icon URL passed is kept: later
 * calls return the cached item regardless of their `iconUrl`.
 */
package com.cw.sdk.pay.impl;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.cw.sdk.PayParams;
import com.cw.sdk.util.PayWayConstants;

import java.lang.reflect.Constructor;

/**
 * AbstractPayWayItem.java
 */
public abstract class AbstractPayWayItem {
    /**
     * 支付项的id
     *
     * @return
     */
    abstract public int getId();

    /**
     * 支付项的默认背景资源
     *
     * @return
     */
    abstract public int getDefaultBgRes();

    /**
     * 支付项的描述
     *
     * @return
     */
    abstract public String getDesc();

    /**
     * 显示支付项
     *
     * @param params
     */
    abstract public void showPay(PayParams params);

    private String iconUrl;

    /**
     * With no icon URL the item holds "" rather than null.
     */
    public AbstractPayWayItem() {
        this("");
    }

    public AbstractPayWayItem(String iconUrl) {
        this.iconUrl = iconUrl;
    }


    /**
     * Cache keyed by pay-way id; a failed creation is not stored, so the next call tries again.
     */
    private static SparseArray<AbstractPayWayItem> payWayItems = new SparseArray<>();

    public static AbstractPayWayItem getInstance(int payWayId, String iconUrl) {
        Log.d("CWSDK", "AbstractPayWayItem.getInstance:payWayId=" + payWayId + " iconUrl=" + iconUrl);
        AbstractPayWayItem item = payWayItems.get(payWayId);
        if (item == null) {
            // An id with no mapped class gives a null name, `Class.forName` throws, and the method
            // returns null.
            String className = PayWayConstants.payWayItemClasses.get(payWayId);
            try {
                Class<?> clazz = Class.forName(className);
                if (TextUtils.isEmpty(iconUrl)) {
                    item = (AbstractPayWayItem) clazz.newInstance();
                } else {
                    // Each subclass needs an accessible constructor taking one `String`, or
                    // creation fails and null is returned.
                    Constructor<?> constructor = clazz.getDeclaredConstructor(
                            String.class);
                    item = (AbstractPayWayItem) constructor.newInstance(iconUrl);
                }
                payWayItems.put(payWayId, item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
