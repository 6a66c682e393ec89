/*
 * Computes MD5 digests and renders them as lowercase hex.
 */
package com.miui.zeus.columbus.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class Md5Utils {
    private Md5Utils() {
    }

    public static String toMd5Hex(byte[] bytes) {
        String hexStr = "";

        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(bytes);
            // Sign 1 keeps the digest positive and %032X pads leading zeros, so a successful
            // digest is always 32 characters; on failure the empty string is returned.
            hexStr = String.format("%1$032X", new BigInteger(1, messagedigest.digest()));
        } catch (Exception exception) {
            ;
        }

        return hexStr.toLowerCase();
    }

    public static String toMd5Hex(String str) {
        // Null hashes like the empty string; bytes use the platform default charset.
        String newStr = str == null ? "" : str;
        return toMd5Hex(newStr.getBytes());
    }
}
