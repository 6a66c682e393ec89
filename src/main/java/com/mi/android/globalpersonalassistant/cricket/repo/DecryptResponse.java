/*
 * Holds an encrypted payload with its server time and decrypts it with a fixed key and an IV
 * derived from that time. Any decryption failure is logged and returned as null.
 */
package com.mi.android.globalpersonalassistant.cricket.repo;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.util.CryptUtil;

public class DecryptResponse {

    private final String TAG = DecryptResponse.class.getSimpleName();

    private static final String KEY = "YOUR_DECRYPT_KEY";
    private String time;
    private String data;

    public DecryptResponse(String time, String data) {
        this.time = time;
        this.data = data;
    }

    /**
     * Parse response data after decrypting it
     * @return JSonData
     */
    public String parseData() {
        String jsonData = null;
        try {
            // Every exception is caught, so callers only need to check for null.
            jsonData = CryptUtil.decrypt(data, KEY, getIv());
        } catch (Exception e) {
            PALog.e(TAG, "Error decrypting data");
        }
        return jsonData;
    }

    // IV is the response time right-padded with '0' to 16 characters
    private String getIv() {
        String iv = null;

        // A null time yields a null IV.
        if (time == null)
            return iv;

        StringBuilder sb = new StringBuilder(time);
        // Example: time "12345" becomes "1234500000000000"; a time longer than 16 characters is
        // kept whole, not cut.
        while (sb.length() < 16) {
            sb.append("0");
        }
        iv = sb.toString();
        return iv;
    }
}
