/*
 * Serves as an IApplicationListener that CWSDK creates from manifest meta-data. At attach it
 * stores the device ID into CWSDK, which lets later reports include it. At create it posts device,
 * app and locale details to the DeviceData URL on a background thread, then initialises the Kakao
 * and Facebook hooks. Its configuration and terminate hooks do nothing.
 */
package com.cw.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.cw.sdk.log.Log;
import com.cw.sdk.utils.CWHttpUtils;
import com.cw.sdk.utils.DeviceUtils;
import com.cw.sdk.utils.EncryptUtils;
import com.facebook.appevents.AppEventsLogger;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;

import java.util.HashMap;
import java.util.Locale;

public class CoolWinApplicationProxy implements IApplicationListener {

	/**
	 * Stays "" when the advertising ID lookup fails, and "" is then used both in the signature and
	 * as advertisingID.
	 */
	private String googleAdId = "";

	@Override
	public void onProxyCreate() {
		// The advertising ID lookup and the HTTP post run off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Locale locale = Locale.getDefault();
				// For example, an en-US locale gives language "en_US", and both countryName and
				// countryCode become "US".
				String language = locale.getLanguage() + "_" + locale.getCountry();
				String countryName = locale.getCountry();
				String countryCode = locale.getCountry();
				try {
					googleAdId = DeviceUtils.getGoogleAdId(CWSDK.getInstance().getApplication());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Read from the SDKParams that CWSDK loaded at attach.
				String deviceData = CWSDK.getInstance().getSDKParams().getString("DeviceData");
				String appKey = CWSDK.getInstance().getAppKey();
				String appID = String.valueOf(CWSDK.getInstance().getAppID());
				String channelID = String.valueOf(CWSDK.getInstance().getCurrChannel());
				String deviceID = DeviceUtils.getCWDeviceID();
				String androidId = DeviceUtils.getAndroidId(CWSDK.getInstance().getApplication());
				String verName = DeviceUtils.getVerName(CWSDK.getInstance().getApplication());
				String verCode = String.valueOf(DeviceUtils.getVerCode(CWSDK.getInstance().getApplication()));
				String operator = DeviceUtils.getOperator(CWSDK.getInstance().getApplication());
				String pkgName = DeviceUtils.getPackageName(CWSDK.getInstance().getApplication());
				String deviceModel = Build.MODEL;
				String osVersion = String.valueOf(Build.VERSION.RELEASE);
				// The signature is the MD5 of appID + channelID + deviceID + "Android" + pkgName +
				// googleAdId + appKey. For example, appID 5 and channel 3 begin the string with
				// "53".
				String signStr = appID + channelID + deviceID + "Android" + pkgName + googleAdId + appKey;
				String sign = EncryptUtils.md5(signStr);
				// Without a DeviceData URL no report is sent, but the ID lookups above still run.
				if (deviceData != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("appID", appID);
					map.put("channelID", channelID);
					map.put("deviceID", deviceID);
					map.put("platform", "Android");
					map.put("androidID", androidId);
					map.put("imei", "");
					map.put("verName", verName);
					map.put("verCode", verCode);
					map.put("carrier", operator);
					map.put("pkgName", pkgName);
					map.put("deviceModel", deviceModel);
					map.put("language", language);
					map.put("countryName", countryName);
					map.put("countryCode", countryCode);
					map.put("advertisingID", googleAdId);
					map.put("osVersion", osVersion);
					map.put("sign", sign);
					String response = CWHttpUtils.httpPost(deviceData, map);
					Log.e("CWSDK", response + "");
				}
			}
		}).start();
		//集成KaKao SDK
		try {
			// Catching Throwable means a missing Kakao library, which surfaces as an Error, is
			// only logged.
			KakaoSDK.init(new KakaoAdapter() {
				@Override
				public IApplicationConfig getApplicationConfig() {
					return new IApplicationConfig() {
						@Override
						public Context getApplicationContext() {
							return CWSDK.getInstance().getApplication();
						}
					};
				}
			});
		} catch (Throwable e) {
			Log.e("CWSDK", "KaKao SDK init failed, if you not use it,pls ignore this msg");
		}

		//集成FaceBook激活的接口
		try {
			// Catching Throwable likewise lets the app start without the Facebook library.
			AppEventsLogger.activateApp(CWSDK.getInstance().getApplication());
		} catch (Throwable e) {
			Log.e("CWSDK", "FaceBook Analytics init failed, if you not use it,pls ignore this msg");
		}
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
		// Runs during attach, before onProxyCreate and before CWSDK.init reads the ID back.
		String cwDeviceID = DeviceUtils.getCWDeviceID();
		CWSDK.getInstance().setCWDeviceID(cwDeviceID);
	}

	@Override
	public void onProxyConfigurationChanged(Configuration config) {}

	@Override
	public void onTerminate() {}
}
