package com.mi.android.globalpersonalassistant.hybrid;

import android.content.Context;
import android.text.TextUtils;

/**
 * Checks a caller's licence: isExpired takes the licence and tells whether its time has passed,
 * isValidSignature whether the licence taken last is signed by the platform.
 */
public class SecurityManager {
    private Config mConfig;

    public SecurityManager(Context context) {
    }

    /**
     * A licence with no signature, no certificate digest or a time already past is expired.
     */
    public boolean isExpired(Config config) {
        mConfig = config;
        Security security = config.getSecurity();
        return security == null || TextUtils.isEmpty(security.getSignature())
                || TextUtils.isEmpty(config.getContent())
                || security.getTimestamp() < System.currentTimeMillis();
    }

    /**
     * Licences are signed with the platform's private key. Its public half is not part of this
     * program, so no signature can be verified here and every licence is refused.
     */
    public boolean isValidSignature() {
        return false;
    }
}
