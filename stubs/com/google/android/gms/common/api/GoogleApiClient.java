// Stand-in for Google Play services' GoogleApiClient: connects once an account has signed in on the stand-in screen.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    /** The signed-in Google account; set by the stand-in screen on OK. */
    public static String account;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private final List<Object> apis = new ArrayList<>();
    private boolean connecting;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            client.callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            client.apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            client.apis.add(scope);
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    /**
     * Unlike Play services, connect contacts nothing: it reports onConnected if the static account
     * was set when connect was called, else onConnectionFailed with SIGN_IN_REQUIRED, posted to
     * the main thread; onConnectionSuspended is never called.
     */
    public void connect() {
        final String signedIn = account;
        Log.d("GooglePlayGames", "connect " + apis + " account=" + signedIn);
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connecting) {
                return;
            }
            if (signedIn != null) {
                for (ConnectionCallbacks c : callbacks) c.onConnected(null);
            } else {
                for (OnConnectionFailedListener l : failedListeners) l.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
            }
        });
    }

    /** Drops the connection; a result still pending is not delivered. */
    public void disconnect() {
        Log.d("GooglePlayGames", "disconnect");
        connecting = false;
    }
}
