package com.miui.home.launcher.assistant.ipl;

import android.content.Context;

import com.mi.android.globalpersonalassistant.cloudsync.FirebaseSync;
import com.miui.home.launcher.assistant.util.Preference;

/**
 * The IPL pages' switches: the cloud one comes from the remote config.
 */
public class IPLUtils {
    private static final String KEY_IPL_CLOUD_CONFIG = "key_ipl_cloud_config";

    private static volatile IPLUtils sInstance;

    private final Context mContext;

    private IPLUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static IPLUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (IPLUtils.class) {
                if (sInstance == null) {
                    sInstance = new IPLUtils(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Fetches the IPL switch and config from the remote config (FirebaseSync stores them).
     */
    public void syncIplConfig() {
        FirebaseSync.syncIplConfig(mContext);
    }

    public void setIplCloudConfig(int value) {
        Preference.setInt(mContext, KEY_IPL_CLOUD_CONFIG, value);
    }
}
