/*
 * Builds signed request URLs, fetches them through RetrofitHelper and decrypts the wrapped
 * response. Parameters are sorted by name and joined as name=value&, key=signKey is appended, and
 * the MD5 of that string is added as a sign parameter next to the original ones.
 * decryptResponseData reads head.time and data from the JSON and AES-CBC decrypts the Base64 data.
 * IO, JSON and the caught cipher exceptions come back as null instead of being thrown.
 */
package com.mi.android.globalpersonalassistant.request.core;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.mi.android.globalpersonalassistant.newsflow.util.MD5;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataServerUtils {
    private static final String KEY = "key";
    private static final String SIGN_KEY = "sign";
    private static final String DATA = "data";
    private static final String TIME = "time";
    private static final String HEAD = "head";

    private DataServerUtils() {
    }

    /**
     * Parameters travel in the URL query and the POST body map is empty. Null is returned for an
     * empty url, a null or empty map, an empty body or an IOException.
     */
    public static String syncHttpRequestPost(String url, Map<String, String> map,
                                             String signKey, String key) {
        if (!TextUtils.isEmpty(url) && map != null && !map.isEmpty()) {
            String requestUri = wrapperUriWithParameter(url, signKey, map);

            try {
                String value = RetrofitHelper.downloadStringSyncByPost(requestUri, new HashMap<String, Object>());
                return TextUtils.isEmpty(value) ? null : decryptResponseData(key, value);
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    public static String syncHttpRequestGet(String url, Map<String, String> map, boolean sign,
                                            String signKey, String key) {
        if (!TextUtils.isEmpty(url) && map != null && !map.isEmpty()) {
            String requestUri = wrapperUriWithParameter(url, signKey, map);

            try {
                // sign is passed through to RetrofitHelper unchanged; the signature parameter has
                // already been added to requestUri.
                String value = RetrofitHelper.downloadStringSyncByGet(requestUri, sign);
                return TextUtils.isEmpty(value) ? null : decryptResponseData(key, value);
            } catch (IOException ignored) {
            }
        }

        return null;
    }

    /**
     * Example: map {b=2, a=1} and signKey K sign the string "a=1&b=2&key=K". The raw values are
     * signed, while appendQueryParameter URL-encodes them in the query.
     */
    private static String wrapperUriWithParameter(String url, String signKey,
                                                  Map<String, String> map) {
        Uri.Builder builder = Uri.parse(url).buildUpon();

        SortedSet<String> keySet = new TreeSet<>(map.keySet());
        StringBuilder sbSignStr = new StringBuilder();

        // TreeSet 按 Key 排序，签名依赖这个顺序
        for (String key : keySet) {
            sbSignStr.append(key).append("=").append(map.get(key)).append("&");
        }

        sbSignStr.append(KEY).append("=").append(signKey);
        String sign = MD5.MD5_32(sbSignStr.toString());
        // Query parameters go on in the map's own iteration order; only the signature string
        // depends on the sorted order.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        Map.Entry<String, String> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        builder.appendQueryParameter(SIGN_KEY, sign);
        return builder.build().toString();
    }

    public static String decryptResponseData(String key, String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            try {
                JSONObject root = new JSONObject(str);
                // The IV is head.time with "000" appended, and AES-CBC needs it to be exactly 16
                // bytes, e.g. a 13-character time. Any other length raises
                // InvalidAlgorithmParameterException, which ends in null.
                String date = ((JSONObject) root.get(HEAD)).getString(TIME) + "000";
                String data = root.getString(DATA);
                // AES accepts only 16, 24 or 32 key bytes; any other length gives
                // InvalidKeyException and a null result.
                byte[] keys = key.getBytes();
                byte[] iv = date.getBytes();
                SecretKeySpec skeySpec = new SecretKeySpec(keys, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
                return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
