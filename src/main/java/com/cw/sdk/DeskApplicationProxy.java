/*
 * Sets up the Zendesk help desk when the application proxy is created. It reads desk_url,
 * desk_appid and desk_clientid from SDKParams and initialises ZendeskConfig with them. It then
 * registers an SDK listener that sets the desk identity from role data whenever the role is
 * updated. The other three lifecycle callbacks do nothing.
 */
package com.cw.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.cw.sdk.log.Log;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

public class DeskApplicationProxy implements IApplicationListener{
	
	@Override
	public void onProxyCreate() {
		SDKParams sdkParams = CWSDK.getInstance().getSDKParams();
		try{
			Log.d("CS", "custom service plugin init start");
			String desk_url = sdkParams.getString("desk_url");
			String desk_appid = sdkParams.getString("desk_appid");
			String desk_clientid = sdkParams.getString("desk_clientid");
			Log.d("desk_url", desk_url);
			Log.d("desk_appid", desk_appid);
			Log.d("desk_clientid", desk_clientid);
			ZendeskConfig.INSTANCE.init( CWSDK.getInstance().getApplication(), desk_url,
					desk_appid, desk_clientid);
			CWSDK.getInstance().setSDKListener(new DefaultCWSDKListener() {
				@Override
				public void onUpdateRole(RoleExtraData data) {
					Log.d("Desk", "set role INFO");
					Identity identity = new AnonymousIdentity.Builder().
							withEmailIdentifier(data.getRoleID()+ "@" + data.getServerName() + ".com").
							withNameIdentifier(data.getRoleName()).build();
					ZendeskConfig.INSTANCE.setIdentity(identity);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
		
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	public void onTerminate() {
		
	}
}
