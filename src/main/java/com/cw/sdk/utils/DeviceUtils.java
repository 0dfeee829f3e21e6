/*
 * Static helpers that read device and app identity. They give a persisted SDK device id, the
 * Android ID, the package name and version, the network operator name and the advertising id.
 */
package com.cw.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

public class DeviceUtils {

    /**
     * The SDK's device id: 32 hex characters, made once and kept under "device" in the config dir.
     */
    public static String getCWDeviceID() {
        String deviceID = FileUtils.read("device");
        // An empty stored value counts as no value, so it too is replaced by a fresh 32-character
        // UUID without dashes.
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = UUID.randomUUID().toString().replace("-", "");
            FileUtils.save(deviceID, "device");
        }
        return deviceID;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // A failed package lookup gives 0 here and "" in getVerName, so callers get a value
            // instead of an exception.
            return 0;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "" when no telephony service is available.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * The Play services call blocks and must not run on the main thread. Its exceptions, including
     * an unavailable service, go to the caller.
     */
    public static String getGoogleAdId(Context context) throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
