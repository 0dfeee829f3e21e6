/*
 * Opens the customer service screen through ELvaChatServiceSdk. init reads the app credentials,
 * the language and two display flags from SDKParams, then initialises the chat SDK. show builds
 * tag metadata from the current role and opens either the FAQ list or the chat service, depending
 * on those flags. init must run before show, because show calls equals on the flag fields that
 * init fills. A separate Zendesk help-center path builds its own tags and an optional category
 * filter from config.
 */
package com.cw.sdk;

import android.text.TextUtils;

import com.cw.sdk.utils.DeviceUtils;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.support.SupportActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DeskSDK implements ICustomService {
	private static DeskSDK instance;
	private DeskSDK(){

	}

	/**
	 * Set by init from config; the two flags are compared against "1".
	 */
	private String showFAQ, showManualService, lan;

	public static DeskSDK getInstance(){
		if(instance == null){
			instance = new DeskSDK();
		}
		return instance;
	}
	public void init() {
		String alAppSecret = CWSDK.getInstance().getSDKParams().getString("alAppSecret");
		String alDomain = CWSDK.getInstance().getSDKParams().getString("alDomain");
		String alAppID = CWSDK.getInstance().getSDKParams().getString("alAppID");
		lan = CWSDK.getInstance().getSDKParams().getString("lan");
		showFAQ = CWSDK.getInstance().getSDKParams().getString("al_show_faq");
		showManualService = CWSDK.getInstance().getSDKParams().getString("al_show_manual_service");
		ELvaChatServiceSdk.init(CWSDK.getInstance().getContext(), alAppSecret, alDomain, alAppID);
	}
	
	public void show(){
		alHelp();
	}

	/**
	 * synchronized keeps concurrent show calls on the shared instance from interleaving their
	 * setup of the chat SDK.
	 */
	private synchronized void alHelp() {
		List<String> tags = new ArrayList<String>();
		RoleExtraData roleData = CWSDK.getInstance().getRoleData();
		// Tags are added only when VIP is above 1: VIP 3 at level 40 gives [vip:3, lv:40]. With no
		// role, or VIP of 1 or less, an empty tag list is still sent.
		if (roleData != null && CWSDK.getInstance().getRoleData().getVip() > 1) {
			tags.add("vip:" + CWSDK.getInstance().getRoleData().getVip());
			tags.add("lv:" + CWSDK.getInstance().getRoleData().getRoleLevel());
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("hs-tags", tags);
		HashMap<String, Object> config = new HashMap<String, Object>();
		config.put("hs-custom-metadata", map);
		ELvaChatServiceSdk.setSDKLanguage(lan);
		// With FAQ on, the user details are set first and then the FAQ list opens;
		// showConversationFlag is added only when manual service is not "1". With FAQ off, the
		// chat screen opens directly and receives the manual-service flag as read.
		if (showFAQ.equals("1")) {
			// showFAQ
			if (!showManualService.equals("1")) {
				config.put("showConversationFlag", "1");
			}
			// Without role data, the device id is used for both user name and user id, and the
			// server id becomes "unknown".
			ELvaChatServiceSdk.setUserName(roleData == null ? DeviceUtils.getCWDeviceID():roleData.getRoleName());
			ELvaChatServiceSdk.setUserId(roleData == null ? DeviceUtils.getCWDeviceID():roleData.getRoleID());
			ELvaChatServiceSdk.setServerId(roleData == null ? "unknown":roleData.getServerID());

            ELvaChatServiceSdk.showFAQList(config);
      
        } else {
        	ELvaChatServiceSdk.showElvaChatService("",roleData == null ? DeviceUtils.getCWDeviceID():roleData.getRoleName(),
           	 roleData == null ? DeviceUtils.getCWDeviceID():roleData.getRoleID(),
           	 "",roleData == null ? "unknown":roleData.getServerID(), showManualService, config);
        }
	}

	private void zendesk() {
		SupportActivity.Builder builder = new SupportActivity.Builder()
			.withContactConfiguration(new ZendeskFeedbackConfiguration() {
				private static final long serialVersionUID = 1L;

				@Override
				public String getRequestSubject() {
					return null;
				}

				@Override
				public List<String> getTags() {
					// Role data is read each time tags are requested, so they reflect the current
					// role; with no role, both tags use a fixed text instead.
					RoleExtraData data = CWSDK.getInstance().getRoleData();
					return Arrays.asList("VIP:" + (data == null ? "unkown" : data.getVip()),
							"Level:" + (data == null ? "unkown" : data.getRoleLevel()));			}

				@Override
				public String getAdditionalInfo() {
					return null;
				}
			});
		String categoryIdStr = CWSDK.getInstance().getSDKParams().getString("desk_categoryIds");
		// desk_categoryIds is a comma list: "12,34" gives {12, 34}. A non-numeric or space-padded
		// entry makes parseLong throw, and the method exits before the screen is shown.
		if(!TextUtils.isEmpty(categoryIdStr)){
			String[] cs = categoryIdStr.split(",");
			long[] categoryIds = new long[cs.length];
			for(int i = 0; i < cs.length; i++){
				categoryIds[i] = Long.parseLong(cs[i]);
			}
			builder.withArticlesForCategoryIds(categoryIds);
		}
		builder.show(CWSDK.getInstance().getContext());
	}
	public void close(){}
}
