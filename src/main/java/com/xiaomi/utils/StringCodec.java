/*
 * Runs the string's default-charset bytes through ByteTransform.decode and makes a new string from
 * the result. It returns null for empty input, for any decode exception, or for an empty result.
 */
package com.xiaomi.utils;

import android.text.TextUtils;

import com.xiaomi.utils.codec.ByteTransform;

public class StringCodec {
    public static String decodeString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        byte[] bArr;
        byte[] bytes = str.getBytes();
        try {
            bArr = ByteTransform.decode(bytes, 10);
        } catch (Exception e) {
            bArr = null;
        }
        if (bArr == null || bArr.length == 0) {
            return null;
        }
        return new String(bArr);
    }
}
