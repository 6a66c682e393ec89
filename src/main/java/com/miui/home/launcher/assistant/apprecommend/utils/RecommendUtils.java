/*
 * Process-wide helper for the app-recommend "more" entry. It stores the application context and
 * caches two values. One is the region-specific deep link read from preferences. The other is
 * whether the app store package is installed and enabled. canShowMoreItem() reads only those
 * cached fields, so getDeepLink() and isMiAppStoreValid() must run first or it returns false.
 */
package com.miui.home.launcher.assistant.apprecommend.utils;

import android.content.Context;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.apprecommend.adapter.AppRecommendAdapter;
import com.miui.home.launcher.assistant.util.Device;
import com.miui.home.launcher.assistant.util.Preference;
import com.miui.home.launcher.assistant.util.Util;

public class RecommendUtils {
    private static final String TAG = "RecommendUtils";

    /**
     * Volatile so the double-checked creation in getInstance() publishes a fully built object.
     */
    private static volatile RecommendUtils mInstance;

    private Context mContext;
    private String mMoreDeepLink;
    private boolean mIsMiAppStoreValid;

    private static final String MI_APP_STORE_PKG = "com.xiaomi.mipicks";
    private RecommendUtils(Context context) {
        // The application context is kept, not the caller's, so the singleton does not hold onto
        // an Activity.
        mContext = context.getApplicationContext();
    }

    public static RecommendUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (RecommendUtils.class) {
                if (mInstance == null) {
                    mInstance = new RecommendUtils(context);
                }
            }
        }
        return mInstance;
    }


    public String getDeepLink() {
        // The key ends with the device region, so each region keeps its own link; it defaults to
        // empty.
        mMoreDeepLink = Preference.getString(mContext, "app_recommend_more_deep_link" + Device.getRegion(), "");
        return mMoreDeepLink;
    }


    public boolean isMiAppStoreValid() {
        // The installed check comes first; isEnabled is only consulted for an installed package.
        if (!Util.isInstalled(mContext, MI_APP_STORE_PKG)) {
            mIsMiAppStoreValid = false;
            return false;
        }
        mIsMiAppStoreValid = Util.isEnabled(mContext, MI_APP_STORE_PKG);
        return mIsMiAppStoreValid;
    }

    public boolean canShowMoreItem() {
        // All three must hold: the store is valid, a non-empty link has been read, and the adapter
        // is not in style B.
        return mIsMiAppStoreValid && !TextUtils.isEmpty(mMoreDeepLink) && !AppRecommendAdapter.mIsStyleB;
    }
}
