/*
 * Decides whether to prompt the user to like a Facebook page, using remote config values and show
 * history kept locally, and launches the prompt or the Facebook page. isShowLikeDialog applies its
 * gates in turn: the remote enable flag, the do-not-ask choice, a Facebook app update older than
 * seven days, the global interval since the last prompt, and then a per-url check. That last check
 * returns the first configured entry whose own count and interval allow another show. All local
 * state lives in the SharedPreferences file "pref_config_like_facebook", and the checks only see
 * shows that the save methods have already recorded there.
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

public class FacebookUtil {
    private static final String TAG = "FacebookUtil";
    private static final String FACEBOOK_PKG = "com.facebook.katana";

    /**
     * Only the exact remote string "1" turns the feature on; an empty value or any other value
     * disables it.
     */
    public static boolean enable() {
        String enable = FirebaseRemoteConfig.getInstance().getString("fb_like_enable");
        PALog.d(TAG, "enable like facebook = " + enable);
        return !TextUtils.isEmpty(enable) && enable.equals("1");
    }

    public static boolean isFacebookInstallOverDate(Context context) {
        PackageManager pm = context.getPackageManager();
        long updatetime;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(FACEBOOK_PKG, 0);
            updatetime = packageInfo.lastUpdateTime;
            PALog.d(TAG, "updatetime = " + updatetime + "old_start_time = " + getFacebookStartTime(context));
            // Compares the seconds since the package was last updated with seven days in seconds,
            // and the difference must be strictly positive; for example, an update 8 days ago
            // gives 691200 - 604800 = 86400, so the result is true.
            if ((System.currentTimeMillis() - updatetime) / 1000 - 7 * 24 * 60 * 60 > 0) {
                PALog.d(TAG, "over installed 7 day");
                return true;
            }
            PALog.d(TAG, "install low time");

        } catch (PackageManager.NameNotFoundException e) {
            // Facebook not being installed counts as not old enough, so no prompt is offered.
            PALog.d(TAG, "not fund facebook app", new Throwable("not fund app"));
            return false;
        }
        return false;

    }

    /**
     * Returns the JSON of a like entry that should be shown, or null if none.
     * @param context
     * @return
     */
    public static String isShowLikeDialog(Context context) {
        // Each gate returns null as soon as it fails, so the per-url scan in the last step only
        // runs once every global condition has passed.
        if (!enable()) return null;
        if (getDonnotAsk(context)) return null;
        if (!isFacebookInstallOverDate(context)) return null;
        if (!isOverSevenDayLimit(context)) return null;
        return isExistValidFacebookToLike(context);
    }

    /**
     * Returns the JSON of the first configured like entry whose url may be shown, or null.
     */
    public static String isExistValidFacebookToLike(Context context) {
        // The remote value is expected to be a JSON array of objects, each with a "url" and an
        // "id"; the same array is read again in toFaceBookAppPage.
        String urls_array = FirebaseRemoteConfig.getInstance().getString("fb_like_urls");
        PALog.d(TAG, "isExistValidFacebookToLike urls_array = " + urls_array);
        if (TextUtils.isEmpty(urls_array)) {
            return null;
        }

        try {
            JSONArray url_array = new JSONArray(urls_array);
            for(int i=0; i < url_array.length(); i++) {
                JSONObject o = url_array.optJSONObject(i);
                String url = o.optString("url");
                // The array order decides the priority: the first url allowed by isValidShowingUrl
                // wins, and its whole object is returned as a JSON string.
                if (isValidShowingUrl(context, url)) {
                    return o.toString();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isOverSevenDayLimit(Context context) {
        long old_every_like_show_time = getEveryLikeShowTime(context);
        // A stored time of 0 means no prompt has been recorded yet, so the interval check is
        // skipped.
        if (old_every_like_show_time == 0) {
            return true;
        }
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        try {
            // "fb_likes_interval" is a whole number of days; if it is empty or not numeric, the
            // exception is caught and the method returns false, which blocks the prompt.
            long limit = Long.parseLong(config.getString("fb_likes_interval"));
            PALog.d(TAG, "isOverSevenDayLimit limit = " + limit);
            // Unlike the other time checks, this one uses >=, so exactly the interval is enough;
            // with a limit of 7 and the last show 604800 seconds ago, the result is 0 and the
            // method returns true.
            if ((System.currentTimeMillis() - old_every_like_show_time) / 1000 - limit * 24 * 60 * 60 >= 0) {
                PALog.d(TAG, "isOverSevenDayLimit > " + limit +" " + true);
                return true;
            } else {
                PALog.d(TAG, "isOverSevenDayLimit > " + limit +" " + false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the global show time and the incremented global count in one commit; the count is
     * read before the editor changes anything.
     */
    public static void saveEveryLikeShowTime(Context context) {
        SharedPreferences pre = context.getSharedPreferences("pref_config_like_facebook", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putLong("every_like_show", System.currentTimeMillis());
        editor.putInt("every_like_show_count", getEveryLikeShowCount(context) + 1);
        editor.commit();
    }

    public static long getEveryLikeShowTime(Context context) {
        SharedPreferences pre = context.getSharedPreferences("pref_config_like_facebook", Context.MODE_PRIVATE);
        return pre.getLong("every_like_show", 0);
    }

    public static int getEveryLikeShowCount(Context context) {
        SharedPreferences pre = context.getSharedPreferences("pref_config_like_facebook", Context.MODE_PRIVATE);
        return pre.getInt("every_like_show_count", 0);
    }

    /**
     * Increments only the global count and leaves the show time untouched.
     */
    public static void saveEveryLikeShowCount(Context context) {
        int old = getEveryLikeShowCount(context);
        SharedPreferences pre = context.getSharedPreferences("pref_config_like_facebook", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("every_like_show_count", old + 1);
        editor.commit();
    }

    /**
     * Returns a boxed value that is 0 when nothing has been saved; in this class it only appears
     * in a log line.
     */
    public static Long getFacebookStartTime(Context context) {
        SharedPreferences pre = context.getSharedPreferences("pref_config_like_facebook", Context.MODE_PRIVATE);
        return pre.getLong("facebook_start", 0);
    }

    /**
     * Stores the current time as the Facebook start time.
     */
    public static void saveFacebookStartTime(Context context) {
        SharedPreferences pre = context.getSharedPreferences("pref_config_like_facebook", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putLong("facebook_start", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Returns how many times the given url has been shown.
     * @param context
     * @param url
     * @return
     */
    public static int getOneLikeCount(Context context, String url) {
        String info = getShowedTimeAndlimitByUrl(context, url);
        // The "-1" sentinel means no record exists for the url, which counts as zero shows; the
        // per-url show count is stored under the "limit" key.
        if (info.equals("-1")) return 0;
        try {
            JSONObject json = new JSONObject(info);
            int limit = json.optInt("limit");
            return limit;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void saveDonnotAsk(Context context, boolean value) {
        SharedPreferences pre = context.getSharedPreferences("pref_config_like_facebook", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("facebook_donnot_ask", value);
        editor.commit();
    }

    public static boolean getDonnotAsk(Context context) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        String donnot_ask = config.getString("fb_donnot_ask");
        // A remote value of "1" overrides the user's stored choice and makes this return false, so
        // the prompt can be offered again.
        if (!TextUtils.isEmpty(donnot_ask) && donnot_ask.equals("1")) {
            return false;
        }
        SharedPreferences pre = context.getSharedPreferences("pref_config_like_facebook", Context.MODE_PRIVATE);
        return pre.getBoolean("facebook_donnot_ask", false);
    }

    /**
     * Stores the id, show time, incremented show count and enable flag for the url.
     * @param context
     * @param url
     * @param id
     * @param enable
     */
    public static void saveShowingUrlAndTime(Context context, String url, String id, boolean enable) {
        // Without both a url and an id nothing is stored, so the url stays unrecorded and keeps
        // counting as never shown.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(id)) return;
        SharedPreferences pre = context.getSharedPreferences("pref_config_like_facebook", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();

        // Each url is used directly as a preference key; its value is a JSON record of id, last
        // show time, show count and enable flag.
        String origin_str = pre.getString(url, "");
        PALog.d(TAG, "origin_str = " + origin_str);
        int limit = 0;
        if (!TextUtils.isEmpty(origin_str)) {
            try {
                JSONObject json = new JSONObject(origin_str);
                limit = json.optInt("limit");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject j = new JSONObject();

        try {
            j.put("id", id);
            j.put("time", System.currentTimeMillis());
            // The pre-increment stores the new count: a first save writes 1, and a stored 2
            // becomes 3. The time is reset to now, so the next interval is measured from this
            // show.
            j.put("limit", ++limit);
            j.put("enable", enable);

            editor.putString(url, j.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the stored show info JSON for the url, "-1" if none, or null for an empty url.
     * @param context
     * @param url
     * @return
     */
    public static String getShowedTimeAndlimitByUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return null;
        SharedPreferences pre = context.getSharedPreferences("pref_config_like_facebook", Context.MODE_PRIVATE);
        // A missing key yields "-1", which callers compare against rather than against null.
        String origin = pre.getString(url, "-1");
        return origin;
    }

    /**
     * Whether the url may be shown again, based on its show count and the configured intervals.
     * @param context
     * @param url
     * @return
     */
    private static Boolean isValidShowingUrl(Context context, String url) {
        String value = getShowedTimeAndlimitByUrl(context, url);
        // An empty url cannot be shown, while a url with no record is shown at once, without any
        // count or interval checks.
        if (value == null) return false;
        if (value.equals("-1")) return true;
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

        String limits = config.getString("fb_like_interval");
        try {
            // "fb_like_interval" is a comma-separated list of days, indexed by how many times the
            // url has been shown: after the first show (limit 1) arr[0] applies.
            String arr[] = limits.split(",");
            int count_limit = Integer.parseInt(config.getString("fb_like_count_limit"));
            JSONObject json = new JSONObject(value);
            long update_time = json.optLong("time");
            int limit = json.optInt("limit");

            // This check runs before the array is indexed. A count of 0, a count past the end of
            // the list, or a non-numeric value throws, and the catch blocks below turn that into
            // false.
            if (limit >= count_limit) return false;// show count limit reached
            // Example: with intervals "3,7,14", a count limit of 4 and a stored limit of 2, the
            // interval is 7 days, so the url needs more than 604800 seconds since its last show.
            int interval = Integer.parseInt(arr[limit - 1]);
            // A record without "enable" counts as enabled; a stored false keeps the url from being
            // shown while that record stands.
            boolean enable = json.optBoolean("enable", true);

            PALog.d(TAG, "isValidShowing Url = " + value + " update_time = " + update_time + " limit = " + limit + " enable = " + enable + " interval = " + interval);
            long elapsed = (System.currentTimeMillis() - update_time) / 1000;
            int interval_seconds = interval * 24 * 60 * 60;
            long remain = elapsed - interval_seconds;
            PALog.d(TAG, System.currentTimeMillis() - update_time + " --- " + interval_seconds + " " + remain);
            // Both conditions must hold, and the elapsed time must strictly exceed the interval.
            if (enable && remain > 0) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void toFaceBookAppPage(Context context, String url) {
        String urls_array = FirebaseRemoteConfig.getInstance().getString("fb_like_urls");
        PALog.d(TAG, "toFaceBookAppPage urls_array = " + urls_array);
        if (TextUtils.isEmpty(urls_array)) {
            return ;
        }

        String mFacebookId = null;
        try {
            JSONArray url_array = new JSONArray(urls_array);
            for(int i=0; i < url_array.length(); i++) {
                JSONObject o = url_array.optJSONObject(i);
                String u = o.optString("url");
                // The loop does not stop at a match, so if the same url appears more than once,
                // the id of the last matching entry is used.
                if (u.equals(url)) {
                    mFacebookId = o.optString("id");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No matching entry, or a bad array, means no page can be opened, and the method returns
        // without doing anything.
        if (TextUtils.isEmpty(mFacebookId)) {
            return;
        }

        Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + mFacebookId + "?referrer=app_link"));
        // FLAG_ACTIVITY_NEW_TASK is needed because the caller's context may not be an activity.
        facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Util.startActivity(context, facebookIntent);
    }

    public static boolean needStartService(Context context) {
        String result = isShowLikeDialog(context);
        // True exactly when isShowLikeDialog would return an entry right now, so it runs the same
        // gates.
        return !TextUtils.isEmpty(result);
    }

    public static void showLikeFacebookActivity() {
        // Without a network connection no prompt is offered, even if every other gate would pass.
        if (!Network.isNetWorkConnected(Application.getAppContext())) {
            PALog.d(TAG, "no active network");
            return;
        }

        String url_ext = isShowLikeDialog(Application.getAppContext());
        if (TextUtils.isEmpty(url_ext)) {
            return;
        }

        Intent intent = new Intent();
        // The custom action "android.like.facebook" starts the prompt screen, and the chosen
        // entry's JSON travels in the "url_ext" extra.
        intent.setAction("android.like.facebook");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url_ext", url_ext);
        Util.startActivity(Application.getAppContext(), intent);
    }

}
