package com.miui.zeus.columbus.remote;

import com.miui.support.os.SystemPropertiesCompat;
import com.miui.zeus.columbus.common.SdkConfig;

/**
 * The ad server's address: a system property read in place, the staging server while
 * SdkConfig.USE_STAGING is on.
 */
public final class UrlProvider {
    private static final String SERVER_URL = "https://api.ad.example/columbus/v3/ad";
    private static final String STAGING_URL = "https://staging.api.ad.example/columbus/v3/ad";

    private UrlProvider() {
    }

    public static String getServerUrl() {
        return SdkConfig.USE_STAGING
                ? SystemPropertiesCompat.get("assistant.url.columbus.staging", STAGING_URL)
                : SystemPropertiesCompat.get("assistant.url.columbus", SERVER_URL);
    }
}
