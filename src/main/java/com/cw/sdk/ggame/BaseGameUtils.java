package com.cw.sdk.ggame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

    /**
     * Starts the resolution of a failed connection when there is one (true); otherwise shows the
     * error dialog (false).
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, int errorResId) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The resolution could not start, so try connecting again.
                client.connect();
                return false;
            }
        }
        new AlertDialog.Builder(activity).setMessage(errorResId).setNeutralButton(android.R.string.ok, null).show();
        return false;
    }
}
