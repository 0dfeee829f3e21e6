/*
 * Hands a payment off to an activity in another installed app and falls back to a download prompt
 * when that fails. `init` stores the notify URL, which `pay` later forwards, so `init` must run
 * first or the extra is null. `pay` reads the target package, activity class, message and APK URL
 * from the `PayParams` extension JSON. It starts that activity with the serialized params, user
 * ID, channel and notify URL. Any exception on that path shows a non-cancelable dialog whose
 * confirm button opens `apkUrl` with `ACTION_VIEW`.
 */
package com.cw.sdk.pay;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.cw.sdk.CWSDK;
import com.cw.sdk.PayParams;
import com.cw.sdk.R;
import com.cw.sdk.SDKParams;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * PluginPaySDK.java 支付
 */
public class PluginPaySDK {
    private static PluginPaySDK instance;

    /**
     * Lazily creates the single instance on first call; the private constructor leaves this as the
     * only way to obtain one.
     */
    public static PluginPaySDK getInstance() {
        if (instance == null) {
            instance = new PluginPaySDK();
        }
        return instance;
    }

    /**
     * `apkUrl` is a field rather than a local because the dialog's confirm listener reads it after
     * `pay` has returned.
     */
    private String notifyServerUrl, apkUrl;
    /**
     * Kept in a field so both button listeners can dismiss the dialog; each failed `pay` replaces
     * it.
     */
    private AlertDialog mMaterialDialog;

    private PluginPaySDK() {
    }

    public void init(SDKParams sdkParams) {
        // Read from the "callback_url_google" key and forwarded to the plugin activity as the
        // "notifyUrl" extra.
        notifyServerUrl = sdkParams.getString("callback_url_google");
    }

    public void pay(PayParams params) {
        String payMessage = null;
        try {
            JSONObject extObj = new JSONObject(params.getExtension());
            String packageName = extObj.optString("packageName");
            String payClassName = extObj.optString("payClassName");
            payMessage = extObj.optString("payMessage");
            String json = new Gson().toJson(params);
            // Only reassigned once the JSON parses; if parsing fails, the dialog sees whatever an
            // earlier call stored here, or null.
            apkUrl = extObj.optString("apkUrl");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The whole `PayParams` goes across as a Gson JSON string, so the receiving app must
            // parse it with the same field names.
            intent.putExtra("payparams", json);
            intent.putExtra("userID", CWSDK.getInstance().getUToken().getUserID());
            intent.putExtra("channelID", CWSDK.getInstance().getCurrChannel());
            intent.putExtra("notifyUrl", notifyServerUrl);
            // `optString` yields "" for missing keys, so a missing package or class still builds a
            // component; `startActivity` then fails to resolve it and control reaches the catch.
            ComponentName cn = new ComponentName(packageName, payClassName);
            intent.setComponent(cn);
            CWSDK.getInstance().getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            if (TextUtils.isEmpty(payMessage)) {
                payMessage = CWSDK.getInstance().getContext().getString(R.string.apk_pay_msg);
            }
            mMaterialDialog = new AlertDialog.Builder(CWSDK.getInstance().getContext())
                    .setTitle(R.string.apk_pay_title)
                    .setMessage(payMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.apk_pay_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mMaterialDialog.dismiss();
                            // Without a download address there is nothing to open.
                            if (TextUtils.isEmpty(apkUrl)) {
                                return;
                            }
                            // `ACTION_VIEW` lets the system pick whatever app handles this URL.
                            Uri uri = Uri.parse(apkUrl);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            CWSDK.getInstance().getContext().startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.apk_pay_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mMaterialDialog.dismiss();
                        }
                    }).create();
            mMaterialDialog.show();
        }
    }

}
