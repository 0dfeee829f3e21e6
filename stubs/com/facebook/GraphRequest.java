// Stand-in for the Facebook SDK's GraphRequest: answers /me from the token's account, never over the network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SignInActivity;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Unlike the Facebook SDK, which calls the Graph API, this builds /me locally from the token's
     * account and keeps only the requested fields.
     */
    public void executeAsync() {
        String account = token == null ? null : AccessToken.accountOf(token.getToken());
        JSONObject me = null;
        if (account != null) {
            try {
                JSONObject all = new JSONObject().put("id", String.valueOf(SignInActivity.idOf("Facebook", account)))
                        .put("name", account).put("token_for_business", "B" + SignInActivity.idOf("FacebookBusiness", account));
                me = new JSONObject();
                for (String f : parameters.getString("fields", "id,name").split(",")) {
                    if (all.has(f.trim())) me.put(f.trim(), all.get(f.trim()));
                }
            } catch (JSONException e) {
                me = null;
            }
        }
        Log.d("Facebook", "GET /me " + parameters.getString("fields") + " -> " + me);
        final JSONObject result = me;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(result, new GraphResponse(result)));
    }
}
