/*
 * Turns the params into a form-encoded string and sends them through one shared request routine,
 * appended to the URL for GET or as the body for POST. The whole response is read as UTF-8 text,
 * and any non-200 answer or exception is logged and becomes null.
 */
package com.cw.sdk.utils;

import com.cw.sdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls with form-encoded params. Each returns the body, or null on any failure.
 */
public class CWHttpUtils {

    public static String httpGet(String url, Map<String, String> params) {
        String query = encode(params);
        // An empty map leaves the URL unchanged. Otherwise the query is joined with & when the URL
        // already holds a ? and with ? when it does not, so {a=1} on /x?y=2 gives /x?y=2&a=1.
        return request("GET", query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null);
    }

    public static String httpPost(String url, Map<String, String> params) {
        return request("POST", url, encode(params));
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as an empty value, for example key=, rather than being
                // dropped.
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private static String request(String method, String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Only POST passes a body. A non-null body switches on output and the form content
            // type even when it is empty, which is what an empty map gives.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200 gives null before the body is read, and that includes
            // other 2xx codes.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("CWHttpUtils", method + " " + url + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // All bytes are collected before decoding, so a multi-byte character split across two
            // reads stays intact.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            Log.e("CWHttpUtils", method + " " + url + " failed: " + e);
            return null;
        } finally {
            // This runs on every path, including both early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
