package com.mi.android.globalpersonalassistant.recommendgames.util;

import android.content.Context;

import com.mi.android.globalpersonalassistant.util.Preference;
import com.miui.home.launcher.assistant.util.Device;

/**
 * The games card type that the minus screen stores per region and language.
 */
public class RecommendGamesUtils {

    private static volatile RecommendGamesUtils mInstance;

    private Context mContext;

    private RecommendGamesUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static RecommendGamesUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (RecommendGamesUtils.class) {
                if (mInstance == null) {
                    mInstance = new RecommendGamesUtils(context);
                }
            }
        }
        return mInstance;
    }

    public int getTypeFromSetting(int defaultType) {
        return Preference.getInt(mContext,
                Preference.PREF_GAMES_CARD_TYPE + Device.getRegion() + Device.getLanguage(), defaultType);
    }
}
