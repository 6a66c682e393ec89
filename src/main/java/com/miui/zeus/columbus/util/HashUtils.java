package com.miui.zeus.columbus.util;

/**
 * Hashes for request nonces: MD5 hex.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static String hash(String value) {
        return Md5Utils.toMd5Hex(value);
    }
}
