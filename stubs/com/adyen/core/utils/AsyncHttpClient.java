// Stand-in for the Adyen SDK's AsyncHttpClient: a real HTTP POST off the main thread, answered on the main looper.
package com.adyen.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adyen.core.interfaces.HttpResponseCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class AsyncHttpClient {
    public static void post(final String url, final Map<String, String> headers, final String data, final HttpResponseCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                byte[] body = null;
                Throwable error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    for (Map.Entry<String, String> h : headers.entrySet()) connection.setRequestProperty(h.getKey(), h.getValue());
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(data.getBytes(StandardCharsets.UTF_8));
                    }
                    if (connection.getResponseCode() / 100 != 2) throw new IOException("HTTP " + connection.getResponseCode());
                    try (InputStream in = connection.getInputStream()) {
                        body = in.readAllBytes();
                    }
                } catch (Throwable e) {
                    error = e;
                }
                Log.d("Adyen", "POST " + url + " -> " + (error == null ? body.length + " bytes" : error));
                final byte[] response = body;
                final Throwable failure = error;
                main.post(new Runnable() {
                    public void run() {
                        if (failure == null) callback.onSuccess(response);
                        else callback.onFailure(failure);
                    }
                });
            }
        }).start();
    }
}
