/*
 * Decides, per card key, whether an assistant card should be shown on this device, using the
 * device region, the system property that names the home package, and flags held in CardManager.
 * isFeatureEnable checks the region against SUPPORT_REGION_LIST once and caches the outcome in
 * sCacheSupportRst. isCardEnable and isCardDisableByRegionAndLang both read that cached outcome.
 * forceInitForConfigurationChanged or clearCacheRst reset the cache so the next call recomputes
 * it. init should run first, because the games-card branch of isCardEnable writes a preference
 * through the stored context.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.CardManager;

import java.util.ArrayList;
import java.util.Locale;

import miui.os.Build;

public class GlobalUtils {
    private static final String TAG = "Cal:D:GlobalUtils";
    /**
     * Holds the application context rather than the caller's, so a short-lived Activity passed to
     * init is not kept alive here.
     */
    private static Context sContext = null;
    private static final boolean isNeedPrintLog = true;

    /**
     * Three-state cache marker: NONE means the region check has not run since the last reset.
     */
    private enum SupportRst {
        NONE,
        SUPPORT,
        NOT_SUPPORT
    }

    public enum Region {
        CHINA("CN", "zh"), INDIA("IN", "en");

        private final String mRegionCode;
        private final String mLocaleLang;

        Region(String region, String lang) {
            mRegionCode = region;
            mLocaleLang = lang;
        }

        private String getCode() {
            return mRegionCode;
        }

        private String getLang() {
            return mLocaleLang;
        }

        /**
         * Both the region code and the locale's language must match, e.g. INDIA matches ("IN", new
         * Locale("en", "IN")) but not ("IN", new Locale("hi", "IN")).
         */
        boolean isSame(String region, Locale language) {
            return mRegionCode.equals(region)
                    && mLocaleLang.equals(language.getLanguage());
        }

        boolean isSameRegionCode(String region) {
            return mRegionCode.equals(region);
        }
    }

    /**
     * With INDIA as the only entry, isFeatureEnable is true only when the device region code is
     * "IN".
     */
    private static final Region[] SUPPORT_REGION_LIST = {
        Region.INDIA,
    };

    private static SupportRst sCacheSupportRst = SupportRst.NONE;

    /**
     * Card keys whose visibility isCardDisableByRegionAndLang gates on the region check.
     */
    private static final ArrayList<String> mIsNeedCheckRegionAry =
            new ArrayList<>();
    /**
     * Region codes in which the shop card may appear.
     */
    private static final ArrayList<String> mShopCardRegion = new ArrayList<>();
    static {
        mIsNeedCheckRegionAry.add("key_cricket_match");
        mIsNeedCheckRegionAry.add("key_ola_trip");

        mShopCardRegion.add("IN");
    }

    public static void init(Context context) {
        // Only the first non-null context is kept; later calls are ignored.
        if (context != null && sContext == null) {
            sContext = context.getApplicationContext();
        }
    }

    public static boolean isCardDisableByRegionAndLang(String key) {
        // Keys not in the list are never disabled here; listed keys are disabled when the region
        // is unsupported.
        if (mIsNeedCheckRegionAry.contains(key)) {
            return !isFeatureEnable();
        }

        return false;
    }

    /**
     * Each recognised key has its own rule, and any other key falls through to true.
     */
    public static boolean isCardEnable(String key) {
        if ("key_cricket_match".equals(key)
                || "key_train_pnr".equals(key)
                || "key_utilities".equals(key)
                || "key_recommended_deals".equals(key)) {
            return isFeatureEnable();
        }

        if ("key_shop".equals(key)) {
            // The shop card is off whenever the home package property names the global launcher
            // package; otherwise it is on only in the listed regions.
            if (!TextUtils.equals(getMiuiHome(), "com.mi.android.globallauncher")) {
                return mShopCardRegion.contains(Device.getRegion());
            } else {
                return false;
            }
        }

        if ("key_app_recomment".equals(key)) {
            return !TextUtils.equals(getMiuiHome(), "com.mi.android.globallauncher")
                    && !Util.isRegionLmCr();
        }

        if ("key_ola_trip".equals(key)) {
            return Util.isIndia();
        }

        if ("key_news_flow".equals(key)) {
            return CardManager.sIsContentStyle;
        }

        if ("key_recommend_games".equals(key)) {
            // Types 1 through 4 count as enabled; any other value, such as 0 or -1, disables the
            // card.
            boolean isGamesCardEnable = (CardManager.sGamesCardType == 1
                    || CardManager.sGamesCardType == 2
                    || CardManager.sGamesCardType == 3
                    || CardManager.sGamesCardType == 4);
            // Records the decision in CardManager as a side effect of this query.
            CardManager.sGamesCardEnable = isGamesCardEnable;

            // Persists the type, or -1 when disabled, under a key suffixed with the current region
            // and language; this needs sContext set by init.
            Preference.setInt(sContext,
                    Preference.PREF_GAMES_CARD_TYPE + Device.getRegion()
                            + Device.getLanguage(),
                    isGamesCardEnable ? CardManager.sGamesCardType : -1);
            return isGamesCardEnable;
        }

        return true;
    }

    public static void forceInitForConfigurationChanged() {
        sCacheSupportRst = SupportRst.NONE;
        printLogByFlag("forceInitForConfigurationChanged()");
    }

    /**
     * Returns the cached answer if there is one; otherwise it compares only the region code
     * against each supported entry, stops at the first match and caches the result.
     */
    public static boolean isFeatureEnable() {
        if (isHasCacheRst()) {
            return sCacheSupportRst == SupportRst.SUPPORT;
        }
        String deviceRegion = getRegion();
        boolean isSupport = false;
        for (Region region : SUPPORT_REGION_LIST) {
            isSupport = region.isSameRegionCode(deviceRegion);
            if (isSupport) {
                break;
            }
        }
        // Because the result is cached, a region change is not seen until
        // forceInitForConfigurationChanged or clearCacheRst runs.
        updateCacheSupportRst(isSupport, deviceRegion);
        return isSupport;
    }

    private static boolean isHasCacheRst() {
        boolean isHasCacheRst = sCacheSupportRst != SupportRst.NONE;
        return isHasCacheRst;
    }

    public static void clearCacheRst() {
        sCacheSupportRst = SupportRst.NONE;
    }

    private static void updateCacheSupportRst(boolean isSupport,
            String deviceRegion) {
        if (isSupport) {
            sCacheSupportRst = SupportRst.SUPPORT;
            printLogByFlag("isFeatureEnable(): Match! deviceRegion is "
                    + deviceRegion + " support list is " + getAllSupportList());
        } else {
            sCacheSupportRst = SupportRst.NOT_SUPPORT;
            printLogByFlag("isFeatureEnable(): Not match! deviceRegion is "
                    + deviceRegion + " but support list is "
                    + getAllSupportList());
        }
    }

    /**
     * Builds code,lang pairs each followed by a comma, e.g. "IN,en," for the current list; used
     * only in log text.
     */
    private static String getAllSupportList() {
        StringBuilder sb = new StringBuilder();
        for (Region region : SUPPORT_REGION_LIST) {
            sb.append(region.getCode());
            sb.append(",");
            sb.append(region.getLang());
            sb.append(",");
        }
        return sb.toString();
    }

    private static void printLogByFlag(String msg) {
        if (isNeedPrintLog) {
            PALog.d(TAG, msg);
        }
    }

    private static String getRegion() {
        return Build.getRegion();
    }

    public final static String getMiuiHome() {
        // Falls back to the default package shown when the property is unset.
        return SystemProperties.get("ro.miui.product.home", "com.miui.home");
    }

    public static boolean isUseDebugServer() {
        return false;
    }
}
