/*
 * Signs a parameter map. Keys are sorted by their string form, every pair except "sign" is joined
 * as key=value with "&", the key string is appended, and the lowercase MD5 from EncryptUtils is
 * returned. For example, {b=2, a=1, sign=x} with key "k" hashes "a=1&b=2k".
 */
package com.cw.sdk.utils;

import android.annotation.SuppressLint;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 产生签名
 *
 */
public final class SignUtils {

    private SignUtils() {}

    /**
     * 生成签名
     *
     * @param params
     * @param key
     * @return
     */
    public static <K, V> String sign(Map<K, V> params, String key) {
        StringBuilder sb = new StringBuilder();
        boolean isOtherParams = false;
        Map<K, V> realParams = sort(params);
        for (Map.Entry<K, V> entry : realParams.entrySet()) {
            // The "sign" entry is left out, so a map that already carries its signature gives the
            // same result as one without it.
            if (entry.getKey().equals("sign")) {
                continue;
            }
            if (isOtherParams) {
                sb.append("&");
            }
            isOtherParams = true;
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }

        return sign(sb.toString(), key);
    }

    /**
     * 生成签名
     *
     * @param string
     * @param key
     * @return
     */
    @SuppressLint("DefaultLocale")
	public static String sign(String string, String key) {
        // The secret goes directly after the joined string, with no separator. Lowercasing keeps
        // the hex output in one case.
        return EncryptUtils.md5(string + key).toLowerCase();
    }

    /**
     * 按字母先后顺序排序
     *
     * @param map
     */
    private static <K, V> Map<K, V> sort(Map<K, V> map) {
        // Keys are ordered by toString, so they must be non-null. Two keys with the same string
        // form collapse into one entry.
        Map<K, V> result = new TreeMap<K, V>(new StringComparator<K>());
        result.putAll(map);
        return result;
    }

    private static class StringComparator<T> implements Comparator<T> {

        @Override
        public int compare(T o1, T o2) {
            // compareTo orders by UTF-16 code unit, so "B" sorts before "a".
            return o1.toString().compareTo(o2.toString());
        }

    }
}
