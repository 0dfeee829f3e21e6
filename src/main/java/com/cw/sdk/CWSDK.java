/*
 * Acts as the central singleton that loads SDK parameters and manifest meta-data when the host
 * Application attaches its base context, then creates the application listeners named in that
 * meta-data. It forwards application and activity lifecycle calls to those listeners and to
 * registered activity callbacks. init(Activity) fetches remote configuration on a background
 * thread and merges it into the same SDKParams object the getters read, then initialises the
 * plugin singletons on the UI thread. Login and account-switch results go to every ICWSDKListener
 * and may start an AuthTask, whose UToken is stored and broadcast again. onAppAttachBaseContext is
 * the only place that sets developInfo and metaData, so init, onAppCreate and the getters depend
 * on it running first.
 */
package com.cw.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cw.sdk.log.Log;
import com.cw.sdk.plugin.CWAnalytics;
import com.cw.sdk.plugin.CWAnalyticsPlus;
import com.cw.sdk.plugin.CWCustomService;
import com.cw.sdk.plugin.CWDownload;
import com.cw.sdk.plugin.CWPay;
import com.cw.sdk.plugin.CWPush;
import com.cw.sdk.plugin.CWShare;
import com.cw.sdk.plugin.CWUser;
import com.cw.sdk.utils.CWHttpUtils;
import com.cw.sdk.utils.EncryptUtils;
import com.cw.sdk.verify.CWVerify;
import com.cw.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CWSDK {

	private static final String DEFAULT_PKG_NAME = "com.cw.sdk";
	/**
	 * 用于角色上报签名的APPKEY
	 */
	private static final String AppKey = "YOUR_APP_KEY";

	/**
	 * Created by getInstance on first use and returned unchanged afterwards.
	 */
	private static CWSDK instance;
	private Activity context;
	private String sdkUserID = null;
	private UToken tokenData = null;
	private RoleExtraData roleData = null;

	/**
	 * Bound to the main looper when the object is built, so runOnMainThread can post to the UI
	 * thread from any thread.
	 */
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	private SDKParams developInfo;
	private Application application;
	private List<ICWSDKListener> listeners = new ArrayList<ICWSDKListener>();
	private List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>(1);
	private List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>(2);
	/**
	 * Meta-data key whose value is a comma-separated list of IApplicationListener class names.
	 */
	private static final String APP_PROXY_NAME = "CW_APPLICATION_PROXY_NAME";
	/**
	 * Meta-data key holding a single IApplicationListener class name, which is added after the
	 * proxy list.
	 */
	private static final String APP_GAME_NAME = "CW_Game_Application";
	private Bundle metaData;
	private static final String LOGIC_CHANNEL_PREFIX = "cwchannel_";
	/**
	 * Cached logic channel. Zero means unresolved, so a channel that resolves to 0 is looked up
	 * again on every call.
	 */
	private int channel;
	/**
	 * Stored by the proxy listener during attach and again by the init thread, and read by
	 * updateRole.
	 */
	private String cwDeviceID;

	private CWSDK() {
	}

	public static CWSDK getInstance() {
		if (instance == null)
			instance = new CWSDK();
		return instance;
	}

	public SDKParams getSDKParams() {
		return developInfo;
	}

	/**
	 * 获取到AndroidManifest中meta-data的相关数据 接入方可以存放一些自己定义的数据
	 */
	public Bundle getMetaData() {
		return metaData;
	}

	/**
	 * 获取到逻辑channel编号
	 */
	public int getLogicChannel() {
		// Only a positive value is cached. For example, a lookup string "12" gives 12, and later
		// calls return it without a lookup. An empty string gives 0 and repeats the lookup next
		// time. A non-numeric string makes Integer.valueOf throw NumberFormatException.
		if (channel > 0)
			return channel;
		String chStr = SDKTools.getLogicChannel(application, LOGIC_CHANNEL_PREFIX);
		if (!TextUtils.isEmpty(chStr))
			channel = Integer.valueOf(chStr);
		else
			channel = 0;
		return channel;
	}

	/**
	 * 获取的是到当前客户打包渠道 优先取json中的渠道，json中没有对应渠道，才使用0
	 */
	public int getCurrChannel() {
		// Like the other parameter getters, this falls back to a default when attach has not
		// loaded developInfo or the key is absent. The value may come from the local params or
		// from remote config merged in by initConfig.
		if (developInfo != null && developInfo.contains("CW_Channel"))
			return developInfo.getInt("CW_Channel");
		else
			return 0;
	}

	public int getAppID() {
		if (developInfo != null && developInfo.contains("CW_APPID"))
			return developInfo.getInt("CW_APPID");
		else
			return 0;
	}

	public String getAppKey() {
		if (developInfo != null && developInfo.contains("CW_APPKEY"))
			return developInfo.getString("CW_APPKEY");
		else
			return "";
	}

	public boolean isAuth() {
		// True as soon as the params contain CW_AUTH_URL. This decides whether onLoginResult
		// starts server verification.
		return getAuthURL() != null;
	}

	public String getAuthURL() {
		if (developInfo != null && developInfo.contains("CW_AUTH_URL"))
			return developInfo.getString("CW_AUTH_URL");
		else
			return null;
	}

	public String getUpRoleURL() {
		if (developInfo != null && developInfo.contains("update_role_url"))
			return developInfo.getString("update_role_url");
		else
			return null;
	}

	public boolean isSDKShowSplash() {
		boolean b = false;
		if (developInfo != null && developInfo.contains("CW_SDK_SHOW_SPLASH")) {
			String type = developInfo.getString("CW_SDK_SHOW_SPLASH");
			// Only a case-insensitive "true" enables the splash. For example, "TRUE" enables it,
			// while "1" or "yes" leave it false.
			b = "true".equalsIgnoreCase(type);
		}
		return b;
	}

	/**
	 * 获取SDK版本号，注意是SDK版本号，不是客户当前应用版本号
	 */
	public String getSDKVersionCode() {
		if (developInfo != null && developInfo.contains("CW_SDK_VERSION_CODE"))
			return developInfo.getString("CW_SDK_VERSION_CODE");
		else
			return "";
	}

	public void setSDKListener(ICWSDKListener listener) {
		// Null and duplicate listeners are ignored. Broadcasts reach listeners in registration
		// order.
		if (!listeners.contains(listener) && listener != null)
			listeners.add(listener);
	}

	public void removeSDKListener(ICWSDKListener listener) {
		if (listeners.contains(listener) && listener != null)
			listeners.remove(listener);
	}

	// activity callback
	public void setActivityCallback(IActivityCallback callback) {
		// Null and duplicate callbacks are ignored. Callbacks receive activity events in
		// registration order.
		if (!activityCallbacks.contains(callback) && callback != null)
			activityCallbacks.add(callback);
	}

	public void removeActivityCallback(IActivityCallback callback) {
		if (activityCallbacks.contains(callback) && callback != null)
			activityCallbacks.remove(callback);
	}

	public Application getApplication() {
		return application;
	}

	public String getSDKUserID() {
		return sdkUserID;
	}

	public void setRoleData(RoleExtraData roleData) {
		this.roleData = roleData;
	}

	public RoleExtraData getRoleData() {
		return this.roleData;
	}

	public UToken getUToken() {
		return tokenData;
	}

	public void setUToken(UToken token) {
		this.tokenData = token;
	}

	// --------------------------- 应用的一些生命周期
	public void onAppCreate(Application application) {
		this.application = application;
		// Iterates the listeners built in onAppAttachBaseContext. If create runs before attach,
		// the list is empty and nothing is forwarded.
		for (IApplicationListener lis : applicationListeners) {
			lis.onProxyCreate();
		}
	}

	public void onAppAttachBaseContext(Application application, Context context) {
		this.application = application;
		// Clearing first keeps a repeated attach from registering the same listeners twice.
		applicationListeners.clear();// step 1- PluginFactory init

		// Plugin info must be loaded before the params and meta-data are read from the factory.
		PluginFactory.getInstance().loadPluginInfo(context);
		developInfo = PluginFactory.getInstance().getSDKParams(context);
		metaData = PluginFactory.getInstance().getMetaData(context);
		System.out.println("SDKParam 初始化了");

		// For example, ".CoolWinApplicationProxy,,com.x.Y" yields two listeners:
		// com.cw.sdk.CoolWinApplicationProxy and com.x.Y. The empty entry between the commas is
		// skipped.
		if (metaData.containsKey(APP_PROXY_NAME)) {// step 2-代理类接入
			String proxyAppNames = metaData.getString(APP_PROXY_NAME);
			if (!TextUtils.isEmpty(proxyAppNames)) {// step 2-拆分接入的多个
				String[] proxyApps = proxyAppNames.split(",");
				for (String proxy : proxyApps) {
					if (!TextUtils.isEmpty(proxy)) {// step 3-add
						Log.d("CWSDK", "add a new application listener:" + proxy);
						IApplicationListener listener = newApplicationInstance(application, proxy);
						if (listener != null)
							applicationListeners.add(listener);
					}
				}
			}
		}

		// Added after the proxy listeners, so the game application receives every forwarded call
		// last.
		if (metaData.containsKey(APP_GAME_NAME)) {// step 2-游戏中的代理类处理
			String gameAppName = metaData.getString(APP_GAME_NAME);
			IApplicationListener listener = newApplicationInstance(application, gameAppName);
			if (listener != null) {
				Log.e("CWSDK", "add a game application listener:" + gameAppName);
				applicationListeners.add(listener);
			}
		}

		// Attach is forwarded only after the whole list is built, in the order entries were added.
		for (IApplicationListener lis : applicationListeners) {
			lis.onProxyAttachBaseContext(context);
		}
	}

	public void onAppConfigurationChanged(Application application, Configuration newConfig) {
		for (IApplicationListener lis : applicationListeners) {
			lis.onProxyConfigurationChanged(newConfig);
		}
	}

	public void onTerminate() {
		for (IApplicationListener lis : applicationListeners) {
			lis.onTerminate();
		}
	}

	/**
	 * A leading dot is resolved against com.cw.sdk, and the class needs an accessible no-argument
	 * constructor. On lookup or construction failure the stack trace is printed and null is
	 * returned, so the caller skips the entry.
	 */
	private IApplicationListener newApplicationInstance(Application application, String proxyAppName) {
		IApplicationListener listener = null;
		if (proxyAppName != null && !SDKTools.isNullOrEmpty(proxyAppName)) {
			String className = proxyAppName;
			if (proxyAppName.startsWith(".")) {
				className = DEFAULT_PKG_NAME + proxyAppName;
			}
			try {
				Class<?> clazz = Class.forName(className);
				listener = (IApplicationListener) clazz.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return listener;
	}

//--------------------------- 基础的一些生命周期

	public void init(final Activity context) {
		this.context = context;
		// The device ID read and the HTTP request run off the calling thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reads the ID the proxy stored at attach. Null becomes "" before it is stored and
				// sent.
				String cwDeviceID = getCWDeviceID();
				if (cwDeviceID == null) {
					cwDeviceID = "";
				}
				getInstance().setCWDeviceID(cwDeviceID);
				String configsUrl = developInfo.getString("Configs");
				Map<String, String> map = new HashMap<String, String>();
				map.put("appID", "" + getInstance().getAppID());
				map.put("channelID", "" + getInstance().getCurrChannel());
				map.put("platform", "Android");
				map.put("deviceID", cwDeviceID);
				Log.e("getConfigs", "" + configsUrl);
				Log.e("appID", "" + getInstance().getAppID());
				Log.e("channelID", "" + getInstance().getCurrChannel());
				Log.e("deviceID", cwDeviceID);
				try {
					// appID, channelID, platform and deviceID are sent as request parameters to
					// the Configs URL.
					String response = CWHttpUtils.httpGet(configsUrl, map);
					JSONObject object = new JSONObject(response);
					JSONArray data = object.optJSONArray("data");
					// Plugins are initialised only when the response has a data array. A missing
					// array, a network error or a JSON error leaves every plugin uninitialised and
					// only prints the exception.
					if (data != null) {
						initConfig(data, developInfo);
						// Runs after initConfig has merged the remote values, so the plugins see
						// them. They start in the listed order on the UI thread, and one that
						// throws stops the plugins after it.
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									Log.d("CWSDK", "now to init CWUser plugin");
									CWUser.getInstance().init();
									Log.d("CWSDK", "now to init CWPush plugin");
									CWPush.getInstance().init();
									Log.d("CWSDK", "now to init CWPay plugin");
									CWPay.getInstance().init();
									Log.d("CWSDK", "now to init CWShare plugin");
									CWShare.getInstance().init();
									Log.d("CWSDK", "now to init CWAnalytics plugin");
									CWAnalytics.getInstance().init();
									Log.d("CWSDK", "now to init CWDownload plugin");
									CWDownload.getInstance().init();
									Log.d("CWSDK", "now to init CWAnalyticsPlus plugin");
									CWAnalyticsPlus.getInstance().init();
									Log.d("CWSDK", "now to init CWCustomService plugin");
									CWCustomService.getInstance().init();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Each array element is expected to be an object with key and value. A later duplicate key
	 * overwrites an earlier one, and a missing field becomes "" via optString. For example,
	 * [{"key":"CW_AUTH_URL","value":"u"}] makes isAuth return true.
	 */
	private void initConfig(JSONArray data, SDKParams sdkParams) {
		for (int i = 0; i < data.length(); i++) {
			JSONObject ob = data.optJSONObject(i);
			String key = ob.optString("key");
			String value = ob.optString("value");
			Log.d("configKey:" + key, " value:" + value);
			sdkParams.put(key, value);
		}
	}

	/**
	 * Posts to the main looper, so the runnable runs later even when called from the main thread.
	 */
	public void runOnMainThread(Runnable runnable) {
		if (mainThreadHandler != null)
			mainThreadHandler.post(runnable);
		else if (context != null)
			context.runOnUiThread(runnable);
	}

	public Activity getContext() {
		return context;
	}

	public void onResult(int code, String msg) {
		for (ICWSDKListener listener : listeners) {
			listener.onResult(code, msg);
		}
	}

	public void onInitResult(InitResult result) {
		for (ICWSDKListener listener : listeners) {
			listener.onInitResult(result);
		}
	}

	/**
	 * Listeners hear the raw login result first. Verification then runs in AuthTask only when an
	 * auth URL is configured.
	 */
	public void onLoginResult(String result) {
		for (ICWSDKListener listener : listeners) {
			listener.onLoginResult(result);
		}
		if (isAuth()) {// 需要认证，则进行认证操作
			Log.d("CWSDK", "start auth");
			AuthTask authTask = new AuthTask();
			authTask.execute(result);
		} else {
			Log.d("CWSDK", "auth url is empty!");
		}
	}

	public void onSwitchAccount() {
		for (ICWSDKListener listener : listeners) {
			listener.onSwitchAccount();
		}
	}

	/**
	 * Unlike onLoginResult, this always starts verification, whether or not an auth URL is
	 * configured.
	 */
	public void onSwitchAccount(String result) {
		for (ICWSDKListener listener : listeners) {
			listener.onSwitchAccount(result);
		}

		AuthTask authTask = new AuthTask();
		authTask.execute(result);
	}

	public void onLogout() {
		for (ICWSDKListener listener : listeners) {
			listener.onLogout();
		}
	}

	/**
	 * CWVerify.auth runs in the background, and the result is delivered on the UI thread. A null
	 * token is dropped, so listeners get no onAuthResult for it.
	 */
	class AuthTask extends AsyncTask<String, Void, UToken> {
		@Override
		protected UToken doInBackground(String... args) {
			String result = args[0];
			// 至此登录成功，向服务器发起二次验证
			Log.d("CWSDK", "begin to auth...");
			return CWVerify.auth(result);
		}

		@Override
		protected void onPostExecute(UToken result) {
			if (result != null) {
				onAuthResult(result);
			}
		}
	}

	/**
	 * Only a successful token replaces the stored user ID and token; a failed one keeps the
	 * previous values. Listeners receive every token, failed ones included.
	 */
	public void onAuthResult(UToken token) {
		if (token.isSuc()) {
			this.sdkUserID = token.getSdkUserID();
			this.tokenData = token;
		}
		for (ICWSDKListener listener : listeners) {
			listener.onAuthResult(token);
		}
	}

	public void onAddedToCart(PayParams params) {
		for (ICWSDKListener listener : listeners) {
			listener.onAddedToCart(params);
		}

	}

	public void onPayResult(PayResult result) {
		for (ICWSDKListener listener : listeners) {
			listener.onPayResult(result);
		}
	}

	// ----------------------------- activity 生命周期
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallbacks != null) {
			// A copy, since a callback may remove itself while handling its result.
			for (IActivityCallback callback : new ArrayList<IActivityCallback>(activityCallbacks)) {
				callback.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * This and the lifecycle forwarders below iterate the live callback list, so a callback must
	 * not add or remove callbacks while handling them.
	 */
	public void onBackPressed() {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onBackPressed();
			}
		}
	}

	public void onCreate() {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onCreate();
			}
		}
	}

	public void onStart() {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onStart();
			}
		}
	}

	public void onPause() {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onPause();
			}
		}
	}

	public void onResume() {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onResume();
			}
		}
	}

	public void onNewIntent(Intent newIntent) {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onNewIntent(newIntent);
			}
		}
	}

	public void onStop() {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onStop();
			}
		}
	}

	public void onDestroy() {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onDestroy();
			}
		}
	}

	public void onRestart() {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onRestart();
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onConfigurationChanged(newConfig);
			}
		}
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onRequestPermissionResult(requestCode, permissions, grantResults);
			}
		}
	}

	/**
	 * 通知监听者发起邀请/分享
	 */
	public void invite() {
		// Broadcasts an invite request to every registered listener in registration order.
		if (listeners != null) {
			for (ICWSDKListener listener : listeners) {
				listener.onInvite();
			}
		}
	}

	/**
	 * 上报用户信息
	 */
	public void updateRole(final RoleExtraData roleData) {
		// Builds the role report and signs it. The signature is the lowercased MD5 of userID +
		// roleID + serverID + deviceID + roleLevel + roleName + AppKey, an order that differs from
		// the order of the params. Changing that order or any of those fields changes the
		// signature.
		Log.d("CWSDK", "start call updateRole(RoleExtraData)");
		final Map<String, String> params = new HashMap<String, String>();
		// Before a verified login there is no user ID, and the report goes without one.
		final String userID = getUToken() == null ? "" : getUToken().getUserID() + "";
		params.put("userID", userID);
		params.put("roleID", roleData.getRoleID());
		params.put("roleName", roleData.getRoleName());
		params.put("roleLevel", "" + roleData.getRoleLevel());
		params.put("cpChannelID", roleData.getCpChannelID());
		params.put("serverID", roleData.getServerID());
		params.put("serverName", roleData.getServerName());
		params.put("society", roleData.getSociety());
		params.put("power", roleData.getPower() + "");
		params.put("vip", roleData.getVip() + "");
		params.put("deviceID", "" + CWSDK.getInstance().getCWDeviceID());
		String sign = EncryptUtils.md5(userID + roleData.getRoleID() + roleData.getServerID() + getInstance().getCWDeviceID() + roleData.getRoleLevel() + roleData.getRoleName() + AppKey).toLowerCase();
		params.put("sign", sign);
		
		System.out.print("updateRole-----------\t"+sign);
		// The post runs on its own thread. The role is stored and listeners are notified right
		// away, without waiting for the post to finish.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d("CWSDK", "start post");
				String updateRoleUrl = getUpRoleURL();
				Log.d("CWSDK", "updateRoleUrl："+updateRoleUrl);
				CWHttpUtils.httpPost(updateRoleUrl, params);
			}
		}).start();
		setRoleData(roleData);
		if (listeners != null) {
			for (ICWSDKListener listener : listeners) {
				listener.onUpdateRole(roleData);
			}
		}
	}

	public void setCWDeviceID(String cwDeviceID) {
		this.cwDeviceID = cwDeviceID;
	}

	public String getCWDeviceID() {
		return cwDeviceID;
	}

}
