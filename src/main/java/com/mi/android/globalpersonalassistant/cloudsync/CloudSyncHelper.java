/*
 * Reads three named cloud-control configs from the system settings store and applies them. Card
 * on/off flags go to CardStatusUtil. The quick-start function config is written to
 * AssistantContentStorage only when its configVersion changed. The search-box config is written on
 * every sync. cloudSync limits this to once an hour, using a timestamp in the pref_config_version
 * preferences, which also holds the last applied version for each config name, and runs the work
 * on ThreadPool. After card or function updates, a MINUS_SCREEN_UPDATE broadcast asks the screen
 * to refresh.
 */
package com.mi.android.globalpersonalassistant.cloudsync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MiuiSettings;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.mi.android.globalpersonalassistant.util.FunctionLaunchUtil;
import com.mi.android.globalpersonalassistant.util.ThreadPool;
import com.mi.android.globalpersonalassistant.util.Util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to get cloud control API.
 */
public class CloudSyncHelper {

    private static final String TAG = "CloudSyncHelper";
    /**
     * When true, cloudSync skips the hourly throttle.
     */
    private static final boolean DEBUG = PALog.isDebug();

    private static final String CONFIG_CARDS = "personalassistant_cards_global";
    private static final String CONFIG_QUICKSTART = "personalassistant_quickstart_global";
    private static final String CONFIG_SEARCHBOX = "personalassistant_searchbox_global";

    /**
     * One preferences file holds both the last sync time under last_time and, keyed by each config
     * name, the last applied configVersion.
     */
    private static final String PREF_CONFIG_VERSION = "pref_config_version";
    private static final String CONFIG_LAST_TIME = "last_time";

    private static final String KEY_CONFIG_VERSION = "configVersion";

    private static final String KEY_CARDS = "cards";
    private static final String KEY_CARD_ID = "cardId";
    private static final String KEY_ACTIVATED = "activated";

    private static final String SEARCH_BOX_SOURCE = "searchbox.source";

    private static final String CONTENT_FUNCTION_SOURCE = "content.function.source";
    private static final String  FUNCTION_SOURCE = "function.source";

    /**
     * When DEBUG is true, shouldSync is never called, so the stored sync time stays unchanged. The
     * three syncs run in sequence on one pooled task, off the caller's thread.
     */
    public static void cloudSync(final Context context) {
        if (DEBUG || shouldSync(context)) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    cloudSyncCards(context);
                    cloudSyncQuickstart(context);
                    cloudSyncSearchBox(context);
                }
            });
        }
    }

    /**
     * Has a side effect: when it returns true, it saves the current time, so a second call within
     * the hour returns false. Example: with no stored time, lastTime is 0, the gap far exceeds
     * 3600000 ms, and the first call returns true. Math.abs also lets a clock set back by over an
     * hour trigger a sync.
     */
    public static boolean shouldSync(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_CONFIG_VERSION, Context.MODE_PRIVATE);
        long lastTime = sp.getLong(CONFIG_LAST_TIME, 0);

        long currentTime = System.currentTimeMillis();
        // sync at most once per hour
        boolean result = Math.abs(currentTime - lastTime) > 3600000L;
        if (result) {
            saveTime(context, currentTime);
            PALog.d(TAG, "shouldSync: " + result);
        }
        return result;
    }

    /**
     * Follows the same cards and quick-start flow, but takes the values from Firebase Remote
     * Config instead of the settings store. The search box is not touched here.
     */
    private static void updateNewData(Context context) {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        cloudSyncQuickstart(context, firebaseRemoteConfig.getString(CONFIG_QUICKSTART));
        cloudSyncCards(context, firebaseRemoteConfig.getString(CONFIG_CARDS));
    }

    /**
     * The function source is reloaded only after the database write, so the reload sees the new
     * config. The reload and the broadcast happen only on a version change.
     */
    private static void cloudSyncQuickstart(Context context) {
        String cloudConfig = getCloudConfig(context, CONFIG_QUICKSTART);
        PALog.d(TAG, "cloudSync: quickstart --> " + cloudConfig);
        if (isNewVersion(context, CONFIG_QUICKSTART, cloudConfig)) {
            saveConfigToDb(context, cloudConfig);
            FunctionLaunchUtil.getInstance().reLoadFunctionSource(context);
            sendUpdateScreenBroadcast(context);
        }
    }

    /**
     * There is no version check here. The config is inserted with the current time on every sync,
     * even when the read returned null.
     */
    private static void cloudSyncSearchBox(Context context) {
        String cloudConfig = getCloudConfig(context, CONFIG_SEARCHBOX);
        PALog.d(TAG, "cloudSync: SearchBox --> " + cloudConfig);
        saveSearchBoxConfigToDb(context, cloudConfig);
    }

    private static void saveSearchBoxConfigToDb(Context context, String cloudConfig) {
        AssistantContentStorage assistantContentStorage = AssistantContentStorage.getInstance(context);
        assistantContentStorage.insert(SEARCH_BOX_SOURCE, "0",
                "0"
                , System.currentTimeMillis(), cloudConfig);
        PALog.d(TAG, "saveSearchBoxConfigToDb: success");
    }

    /**
     * Same flow as the one-argument overload, but the caller supplies the config text.
     */
    private static void cloudSyncQuickstart(Context context, String cloudConfig) {
        PALog.d(TAG, "cloudSync: quickstart --> " + cloudConfig);
        if (isNewVersion(context, CONFIG_QUICKSTART, cloudConfig)) {
            saveConfigToDb(context, cloudConfig);
            FunctionLaunchUtil.getInstance().reLoadFunctionSource(context);
            sendUpdateScreenBroadcast(context);
        }
    }

    /**
     * Cards have no version check, so every sync reapplies each card flag.
     */
    private static void cloudSyncCards(final Context context) {
        String cloudConfig = getCloudConfig(context, CONFIG_CARDS);
        PALog.d(TAG, "cloudSync: cards --> " + cloudConfig);
        setCardStatus(context, cloudConfig);
    }

    private static void cloudSyncCards(final Context context, String cloudConfig) {
        PALog.d(TAG, "cloudSync: cards --> " + cloudConfig);
        setCardStatus(context, cloudConfig);
    }

    /**
     * The config text is the CloudData's toString(). The method returns null when the store has no
     * entry for that name.
     */
    private static String getCloudConfig(Context context, String cloudName) {
        MiuiSettings.SettingsCloudData.CloudData cloudDataSingle = MiuiSettings.SettingsCloudData.getCloudDataSingle(context.getContentResolver(),
                cloudName,
                null,
                null,
                false);
        return cloudDataSingle != null ? cloudDataSingle.toString() : null;
    }


    /**
     * Records the new version as a side effect, so a second call with the same config returns
     * false. A missing configVersion reads as an empty string, which differs from a stored null.
     * So the first config without a version still counts as new. Text that is not valid JSON is
     * logged, and the method returns false.
     */
    private static boolean isNewVersion(Context context, String cloudName, String cloudConfig) {
        if(TextUtils.isEmpty(cloudConfig)) {
            return false;
        }

        boolean isNewVersion = false;
        try {
            JSONObject cloudJson = new JSONObject(cloudConfig);
            String newVersion = cloudJson.optString(KEY_CONFIG_VERSION);

            SharedPreferences sp = context.getSharedPreferences(PREF_CONFIG_VERSION, Context.MODE_PRIVATE);
            String localVersion = sp.getString(cloudName, null);

            isNewVersion = !TextUtils.equals(newVersion, localVersion);
            if (isNewVersion) {
                saveVersion(context, cloudName, newVersion);
            }
        } catch (JSONException e) {
            PALog.e(TAG, "isNewVersion: ", e);
        }
        PALog.d(TAG, "isNewVersion: " + isNewVersion);
        return isNewVersion;
    }

    private static void saveVersion(Context context, String cloudName, String newVersion) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_CONFIG_VERSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(cloudName, newVersion);
        edit.apply();
    }

    private static void saveTime(Context context, long currentTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_CONFIG_VERSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(CONFIG_LAST_TIME, currentTime);
        edit.apply();
    }

    /**
     * Overwrites the named private file with the config text. A null or empty config leaves the
     * file as it was. The finally block closes the writer even when the write fails.
     */
    private static void saveConfigToInternal(Context context, String file, String cloudConfig) {
        if (TextUtils.isEmpty(cloudConfig)) {
            return;
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(file,
                    Context.MODE_PRIVATE)));
            writer.write(cloudConfig);
            writer.flush();
            PALog.d(TAG, "saveConfigToInternal: success");
        } catch (IOException e) {
            PALog.e(TAG, "saveConfigToInternal: ", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    PALog.e(TAG, "saveConfigToInternal: ", e);
                }
            }
        }
    }

    /**
     * The row key depends on Util.isNeedShowOlaInFunctionCard(): content.function.source when it
     * is true, function.source otherwise. The other arguments are the same in both branches.
     */
    private static void saveConfigToDb(Context context, String cloudConfig) {
    	if (Util.isNeedShowOlaInFunctionCard()){
    		AssistantContentStorage.getInstance(context).insert(CONTENT_FUNCTION_SOURCE, "0",
                    "0"
                    , System.currentTimeMillis(), cloudConfig);
    	} else{
            AssistantContentStorage.getInstance(context).insert(FUNCTION_SOURCE, "0",
                    "0"
                    , System.currentTimeMillis(), cloudConfig);
    	}
    		
        PALog.d(TAG, "saveConfigToDb: success");
    }

    /**
     * Expects an object with a cards array whose entries carry cardId and activated. Example:
     * {"cards":[{"cardId":"a","activated":true}]} sets card a to true. Entries with an empty
     * cardId are skipped, and a missing activated reads as false.
     */
    private static void setCardStatus(Context context, String config) {
        if (TextUtils.isEmpty(config)) return;

        try {
            JSONObject jsonObject = new JSONObject(config);
            JSONArray array = jsonObject.optJSONArray(KEY_CARDS);
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                String cardId = object.optString(KEY_CARD_ID);
                boolean isActivated = object.optBoolean(KEY_ACTIVATED);

                if (!TextUtils.isEmpty(cardId)) {
                    CardStatusUtil.setCardCloudState(context, cardId, isActivated);
                    PALog.d(TAG, String.format("setCardStatus: %s = %s", cardId, isActivated));
                }
            }
            // Sent once after the loop, even when no entry had a cardId. It is not sent when the
            // config is empty or has no cards array.
            Util.sendUpdateScreenBroadcast(context);
        } catch (JSONException e) {
            PALog.e(TAG, "setCardStatus: ", e);
        }
    }

    /**
     * Both extras are set to true on every call, whichever sync triggered it.
     */
    public static void sendUpdateScreenBroadcast(Context context) {
        PALog.i(TAG, "sendUpdateScreenBroadcast context=" + context);
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("isFromSetting", true);
        intent.putExtra("isFromLaunch", true);
        context.sendBroadcast(intent);
    }
}
