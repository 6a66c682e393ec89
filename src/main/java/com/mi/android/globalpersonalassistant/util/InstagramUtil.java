/*
 * Decides whether to prompt the user to like a remotely configured Instagram page, and opens that
 * page. isShowLikeDialog runs its gates in order: the remote "ig_like_enable" switch, the "don't
 * ask" choice, an Instagram install last updated over seven days ago, the global interval since
 * the last prompt, and finally the first configured URL entry that passes its own per-URL count
 * and interval checks. All persistent state lives in the LikePrefs.PREF_CONFIG_LIKE preferences
 * file: a global last-shown time and count, the "don't ask" flag, a start time, and one JSON
 * record per URL id, stored under the id itself. Shows must be recorded with saveEveryLikeShowTime
 * and saveShowingUrlAndTime; otherwise the interval gates keep seeing a first-time state and pass.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mi.android.globalpersonalassistant.Application;
import com.miui.home.launcher.assistant.config.PALog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramUtil {

    private static final String TAG = "InstagramUtil";

    /**
     * Custom action that showLikeIGActivity uses to launch the like prompt activity.
     */
    private static final String IG_ACTION = "android.like.instagram";
    /**
     * A configured id is appended directly, so the id "abc" becomes this prefix followed by "abc".
     */
    private static final String IG_PATH = "http://instagram.com/_u/";
    private static final String INSTAGRAM_PKG = "com.instagram.android";

    /**
     * Only the exact string "1" enables the feature; an empty or missing remote value, or any
     * other text such as "true", disables it.
     */
    public static boolean enable() {
        String enable = FirebaseRemoteConfig.getInstance().getString("ig_like_enable");
        PALog.d(TAG, "enable like instagram = " + enable);
        return (!TextUtils.isEmpty(enable) && enable.equals("1"));
    }

    //checking that Instagram is installed and was last updated over 7 days ago
    public static boolean isInstagramInstallOverDate(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            // When Instagram is not installed, the NameNotFoundException is caught below and the
            // method returns false.
            info = pm.getPackageInfo(INSTAGRAM_PKG, 0);
            long updatetime = info.lastUpdateTime;
            long old_start_time = getInstagramStartTime(context);

            PALog.d(TAG, "updatetime = " + TimeUtil.getFormatTimeString(updatetime) + "  old_start_time = "
                    + TimeUtil.getFormatTimeString(old_start_time));

            // Seconds since the last install or update, minus one week (604800 s). An update 8
            // days ago gives 86400 > 0 and passes; exactly 7 days gives 0 and fails.
            long between = (System.currentTimeMillis() - updatetime) / 1000 - 24 * 3600 * 7;
            if (between > 0) {
                PALog.d(TAG, "over installed 7 day");
                return true;
            } else {
                PALog.d(TAG, "install low time");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the JSON text of the URL entry to show, or null at the first gate that fails. The
     * remote URL list is parsed only after every account-wide check has passed.
     */
    public static String isShowLikeDialog(Context context) {
        if (!enable()) {
            return null;
        }
        if (getDonnotAsk(context)) {
            return null;
        }

        if (!isInstagramInstallOverDate(context)) {
            return null;
        }

        if (!isOverSevenDayLimit(context)) {
            return null;
        }

        return isExistValidInstagramToLike(context);
    }

    /**
     * Walks the remote "ig_like_urls" JSON array in order and returns the first object whose "id"
     * passes isValidShowingUrl, serialized back to a string. An empty config, a malformed array or
     * no eligible entry gives null.
     */
    public static String isExistValidInstagramToLike(Context context) {
        String urls_array = FirebaseRemoteConfig.getInstance().getString("ig_like_urls");
        PALog.d(TAG, "isExistValidInstagramToLike urls_array = " + urls_array);
        if (TextUtils.isEmpty(urls_array))
            return null;
        try {
            JSONArray jSONArray = new JSONArray(urls_array);
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject obj = jSONArray.optJSONObject(i);
                if (isValidShowingUrl(context, obj.optString("id"))) {
                    return obj.toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Global spacing between prompts. A stored last-shown time of 0 means the prompt was never
     * shown, and it passes. Otherwise "ig_likes_interval" is read as whole days: 7 with a show 8
     * days ago gives 86400 >= 0 and passes. A non-numeric remote value is caught and gives false.
     */
    private static boolean isOverSevenDayLimit(Context context) {
        long every_time = getEveryLikeShowTime(context);
        if (every_time == 0) { //first time
            return true;
        } else {
            //check whether the configured number of days has passed since the last show
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            try {
                long limit = Long.parseLong(config.getString("ig_likes_interval"));
                PALog.d(TAG, "isOverSevenDayLimit limit = " + limit);
                long between = (System.currentTimeMillis() - every_time) / 1000 - 24 * limit * 3600;
                if (between >= 0) {
                    PALog.d(TAG, "isOverSevenDayLimit > " + limit + " true");
                    return true;
                } else {
                    PALog.d(TAG, "isOverSevenDayLimit > " + limit + " false");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Records one prompt by storing now as the global last-shown time and bumping the shown
     * counter in a single commit. Calling saveEveryLikeShowCount for the same show as well would
     * count it twice.
     */
    public static void saveEveryLikeShowTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LikePrefs.PREF_CONFIG_LIKE, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong(LikePrefs.Pref.KEY_IG_EVERY_LIKE_SHOW, System.currentTimeMillis());
        int old_count = sp.getInt(LikePrefs.Pref.KEY_IG_EVERY_LIKE_SHOW_COUNT, 0);

        ed.putInt(LikePrefs.Pref.KEY_IG_EVERY_LIKE_SHOW_COUNT, old_count + 1);
        ed.commit();
    }

    /**
     * Returns 0 when nothing was saved, which isOverSevenDayLimit treats as a first show.
     */
    public static long getEveryLikeShowTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LikePrefs.PREF_CONFIG_LIKE, Context.MODE_PRIVATE);
        return sp.getLong(LikePrefs.Pref.KEY_IG_EVERY_LIKE_SHOW, 0);
    }

    public static int getEveryLikeShowCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LikePrefs.PREF_CONFIG_LIKE, Context.MODE_PRIVATE);
        return sp.getInt(LikePrefs.Pref.KEY_IG_EVERY_LIKE_SHOW_COUNT, 0);
    }

    public static void saveEveryLikeShowCount(Context context) {
        int old_count = getEveryLikeShowCount(context);
        SharedPreferences sp = context.getSharedPreferences(LikePrefs.PREF_CONFIG_LIKE, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(LikePrefs.Pref.KEY_IG_EVERY_LIKE_SHOW_COUNT, old_count + 1);
        ed.commit();
    }

    /**
     * Boxed Long; 0 when saveInstagramStartTime has never run.
     */
    public static Long getInstagramStartTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LikePrefs.PREF_CONFIG_LIKE, Context.MODE_PRIVATE);
        return sp.getLong(LikePrefs.Pref.KEY_IG_START, 0);
    }

    public static void saveInstagramStartTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LikePrefs.PREF_CONFIG_LIKE, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong(LikePrefs.Pref.KEY_IG_START, System.currentTimeMillis());
        ed.commit();
    }

    /**
     * Reads the per-URL "limit" counter, which is how many times saveShowingUrlAndTime has
     * recorded this id. It is 0 for an unseen id or an unparsable record.
     */
    public static int getOneLikeCount(Context context, String url_id) {
        String timeAndLimit = getShowedTimeAndlimitById(context, url_id);
        if (timeAndLimit.equals("-1")) {
            return 0;
        } else {
            try {
                JSONObject jSONObject = new JSONObject(timeAndLimit);
                return jSONObject.optInt("limit");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Persists the user's choice; getDonnotAsk honours it only while the remote "ig_donnot_ask" is
     * not "1".
     */
    public static void saveDonnotAsk(Context context, boolean ask) {
        SharedPreferences sp = context.getSharedPreferences(LikePrefs.PREF_CONFIG_LIKE, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(LikePrefs.Pref.KEY_IG_DONNOT_ASK, ask);
        ed.commit();
    }

    public static boolean getDonnotAsk(Context context) {
        //remote config can override the user's "don't ask" choice
        String on_off = FirebaseRemoteConfig.getInstance().getString("ig_donnot_ask");
        // A remote "1" forces false whatever the user saved; any other value falls through to the
        // stored flag, which defaults to false.
        if (!TextUtils.isEmpty(on_off) && on_off.equals("1")) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(LikePrefs.PREF_CONFIG_LIKE, Context.MODE_PRIVATE);
        return sp.getBoolean(LikePrefs.Pref.KEY_IG_DONNOT_ASK, false);
    }

    /**
     * Writes the per-URL record under the id as key and carries forward the stored counter plus
     * one: a stored limit of 2 becomes 3, with the current time. An unreadable old record restarts
     * the counter at 1. Passing enable=false makes isValidShowingUrl reject this id until it is
     * saved again with true.
     */
    public static void saveShowingUrlAndTime(Context context, String url_id, boolean enable) {
        if (TextUtils.isEmpty(url_id)) {
            return;
        }
        int limit = 0;
        SharedPreferences sp = context.getSharedPreferences(LikePrefs.PREF_CONFIG_LIKE, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();

        String origin_str = sp.getString(url_id, "");
        PALog.d(TAG, "origin_str = " + origin_str);
        if (!TextUtils.isEmpty(origin_str)) {
            try {
                JSONObject jSONObject = new JSONObject(origin_str);
                limit = jSONObject.optInt("limit");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("id", url_id);
            jSONObject.put("time", System.currentTimeMillis());
            jSONObject.put("limit", limit + 1);
            jSONObject.put("enable", enable);
            ed.putString(url_id, jSONObject.toString());
            ed.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw stored record, the sentinel "-1" for an id never recorded, or null for an
     * empty id.
     */
    public static String getShowedTimeAndlimitById(Context context, String url_id) {
        if (TextUtils.isEmpty(url_id)) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(LikePrefs.PREF_CONFIG_LIKE, Context.MODE_PRIVATE);
        return sp.getString(url_id, "-1");
    }

    /**
     * Per-URL eligibility. An unseen id passes. Otherwise the record's counter must stay below
     * "ig_like_count_limit", and the counter picks its wait in days from the comma-separated
     * "ig_like_interval" at position limit-1. Example: intervals "3,7,14", limit 1, last shown 4
     * days ago gives interval 3 and 345600 - 259200 = 86400 > 0, so the id passes unless the
     * record's enable is false.
     */
    private static Boolean isValidShowingUrl(Context context, String url_id) {
        if (TextUtils.isEmpty(url_id)) {
            return false;
        }
        String showedIdTimeLimit = getShowedTimeAndlimitById(context, url_id);
        if (showedIdTimeLimit.equals("-1")) {//if not in preference, so it's the first Time to check
            return true;
        } else {
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            String urls_interval = config.getString("ig_like_interval");
            String[] ig_like_interval_array;

            try {
                ig_like_interval_array = urls_interval.split(",");
                int ig_like_count_Limit = Integer.parseInt(config.getString("ig_like_count_limit"));
                JSONObject jSONObject = new JSONObject(showedIdTimeLimit); // stored like state of this url
                long update_time = jSONObject.optLong("time");
                int limit = jSONObject.optInt("limit");
                if (limit >= ig_like_count_Limit) {
                    return false;
                }
                // Any parse or index error from here on lands in the catches below, and the URL is
                // treated as not eligible.
                int interval = Integer.parseInt(ig_like_interval_array[limit - 1]);

                boolean enable = jSONObject.optBoolean("enable", true);
                PALog.d(TAG, "isValidShowing Url = " + showedIdTimeLimit + " update_time = " + update_time
                        + " limit = " + limit + " enable = " + enable + " interval = " + interval);

                // The comparison below is strict, so a URL shown exactly interval days ago still
                // fails.
                long val = (System.currentTimeMillis() - update_time) / 1000 - interval * 24 * 60 * 60;
                PALog.d(TAG, (System.currentTimeMillis() - update_time) + " --- " + (interval * 24 * 60 * 60) + " "
                        + val);
                if (enable && (val > 0)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Opens the Instagram profile for cur_id only if that id appears in the remote "ig_like_urls"
     * list; an unknown id, an empty config or malformed JSON launches nothing. The intent is
     * pinned to the Instagram package and carries FLAG_ACTIVITY_NEW_TASK because the context need
     * not be an Activity. Launch failures are logged, not thrown.
     */
    public static void toInstagramAppPage(Context context, String cur_id) {
        String urls_array = FirebaseRemoteConfig.getInstance().getString("ig_like_urls");
        PALog.d(TAG, "toInstagramAppPage urls_array = " + urls_array);
        if (TextUtils.isEmpty(urls_array)) {
            return;
        }
        String url_id = null;
        try {
            JSONArray jSONArray = new JSONArray(urls_array);
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject obj = jSONArray.optJSONObject(i);
                String this_id = obj.optString("id");
                if (this_id.equals(cur_id)) {
                    url_id = obj.optString("id");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url_id)) {
            return;
        }
        Uri uri = Uri.parse(IG_PATH + url_id);
        Intent likeIntent = new Intent(Intent.ACTION_VIEW, uri);
        likeIntent.setPackage("com.instagram.android");
        likeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Util.startActivity(context, likeIntent);
        } catch (Exception e) {
            PALog.d(TAG, "toInstagram App Page error", e);
        }
    }

    /**
     * True exactly when isShowLikeDialog finds an entry, so every gate is evaluated, including the
     * remote config and preference reads.
     */
    public static boolean needStartService(Context context) {
        if (!TextUtils.isEmpty(isShowLikeDialog(context))) {
            PALog.d(TAG, "start Service");
            return true;
        }
        PALog.d(TAG, "don't start Service");
        return false;
    }

    /**
     * Uses the application context throughout. With a connected network and an eligible entry, it
     * starts the IG_ACTION activity with the entry's JSON in the extra "url_ext". It does not
     * record the show; the save methods must be called for that.
     */
    public static void showLikeIGActivity() {
        if (!Network.isNetWorkConnected(Application.getAppContext())) {
            PALog.d(TAG, "no active network");
            return;
        }

        String url_ext = InstagramUtil.isShowLikeDialog(Application.getAppContext());
        if (TextUtils.isEmpty(url_ext)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(IG_ACTION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url_ext", url_ext);
        Util.startActivity(Application.getAppContext(), intent);
    }

}
