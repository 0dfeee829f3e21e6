/*
 * Fallback user module that reports every method name as supported, while the actions show a long
 * Toast naming the missing default through the tip helper, using the context held by CWSDK. init
 * and loginCustom do nothing at all.
 */
package com.cw.sdk.impl;

import android.widget.Toast;

import com.cw.sdk.CWSDK;
import com.cw.sdk.IUser;
import com.cw.sdk.UserExtraData;
import com.cw.sdk.plugin.CWUser;

public class SimpleDefaultUser implements IUser{

	@Override
	public boolean isSupportMethod(String methodName) {
		// Returns true for any name, including null, so a caller that checks support first still
		// reaches these stubs.
		return true;
	}

	@Override
	public void requestPermission(CWUser.RequestPermissionCallback permissionCallback) {
		tip("no default requestPermission");
		// The callback is always told of failure after the toast, so a caller waiting on the
		// permission result still gets an answer.
		permissionCallback.onFailed();
	}

	@Override
	public void init() {
	}

	@Override
	public void login() {
		tip("no default login");
	}

	@Override
	public void loginCustom(String customLoginInfo) {

	}

	@Override
	public void switchLogin() {
		tip("no default switchLogin");
	}

	@Override
	public boolean showAccountCenter(){
		tip("no default showAccountCenter");
		// Reports true although only a toast is shown.
		return true;
	}

	@Override
	public void logout() {
		tip("no default logout");
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
		tip("no default submitExtraData");
	}

	@Override
	public void exit() {
		tip("no default exit");
	}

	@Override
	public void realNameRegister(){
		tip("no default realNameRegister");
	}

	@Override
	public void queryAntiAddiction() {
		tip("no default queryAntiAddiction");
	}

	private void tip(String msg) {
		// Needs CWSDK to already hold an Activity; called from a thread without a Looper,
		// Toast.makeText throws.
		Toast.makeText(CWSDK.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void postGiftCode(String giftCode) {
		tip("no default postGiftCode");
	}

	@Override
	public void showShareUI() {
		tip("no default showShareUI");
	}

	@Override
	public void showUserTerms() {
		tip("no default showUserTerms");
	}

	@Override
	public void showPrivacyPolicy() {
		tip("no default showPrivacyPolicy");
	}

	@Override
	public void showOperatPolicy(){
		tip("no default showPrivacyPolicy");
	}
}
