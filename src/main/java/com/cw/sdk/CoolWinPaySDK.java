/*
 * Turns a purchase request into a dialog where the player picks a payment method. init hands the
 * same SDKParams to each payment back end. pay throttles repeated calls, sets the currency and
 * unpacks the JSON carried in the product id. It then builds the list of offered ways with their
 * icons and shows PayDialog, falling back to a one-way dialog if showing fails. The instance is
 * created lazily, and lastPayTime is the only state kept between pay calls.
 */
package com.cw.sdk;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.cw.sdk.pay.AdyenSDK;
import com.cw.sdk.pay.GooglePaySDK;
import com.cw.sdk.pay.MolSDK;
import com.cw.sdk.pay.PayPalNativeSDK;
import com.cw.sdk.pay.PluginPaySDK;
import com.cw.sdk.pay.StripePaySDK;
import com.cw.sdk.pay.impl.AbstractPayWayItem;
import com.cw.sdk.util.PayWayConstants;
import com.cw.sdk.view.pay.PayDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

//can use map instead, ex (int, xxxItem)
public class CoolWinPaySDK implements IPay {
	private static CoolWinPaySDK instance;

	private CoolWinPaySDK() {}
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static CoolWinPaySDK getInstance() {
		if(instance == null){
			instance = new CoolWinPaySDK();
		}
		return instance;
	}

	/**
	 * Passes the same params to all six payment back ends, in this order.
	 */
	public void init(SDKParams params) {
		GooglePaySDK.getInstance().initSDK(params);
		MolSDK.getInstance().initSDK(params);
		PayPalNativeSDK.INSTANCE.init(params);
		PluginPaySDK.getInstance().init(params);
		StripePaySDK.getInstance().init(params);
		AdyenSDK.getInstance().init(params);
	}
	/**
	 * Time in ms of the last accepted pay call; the starting value 0 lets the first call through.
	 */
	private long lastPayTime = 0;

	public void pay(final PayParams params) {
		// A call within 2000 ms of the last accepted one is dropped silently: a second tap 500 ms
		// later returns with no dialog. The time is stored only for accepted calls, so dropped
		// taps don't extend the window.
		if (System.currentTimeMillis() - lastPayTime < 2000) {
			return;
		}
		lastPayTime = System.currentTimeMillis();
		Log.d("CWSDK", params.toString());
		// Both branches overwrite the caller's currency: a non-empty default_currency wins,
		// otherwise USD is used.
		String defaultCurrency = CWSDK.getInstance().getSDKParams().getString("default_currency");
		if(!TextUtils.isEmpty(defaultCurrency)){
			params.setCurrencyCode(defaultCurrency);
		}else{
			params.setCurrencyCode("USD");
		}
		// productId 中是 JSON：productId、level、show、payWay 以及各支付方式的图标
		try {
			String extension = params.getProductId();
			// The raw JSON string is kept as the extension before the product id is replaced by
			// the plain id read from it.
			params.setExtension(extension);
			// Malformed JSON throws here, and the outer catch ends pay with no dialog. Missing
			// keys give an empty string, 0 or false from the opt getters.
			final JSONObject extObj = new JSONObject(
					params.getProductId());
			String productId = extObj
					.optString("productId");
			final int showLevel = extObj.optInt("level");
			final boolean showAble = extObj.optBoolean("show");
			final String payWayStr = extObj.optString("payWay");

			params.setProductId(productId);
			// Maps each way id to its icon string; a key absent from the JSON maps to an empty
			// string, not null.
			final SparseArray<String> payWayIcons = new SparseArray<String>() {{
				put(PayWayConstants.PAY_GOOGLE, extObj.optString("PayGoogleIcon"));
				put(PayWayConstants.PAY_MOL, extObj.optString("PayMolIcon"));
				put(PayWayConstants.PAY_MYCARD, extObj.optString("PayMyCardIcon"));
				put(PayWayConstants.PAY_PAYPAL, extObj.optString("PayPayPalIcon"));
				put(PayWayConstants.PAY_STRIPE, extObj.optString("PayStripeIcon"));
				put(PayWayConstants.PAY_PLUGIN, extObj.optString("PayApkIcon"));
				put(PayWayConstants.PAY_ADYEN, extObj.optString("PayAdyenIcon"));
			}};
			
			List<Integer> payWays = new ArrayList<Integer>();
			// Listed ways are offered only when "show" is true and the role level reaches "level".
			// Otherwise only Google Play is offered. Example: "1&4&5" gives [1, 4, 5].
			if(showAble && params.getRoleLevel() >= showLevel && !TextUtils.isEmpty(payWayStr)){
				String[] arr = payWayStr.split("&");
				//1&4&5&6&3&7&8
				for (String s : arr) {
					// Non-numeric parts are skipped, so "1&x&5" gives [1, 5], and duplicates are
					// kept. A digit run too large for an int throws and ends pay through the outer
					// catch.
					Pattern pattern = Pattern.compile("[0-9]+");
					if (pattern.matcher(s).matches()) {
						payWays.add(Integer.parseInt(s));
					}
				}
			}else{
				payWays.add(PayWayConstants.PAY_GOOGLE);
			}
			
			ArrayList<AbstractPayWayItem> payList = new ArrayList<AbstractPayWayItem>();
			for (int i = 0; i < payWays.size(); i++) {
				Integer payWayId = payWays.get(i);
				// Ids for which getInstance returns null are dropped, so payList keeps the order
				// of payWays but may be shorter.
				AbstractPayWayItem payWayItem = AbstractPayWayItem.getInstance(payWayId, payWayIcons.get(payWayId));
				if (payWayItem != null) {
					payList.add(payWayItem);
				}
			}
			PayDialog payDialog = PayDialog.create(CWSDK.getInstance().getContext(), payList, params);
			// If the full dialog fails to show, a single-way dialog follows: Google Play if listed,
			// else the plugin way.
			try {
				payDialog.show();
			} catch (Throwable e) {
				// The fallback is chosen from payWays, not payList. An Exception thrown by the
				// fallback show reaches the outer catch.
				e.printStackTrace();
				if (payWays.contains(PayWayConstants.PAY_GOOGLE)) {
					payDialog = PayDialog.create(CWSDK.getInstance().getContext(), AbstractPayWayItem.getInstance(PayWayConstants.PAY_GOOGLE, payWayIcons.get(PayWayConstants.PAY_GOOGLE)), params);
				}else{
					payDialog = PayDialog.create(CWSDK.getInstance().getContext(), AbstractPayWayItem.getInstance(PayWayConstants.PAY_PLUGIN, payWayIcons.get(PayWayConstants.PAY_PLUGIN)), params);
				}
				payDialog.show();
			}
		} catch (Exception e) {
			// Any exception ends pay after printing the stack trace. lastPayTime stays set, so a
			// retry within 2000 ms is still ignored.
			e.printStackTrace();
		}
	}
}
