package com.cw.sdk.verify;

import com.cw.sdk.CWSDK;
import com.cw.sdk.log.Log;
import com.cw.sdk.utils.CWHttpUtils;
import com.cw.sdk.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the login result to CW_AUTH_URL for verification.
 */
public class CWVerify {

    /**
     * Blocking. Returns null when the server cannot be reached or answers nonsense, an unsuccessful
     * token when it refuses the login.
     */
    public static UToken auth(String result) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("appID", "" + CWSDK.getInstance().getAppID());
            params.put("channelID", "" + CWSDK.getInstance().getCurrChannel());
            params.put("extension", result);
            params.put("sign", SignUtils.sign(params, CWSDK.getInstance().getAppKey()));
            String response = CWHttpUtils.httpPost(CWSDK.getInstance().getAuthURL(), params);
            Log.d("CWSDK", "auth result:" + response);
            JSONObject json = new JSONObject(response);
            if (json.optInt("state") != 1) {
                return new UToken();
            }
            JSONObject data = json.getJSONObject("data");
            return new UToken(data.optInt("userID"), data.optString("sdkUserID"), data.optString("username"),
                    data.optString("token"), data.optString("extension"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
