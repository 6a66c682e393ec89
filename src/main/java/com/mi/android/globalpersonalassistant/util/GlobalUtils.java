/*
 * Decides which assistant cards are shown, mostly from the device region and from the launcher
 * package named by a system property. isCardEnable sends each card key to its own check. Several
 * keys go through isFeatureEnable, which compares Build.getRegion() with SUPPORT_REGION_LIST and
 * caches the outcome in sCacheSupportRst until clearCacheRst or forceInitForConfigurationChanged
 * resets it to NONE. init stores the application context once, and the news-flow and games checks
 * fall back to Application.getAppContext() while it is unset.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.Application;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.util.Device;
import com.mi.android.globalpersonalassistant.newsflow.util.NewsFlowUtils;
import com.mi.android.globalpersonalassistant.recommendgames.util.RecommendGamesUtils;

import java.util.ArrayList;
import java.util.Locale;

import miui.os.Build;

public class GlobalUtils {

    private static final String TAG = "Cal:D:GlobalUtils";

    private static final boolean isNeedPrintLog = true;

    private static Context sContext;
    /**
     * isFeatureEnable matches on the region code alone, so the language in each entry shows up
     * only in the log text built by getAllSupportList.
     */
    private static final Region[] SUPPORT_REGION_LIST = {Region.INDIA};

    /**
     * Three-state cache: NONE means not yet computed, and the other two hold the last
     * isFeatureEnable answer.
     */
    private static SupportRst sCacheSupportRst = SupportRst.NONE;

    public static void init(Context context) {
        // Only the first non-null context is kept; later calls leave sContext unchanged.
        if (context != null && sContext == null) {
            sContext = context.getApplicationContext();
        }
    }

    public enum Region {
        CHINA("CN", "zh"),
        INDIA("IN", "en");

        private final String mRegionCode;
        private final String mLocaleLang;

        Region(String regionCode, String localeLang) {
            mRegionCode = regionCode;
            mLocaleLang = localeLang;
        }

        private String getCode() {
            return mRegionCode;
        }

        private String getLang() {
            return mLocaleLang;
        }

        /**
         * Needs both parts to match: INDIA matches ("IN", Locale "en_IN") but not ("IN", Locale
         * "hi_IN"), whose getLanguage() is "hi".
         */
        boolean isSame(String checkCode, Locale checkLang) {
            return mRegionCode.equals(checkCode) && mLocaleLang.equals(checkLang.getLanguage());
        }

        boolean isSameRegionCode(String checkCode) {
            return mRegionCode.equals(checkCode);
        }

    }

    private enum SupportRst {
        NONE,
        SUPPORT,
        NOT_SUPPORT,
    }

    /**
     * Card keys for which isCardDisableByRegionAndLang applies the region check.
     */
    private static final ArrayList<String> mIsNeedCheckRegionAry;

    static {
        mIsNeedCheckRegionAry = new ArrayList<>();
        mIsNeedCheckRegionAry.add("key_cricket_match");
        mIsNeedCheckRegionAry.add("key_ola_trip");
    }

    private static final ArrayList<String> mShopCardRegion;

    static {
        mShopCardRegion = new ArrayList<>();
        mShopCardRegion.add("IN");
    }

    public static boolean isCardDisableByRegionAndLang(String cardName) {
        // True only for a listed key while the feature is off; any other key, such as "key_shop",
        // always gives false here.
        return mIsNeedCheckRegionAry.contains(cardName) && !isFeatureEnable();
    }

    public static boolean isCardEnable(final String cardName) {
        // Keys not named in the chain below fall to the final else and are enabled. "key_ola_trip"
        // and "key_music" use Util.isIndia rather than the cached region check.
        boolean enable = false;
        if ("key_cricket_match".equals(cardName)
                || "key_train_pnr".equals(cardName)
                || "key_utilities".equals(cardName)
                || "key_recommended_deals".equals(cardName)){
            enable = isFeatureEnable();
        } else if ("key_shop".equals(cardName)) {
            enable = shopCardEnable();
        } else if("key_app_recomment".equals(cardName)) {
            enable = appRecommendCardEnable();
        }else if("key_ola_trip".equals(cardName)) {
            enable = Util.isIndia();
        } else if("key_news_flow".equals(cardName)) {
            enable = isNewsFlowCardEnable();
        } else if ("key_recommend_games".equals(cardName)) {
            int cardType = getGamesCardType();
            // Only setting values 1 to 4 enable the games card; any other value leaves it
            // disabled.
            if (cardType == 1 || cardType == 2 || cardType == 3 || cardType == 4) {
                enable = true;
            }
        } else if ("key_music".equals(cardName)) {
            enable = Util.isIndia();
        } else {
            enable = true;
        }
        return enable;
    }

    private static boolean isNewsFlowCardEnable() {
        Context context = (sContext != null) ? sContext : Application.getAppContext() ;
        return NewsFlowUtils.getInstance(context).isContentStyle();
    }

    public static int getGamesCardType() {
        Context context = (sContext != null) ? sContext : Application.getAppContext();
        return RecommendGamesUtils.getInstance(context).getTypeFromSetting(-1);
    }

    private static boolean shopCardEnable() {
        // Off when the launcher property names the global launcher package; otherwise on only when
        // Device.getRegion() is listed in mShopCardRegion, which holds "IN".
        if (TextUtils.equals(getMiuiHome(), "com.mi.android.globallauncher")) {
            return false;
        } else {
            return mShopCardRegion.contains(Device.getRegion());
        }
    }

    private static boolean appRecommendCardEnable() {
        if (TextUtils.equals(getMiuiHome(), "com.mi.android.globallauncher")) {
            return false;
        } else {
            // Same launcher test as the shop card; otherwise the card is hidden in the regions
            // Util.isRegionLmCr reports.
            return !Util.isRegionLmCr();
        }
    }

    public static void forceInitForConfigurationChanged() {
        // Does the same reset as clearCacheRst but also logs it, so the next isFeatureEnable reads
        // the region again.
        sCacheSupportRst = SupportRst.NONE;
        printLogByFlag("forceInitForConfigurationChanged()");
    }

    public static boolean isFeatureEnable() {
        boolean isSupport;
        // A cached answer skips reading the build region again.
        if (isHasCacheRst()) {
            isSupport = sCacheSupportRst == SupportRst.SUPPORT;
        } else {
            String deviceRegion = getRegion();
            isSupport = false;
            for (Region support : SUPPORT_REGION_LIST) {
                if (support.isSameRegionCode(deviceRegion)) {
                    isSupport = true;
                    break;
                }
            }
            // The result stays cached, so a later region change is not seen until the cache is
            // reset to NONE.
            updateCacheSupportRst(isSupport, deviceRegion);
        }
        return isSupport;
    }

    private static boolean isHasCacheRst() {
        return sCacheSupportRst != SupportRst.NONE;
    }

    public static void clearCacheRst() {
        sCacheSupportRst = SupportRst.NONE;
    }

    private static void updateCacheSupportRst(boolean isSupport, String deviceRegion) {
        if (isSupport) {
            sCacheSupportRst = SupportRst.SUPPORT;
            printLogByFlag("isFeatureEnable(): Match! deviceRegion is " + deviceRegion + " support list is " + getAllSupportList());
        } else {
            sCacheSupportRst = SupportRst.NOT_SUPPORT;
            printLogByFlag("isFeatureEnable(): Not match! deviceRegion is " + deviceRegion + " but support list is " + getAllSupportList());
        }
    }

    private static String getAllSupportList() {
        StringBuilder supportRegionString = new StringBuilder();
        for (Region support : SUPPORT_REGION_LIST) {
            // With the single INDIA entry this yields "IN,en,", trailing comma included.
            supportRegionString.append(support.getCode()).append(",").append(support.getLang()).append(",");
        }
        return supportRegionString.toString();
    }

    private static void printLogByFlag(String msg) {
        if (isNeedPrintLog) {
            PALog.d(TAG, msg);
        }
    }

    private static String getRegion() {
        return Build.getRegion();
    }

    public static final String getMiuiHome() {
        // Returns "com.miui.home" when the property is unset.
        return SystemProperties.get("ro.miui.product.home", "com.miui.home");
    }

    public static boolean isUseDebugServer() {
        return false;
    }

}
