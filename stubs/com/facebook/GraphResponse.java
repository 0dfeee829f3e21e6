// Stand-in for the Facebook SDK's GraphResponse.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;

    public GraphResponse(JSONObject object) {
        this.object = object;
    }

    public String getRawResponse() {
        // A null object always yields this one fixed error body.
        return object == null ? "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"code\":190}}" : object.toString();
    }

    public JSONObject getJSONObject() {
        return object;
    }

    public JSONArray getJSONArray() {
        return null;
    }
}
