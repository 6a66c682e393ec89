package com.miui.home.launcher.assistant.ipl;

import android.content.Context;

import com.mi.android.globalpersonalassistant.cloudsync.FirebaseSync;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.util.Preference;

/**
 * The IPL pages' switches: the cloud one comes from the remote config.
 */
public class IPLUtils {
    private static final String KEY_IPL_CLOUD_CONFIG = "key_ipl_cloud_config";
    private static final String KEY_IPL_USER_CLOSED = "key_ipl_user_disable";

    private static volatile IPLUtils sInstance;

    private final Context mContext;
    private volatile Boolean mIplEnable;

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

    /**
     * The remote config turns the IPL pages on with 1 (ipl_config; 0 by default).
     */
    public boolean isIplCloudEnable() {
        return Preference.getInt(mContext, KEY_IPL_CLOUD_CONFIG, 0) == 1;
    }

    /**
     * The user's switch in card settings: true when the user turned the IPL pages off.
     */
    public void setIplUserConfig(boolean closed) {
        Preference.setBoolean(mContext, KEY_IPL_USER_CLOSED, closed);
    }

    public boolean isIplUserEnable() {
        return !Preference.getBoolean(mContext, KEY_IPL_USER_CLOSED, false);
    }

    /**
     * The IPL pages show when the remote config offers them and the user has not turned them off;
     * the answer is kept until refreshCache.
     */
    public boolean isIplEnable() {
        if (mIplEnable == null) {
            mIplEnable = isIplCloudEnable() && isIplUserEnable();
        }
        return mIplEnable;
    }

    public void refreshCache() {
        mIplEnable = null;
    }

    /**
     * The minus screen asks the app to fetch the IPL switch from the remote config.
     */
    public void invokeCheckIPLConfig(Context context) {
        TransmissionProvider.getInstance(context).invokeService(null, "ipl_config", null, null);
    }
}
