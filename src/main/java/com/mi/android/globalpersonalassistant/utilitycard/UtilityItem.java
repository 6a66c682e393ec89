/*
 * A process-wide singleton that keeps the utility card's sub-screen data current.
 * getUtilitySubScreenData parses the cached JSON on a background thread and passes the result,
 * which may be null, to the single registered listener; a missing or unreadable cache forces a
 * remote fetch. updateDataFromRemoteConfig asks the transmission provider for new data at most
 * once an hour unless the call is manual, and records the fetch time in shared preferences first.
 */
package com.mi.android.globalpersonalassistant.utilitycard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.utilitycard.pojo.subscreen.UtilitySubScreenData;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;

import java.lang.reflect.Type;

public class UtilityItem {

    private final String TAG = UtilityItem.class.getSimpleName();

    private static UtilityItem sInstance;
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private IUpdateSubScreenData mUpdateSubScreenDataListener;


    private UtilityItem(Context context) {
        // An Activity is replaced by its application context so the long-lived singleton does not
        // hold it; other contexts are kept as passed.
        if (context instanceof Activity) {
            mContext = context.getApplicationContext();
        } else {
            mContext = context;
        }
        mSharedPreferences = context.getSharedPreferences(UtilityConstants.PREF_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized UtilityItem getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UtilityItem(context);
        }
        return sInstance;
    }

    public void registerUpdateSubScreenDataListener(IUpdateSubScreenData listener) {
        // Holds one listener; registering a new one replaces the old.
        mUpdateSubScreenDataListener = listener;
    }

    public void updateDataFromRemoteConfig(boolean manual) {
        long lastFetchTime = mSharedPreferences.getLong(UtilityConstants.KEY_PREF_LAST_FETCH, 0);
        PALog.i(TAG, "<<>> updateDataFromRemoteConfig called: " + lastFetchTime);
        // Example: with the last fetch at T, an automatic call at T+30 min is skipped and one at
        // T+60 min or later fetches, while a manual call always fetches. The time is saved before
        // the request, so the next hour is skipped even if the request brings nothing.
        if (manual ||
                System.currentTimeMillis() >= (lastFetchTime + (60 * 60 * 1000))) {
            PALog.i(TAG, "<<>> should update from remote config");
            saveLastFetchTime();
            TransmissionProvider.getInstance(mContext).invokeService(null, "utilities_card_improved", null, null);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void getUtilitySubScreenData() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                UtilitySubScreenData data = null;
                PALog.i(TAG, "<<>> getUtilitySubScreenData called");
                // Gson returns null for a null or empty string, which is then handled like a parse
                // failure.
                String jsonString = Cache.get(mContext, UtilityConstants.KEY_UTILITY_CARD_SUBSCREEN);

                try {
                    Gson gson = new Gson();
                    Type jsonType = new TypeToken<UtilitySubScreenData>() {
                    }.getType();
                    data = gson.fromJson(jsonString, jsonType);
                } catch (Exception e) {
                    PALog.e(TAG, "<<>> Exception while parsing utility sub screen json", e);
                }

                // The listener runs on this background thread, not the caller's, and may receive
                // null.
                if (mUpdateSubScreenDataListener != null) {
                    mUpdateSubScreenDataListener.updateSubScreenData(data);
                }
                if (data == null) {
                    // Passing true bypasses the one-hour limit.
                    updateDataFromRemoteConfig(true);
                }
            }
        });
    }

    private void saveLastFetchTime() {
        PALog.i(TAG, "<<>> saveLastFetchTime called: " + System.currentTimeMillis());
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(UtilityConstants.KEY_PREF_LAST_FETCH,
                System.currentTimeMillis());
        editor.apply();
    }

    public interface IUpdateSubScreenData {
        void updateSubScreenData(UtilitySubScreenData data);
    }

    public interface IScrollCategory{
        void scrollCategoryList(int index);
    }

}
