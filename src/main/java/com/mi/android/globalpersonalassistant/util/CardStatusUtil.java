/*
 * Keeps each card's on/off state as an integer in Preference, keyed by the card key. 1 means off
 * by default, 2 on by default, 3 off by the user and 4 on by the user. Adding 5 marks the card as
 * disabled by the cloud. getCardStatus reads a state, setCardStatus writes a user choice, and
 * setCardCloudState adds or removes the cloud offset. The clear methods reset stored card data and
 * flags.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.util.Device;
import com.mi.android.globalpersonalassistant.model.SettingCardManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CardStatusUtil {
    private static final String TAG = "PA.CardStatusUtil";
    /**
     * Cards that start off when they have no stored state.
     */
    private static final ArrayList<String> mDefaultCloseList = new ArrayList<>();
    /**
     * Cards treated as cloud-disabled until a state is first stored for them.
     */
    private static final List<String> mDefaultHiddenList = new ArrayList<>();

    static {
        mDefaultCloseList.add("key_cta");
        mDefaultCloseList.add("key_market_notification_view");
        mDefaultHiddenList.add("key_football");
        mDefaultHiddenList.add("key_shop");
        mDefaultHiddenList.add("key_train_pnr");
    }

    private CardStatusUtil() {
    }

    public static boolean getCardStatus(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return false;
        }
        // Only 2 and 4 count as on. Unset "key_cta" reads 1 and gives false. An unset unknown key
        // reads 2 and gives true. A cloud-disabled 7 (2+5) gives false.
        int i = Preference.getInt(context, str, mDefaultCloseList.contains(str) ? 1 : 2);
        boolean z = i == 2 || i == 4;
        return z;
    }

    public static void setCardStatus(Context context, String str, boolean z) {
        if (context != null && !TextUtils.isEmpty(str)) {
            try {
                // Writing 3 or 4 replaces any stored value, including one carrying the +5 cloud
                // offset.
                Preference.setInt(context, str, z ? 4 : 3);
            } catch (Exception e) {
                Log.e(TAG, "setCardStatus", e);
            }
        }
    }

    public static void clearData(Context context) {
        if (context != null) {
            // Each card's encrypted string is overwritten with an empty value under the shared
            // encryption key name.
            PrefUtil.setEncryptString(context, "key_welcome", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "key_market_notification_view", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "key_cta", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "key_shortcut", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "key_shop", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "key_noteboard", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "key_stock", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "key_agenda_assistant", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "key_ola_trip", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "key_cricket_match", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "key_football", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "stock_color_schema", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "stock_title_schema", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "key_recommend_games", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "key_app_recomment", "", "key_encrypt_assi");
            PrefUtil.setEncryptString(context, "key_security_center", "", "key_encrypt_assi");
            Preference.setBoolean(context, "key_birthday_remind", true);
            if (PALog.isDebug()) {
                Toast.makeText(context, "clear data successfully", 0).show();
            }
            // Called only after every reset above has been written.
            Util.sendUpdateScreenBroadcast(context);
        }
    }

    public static void clearInternalData(Context context) {
        if (context != null) {
            Preference.setBoolean(context, "key_has_customized_card_order", false);
            Preference.setBoolean(context, "key_recommend_games_has_customized_card_order", false);
            Preference.setBoolean(context, "key_is_minus_first_show", true);
            // With region "IN", this writes 1 to "key_style_IN". The next write appends the
            // language, for example "key_style_INen".
            Preference.setInt(context, new StringBuilder().append("key_style_").append(com.miui.home.launcher.assistant.util.Device.getRegion()).toString(), 1);
            Preference.setBoolean(context, "key_games_card_guide_showed", false);
            Preference.setInt(context, new StringBuilder().append(new StringBuilder().append("key_style_").append(com.miui.home.launcher.assistant.util.Device.getRegion()).toString()).append(Locale.getDefault().getLanguage()).toString(), 1);
            Preference.setBoolean(context, "key_ipl_user_disable", false);
            GlobalUtils.clearCacheRst();
            SettingCardManager.clear();
        }
    }

    // Status values above 5 mark a card as disabled by the cloud configuration.
    public static void setCardCloudState(Context context, String str, boolean z) {
        // Enabling 9 writes 4 and leaves 4 as 4. Disabling 4 writes 9, while 9 stays 9. Enabling
        // an unset key also stores its default, so a hidden-list card such as "key_shop" gets 2
        // and stops counting as cloud-disabled.
        if (context != null && !TextUtils.isEmpty(str)) {
            int i = Preference.getInt(context, str, mDefaultCloseList.contains(str) ? 1 : 2);
            if (z) {
                if (i > 5) {
                    Preference.setInt(context, str, i - 5);
                } else {
                    Preference.setInt(context, str, i);
                }
            } else if (i < 5) {
                Preference.setInt(context, str, i + 5);
            }
        }
    }

    public static boolean isCardCloudDisable(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return false;
        }
        // -1 means no state has ever been stored for this key.
        int i = Preference.getInt(context, str, -1);
        if (i == -1 && mDefaultHiddenList.contains(str)) {
            return true;
        }
        return i > 5;
    }

    public static boolean isCardDisableByRegionAndLang(String str) {
        return GlobalUtils.isCardDisableByRegionAndLang(str);
    }

    public static boolean isCardEnable(String str) {
        return GlobalUtils.isCardEnable(str);
    }
}
