package com.mi.android.globalpersonalassistant.gdpr;

import android.content.Context;

import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.util.Preference;
import com.xiaomi.utils.Commons;

/**
 * The privacy consent the minus screen asks for in European regions before it shows the cards.
 */
public class PrivacyHelper {
    static final String KEY_PRIVACY_AGREED = "key_privacy_agreed";

    private PrivacyHelper() {
    }

    /** Consent is owed in a European region until the user agrees. */
    public static boolean checkNeedShowPrivacy(Context context) {
        return Util.isEuropean() && !Preference.getBoolean(context, KEY_PRIVACY_AGREED, false);
    }

    static void agree(Context context) {
        Preference.setBoolean(context, KEY_PRIVACY_AGREED, true);
    }

    /** Counts each entry with whether personalized ads are allowed. */
    public static void reportPersonalizedAd(Context context) {
        Analysis.trackEvent(context, Commons.isAdEnableInEURegion(context) ? "personalized_ad_on" : "personalized_ad_off");
    }
}
