/*
 * Adapts the user plugin contract to CoolWinGameSDK. init passes it the shared SDKParams, and each
 * overridden action except showOperatPolicy is forwarded to its singleton.
 */
package com.cw.sdk;

import android.app.Activity;

import com.cw.sdk.plugin.CWUser;
import com.cw.sdk.utils.Arrays;

public class GoogleGameUser extends CWUserAdapter {
	/**
	 * isSupportMethod reports only these four names as supported, even though the permission,
	 * terms and privacy calls also forward.
	 */
	private String[] supportedMethods = new String[] {
			"login",
			"logout",
			"showAccountCenter",
			"showShareUI",
	};

	public GoogleGameUser(){}
	/**
	 * The activity argument is ignored; both constructors leave the object in the same state.
	 */
	public GoogleGameUser(Activity context){}
	
	@Override
	public void init() {
		CoolWinGameSDK.getInstance().initSDK(CWSDK.getInstance().getSDKParams());
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

	@Override
	public void requestPermission(CWUser.RequestPermissionCallback callback){
		CoolWinGameSDK.getInstance().requestPermission(callback);
	}

	@Override
	public void login() {
		CoolWinGameSDK.getInstance().login();
	}

	@Override
	public boolean showAccountCenter() {
		CoolWinGameSDK.getInstance().showAccountCenter();
		return true;
	}
	@Override
	public void logout() {
		CoolWinGameSDK.getInstance().logout();
	}

	@Override
	public void showShareUI() {
		CoolWinGameSDK.getInstance().showShareUI();
	}
	@Override
	public void showUserTerms() {
		 CoolWinGameSDK.getInstance().showUserTerms();
	}

	@Override
	public void showPrivacyPolicy() {
		 CoolWinGameSDK.getInstance().showPrivacyPolicy();
	}
	@Override
	public void showOperatPolicy() {
	}
}
