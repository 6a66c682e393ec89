package com.mi.android.globalpersonalassistant.request.core;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * What the data servers answer: {"head":{"time":T},"data":D}, D being the JSON encrypted with AES/CBC
 * under the shared key, the IV being T padded with '0' to 16 characters.
 */
public final class EncryptedAnswer {
    private EncryptedAnswer() {
    }

    public static String of(String json, String key, String time) throws Exception {
        StringBuilder iv = new StringBuilder(time);
        while (iv.length() < 16) {
            iv.append('0');
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.toString().getBytes(StandardCharsets.UTF_8)));
        String data = Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        return "{\"head\":{\"time\":\"" + time + "\"},\"data\":\"" + data + "\"}";
    }
}
