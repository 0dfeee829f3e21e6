// Stand-in for Google Play services' ConnectionResult: its resolution is the stand-in sign-in screen.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

import standin.SignInActivity;

public class ConnectionResult {
    public static final int SUCCESS = 0, SIGN_IN_REQUIRED = 4;
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        // Only SIGN_IN_REQUIRED counts as resolvable here; the SDK checks for a resolution
        // PendingIntent.
        return errorCode == SIGN_IN_REQUIRED;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!hasResolution()) throw new IntentSender.SendIntentException("no resolution");
        SignInActivity.start(activity, "Google", requestCode);
    }
}
