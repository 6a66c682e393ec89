package com.miui.calendar.util;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.mi.android.globalpersonalassistant.util.CoderUtils;
import com.miui.home.launcher.assistant.util.Device;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the calendar's server requests and opens their answers. The key and IV stay the
 * placeholders the project holds; a server that this program talks to encrypts with the same.
 */
public class RequestUtils {
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String DECRYPT_KEY = "YOUR_DECRYPT_KEY";
    private static final String DECRYPT_IV = "YOUR_DECRYPT_IV_";

    /**
     * The url with the params, the region and a timestamp, and their sign: the MD5 of the
     * parameters sorted by name, then the key.
     */
    public static String getSignUrl(Context context, String url, Map<String, String> params) {
        Map<String, String> sorted = new TreeMap<>(params);
        sorted.put("r", Device.getRegion());
        sorted.put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder sign = new StringBuilder();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            sign.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        sign.append("key=").append(SIGN_KEY);
        return builder.appendQueryParameter("sign", CoderUtils.encodeMD5(sign.toString())).build().toString();
    }

    /**
     * AES/CBC over the Base64 data.
     */
    public static String decryptData(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DECRYPT_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(DECRYPT_IV.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
