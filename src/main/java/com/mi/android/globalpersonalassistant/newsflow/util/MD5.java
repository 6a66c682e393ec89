/*
 * Computes the MD5 digest of a string's bytes and returns it as lowercase hex, two characters per
 * byte, so a non-empty input gives 32 characters. Null input, empty input or a missing MD5
 * provider all give null.
 */
package com.mi.android.globalpersonalassistant.newsflow.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /**
     * Shifts a signed byte into 0–255 and adds a leading zero below 16: -1 becomes 255 and gives
     * "ff", and 10 gives "0a".
     */
    private static String byte2Hex(byte b) {
        // 二进制转十六进制
        int n = b;
        if (n < 0) {
            n = 256 + n;
        }
        int d1 = n / 16;
        return (d1 < 1 ? "0" : "") + Integer.toHexString(n).toLowerCase();
    }

    private MD5() {
        // 用于保护方法,使类不可被实例化
    }

    public static String MD5_32(String input) {
        if (input == null) {
            return null;
        }
        return getBytesMD5(input.getBytes());
    }

    private static String getBytesMD5(byte[] input) {
        if (input == null || input.length == 0) {
            return null;
        }
        MessageDigest algorithm;
        try {
            algorithm = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException unused) {
            return null;
        }
        algorithm.update(input, 0, input.length); // 添加数组
        byte[] digest = algorithm.digest();

        StringBuilder hexString = new StringBuilder();
        for (byte b : digest) {
            hexString.append(byte2Hex(b));
        }
        return hexString.toString();
    }

}
