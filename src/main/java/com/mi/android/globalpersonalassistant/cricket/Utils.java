package com.mi.android.globalpersonalassistant.cricket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.cricket.pojo.Match;
import com.mi.android.globalpersonalassistant.cricket.pojo.MatchList;
import com.mi.android.globalpersonalassistant.cricket.pojo.Tournament;
import com.mi.android.globalpersonalassistant.cricket.pojo.TournamentList;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.miui.home.launcher.assistant.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Calendar;
import java.util.List;

/**
 * The Class Utils.
 */
public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    private Utils() {
        // helper class should have private constructor
    }

    /**
     * Checks if is in app vault.
     *
     * @return true, if is in app vault
     */
    public static boolean isInAppVault() {
        AssistHolderController controller = AssistHolderController.getInstance();
        return controller.isInMinusScreen();
    }

    /**
     * Gets the selected tournament.
     *
     * @param context the context
     * @return the selected tournament
     */
    public static String getSelectedTournament(Context context) {
        // An empty or missing cached value falls back to "featured", so callers never get null or
        // an empty string from this method.
        final String key_fav_series = Cache.get(context, "key_fav_series");
        return TextUtils.isEmpty(key_fav_series) ? "featured" : key_fav_series;
    }

    /**
     * Send tournament changed broadcast.
     *
     * @param context the context
     * @param extras the extras
     */
    public static void sendTournamentChangedBroadcast(Context context, Bundle extras) {
        PALog.d(TAG, "sendTournamentChangedBroadcast context=" + context);
        Intent intent = new Intent();
        // Receivers accept this broadcast only when the extras hold "key_fav_series" (see
        // isValidTournamentChangedIntent). The action string must match the one in
        // registerTournamentChangedReceiver character for character.
        intent.putExtras(extras);
        intent.setAction("acation_update_cricket_match_list");
        // Sent through the application context, the same context the receivers are registered on.
        getApplicationContext(context).sendBroadcast(intent);
    }

    /**
     * Open web view activity.
     *
     * @param context the context
     * @param title the title
     * @param url the url
     */
    public static void openWebViewActivity(Context context, String title, String url) {
        final Intent intent = new Intent("com.mi.android.globalpersonalassistant.cricket.WEBVIEW");
        final Bundle bundle = new Bundle();
        bundle.putString(WebViewActivity.KEY_TITLE, title);
        bundle.putString(WebViewActivity.KEY_URL, url);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK. It
        // clears the task the web view is launched into, so each call starts from a fresh stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(bundle);
        Util.startActivityNewTask(context, intent);
    }

	/**
	 * This intent has no FLAG_ACTIVITY_NEW_TASK, and Android requires that flag when starting an
	 * activity from a non-Activity context. Callers should therefore pass an Activity context.
	 */
	public static void openWebViewActivityWithoutNewTask(Context context, String title, String url) {
        final Intent intent = new Intent(context, WebViewActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString(WebViewActivity.KEY_TITLE, title);
        bundle.putString(WebViewActivity.KEY_URL, url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Open setting page.
     *
     * @param context the context
     */
    public static void openSettingPage(Context context) {
        final Intent settingActivityIntent = new Intent("com.mi.android.globalpersonalassistant.cricket.SETTINGS");
        Util.startActivityNewTask(context, settingActivityIntent);
    }

    /**
     * Open all score page.
     *
     * @param context the context
     */
    public static void openAllScoresPage(Context context) {
        final Intent allScoresActivityIntent = new Intent("com.mi.android.globalpersonalassistant.cricket.ALL_SCORES");
        final Bundle extras = new Bundle();
        extras.putString("key_fav_series", Utils.getSelectedTournament(context));
        allScoresActivityIntent.putExtras(extras);
        Util.startActivityNewTask(context, allScoresActivityIntent);
    }

    /**
     * Register tournament changed receiver.
     *
     * @param context the context
     * @param receiver the receiver
     */
    public static void registerTournamentChangedReceiver(Context context, BroadcastReceiver receiver) {
        // Register and unregister both go through the application context. Unregistering a
        // receiver that was never registered on that context throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter();
        filter.addAction("acation_update_cricket_match_list");
        getApplicationContext(context).registerReceiver(receiver, filter);
    }

    /**
     * Unregister tournament changed receiver.
     *
     * @param context the context
     * @param receiver the receiver
     */
    public static void unregisterTournamentChangedReceiver(Context context, BroadcastReceiver receiver) {
        getApplicationContext(context).unregisterReceiver(receiver);
    }

    /**
     * Register network change receiver.
     *
     * @param context the context
     * @param receiver the receiver
     */
    public static void registerNetworkChangeReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getApplicationContext(context).registerReceiver(receiver, filter);
    }

    /**
     * Unregister network change receiver.
     *
     * @param context the context
     * @param receiver the receiver
     */
    public static void unregisterNetworkChangeReceiver(Context context, BroadcastReceiver receiver) {
        getApplicationContext(context).unregisterReceiver(receiver);
    }

    /**
     * Register remote config receiver.
     *
     * @param context the context
     * @param remoteConfigReceiver the remote config receiver
     */
    public static void registerRemoteConfigReceiver(Context context,
        BroadcastReceiver remoteConfigReceiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mi.android.globalpersonalassistant.cricket_config_update");
        getApplicationContext(context).registerReceiver(remoteConfigReceiver, filter);
    }

    /**
     * Unregister remote config receiver.
     *
     * @param context the context
     * @param remoteConfigReceiver the remote config receiver
     */
    public static void unregisterRemoteConfigReceiver(Context context,
        BroadcastReceiver remoteConfigReceiver) {
        getApplicationContext(context).unregisterReceiver(remoteConfigReceiver);
    }

   /**
    * List have live match.
    *
    * @param matchList the match list
    * @return true, if successful
    */
   public static boolean listHaveLiveMatch(List<Match> matchList) {
        // Null and empty lists both count as having no live match.
        if (matchList == null) {
            return false;
        }
        for (Match match : matchList) {
            // Matching is case-insensitive, so "LIVE" and "Live" both count. A null status is not
            // live.
            if ("live".equalsIgnoreCase(match.getStatus())) {
                return true;
            }
       }
        return false;
    }

    /**
     * Parses the and get match list.
     *
     * @param json the json
     * @return the list
     */
    public static List<Match> parseAndGetMatchList(String json) {
        MatchList matchList = null;
        // Returns null when the JSON is malformed, or when Gson yields no object (null or empty
        // input). Callers must handle null.
        try {
            matchList = new Gson().fromJson(json, MatchList.class);
        } catch (Exception e) {
            PALog.e(TAG, "error parsing match list");
        }
        if (matchList != null) {
            return matchList.getMatches();
        }
        return null;
    }

   /**
    * Parses the and get tournament list.
    *
    * @param json the json
    * @return the list
    */
   public static List<Tournament> parseAndGetTournamentList(String json) {
        // Same null contract as parseAndGetMatchList.
        TournamentList tournamentList = null;
        try {
            tournamentList = new Gson().fromJson(json, TournamentList.class);
        } catch (Exception e) {
            PALog.e(TAG, "Error parsing tournament list");
        }
        if (tournamentList != null) {
            return tournamentList.getTournaments();
        }
        return null;
    }

   /**
    * Checks if is same day.
    *
    * @param utcTimeMillis the utc time millis
    * @return true, if is same day
    */
   public static boolean isSameDay(String utcTimeMillis) {
	    // Expects epoch milliseconds as a decimal string. A null or non-numeric value throws
	    // NumberFormatException, which is logged and gives false.
	    try {
	    	Calendar thatDay = Calendar.getInstance();
	        thatDay.setTimeInMillis(Long.parseLong(utcTimeMillis));
	        Calendar today = Calendar.getInstance();

	        // Both dates use the device's default time zone. A UTC instant near midnight can
	        // therefore land on a different local day. Comparing year as well as day-of-year keeps
	        // the same day in different years from matching.
	        return (thatDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)
	                && thatDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR));
	    } catch (NumberFormatException ex) {
	    	PALog.e(TAG, ex.toString());
	    }
	    return false;
	}

   /**
    * Gets the dp in pixel.
    *
    * @param context the context
    * @param dp the dp
    * @return the dp in pixel
    */
   public static int getDpInPixel(Context context, int dp) {
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    // The product is truncated, not rounded: 10 dp at density 2.75 is 27.5, which gives 27 px.
	    return (int) (dp * metrics.density);
	}

   /**
    * Record analytics.
    *
    * @param context the context
    * @param action the action
    */
   public static void recordAnalytics(Context context, String action) {
        PALog.i("Analytics", "action: " + action);
        // Each call records two events: a click event and a common_data event with the same
        // action.
        Analysis.trackOnClickItemEvent(context, "card_button_click_cricket",
                "15", "NewCricketCardView2",
                action, "1");
        Analysis.trackNomalEvent(context, "common_data", action);
    }

   /**
    * Checks if is valid tournament changed intent.
    *
    * @param intent the intent
    * @return true, if is valid tournament changed intent
    */
   public static boolean isValidTournamentChangedIntent(Intent intent) {
        // Only checks that the key is present. Its value may still be null.
        return intent != null && intent.getExtras() != null && intent.getExtras().containsKey("key_fav_series");
    }

   /**
    * Gets the application context.
    *
    * @param context the context
    * @return the application context
    */
   public static Context getApplicationContext(Context context) {
        return context.getApplicationContext();
    }

   /**
    * Gets the image display options.
    *
    * @param cornerRadius the corner radius
    * @return the image display options
    */
   public static DisplayImageOptions getImageDisplayOptions(int cornerRadius) {
        // Images are cached in memory and on disk, respect EXIF orientation, and have their
        // corners rounded by cornerRadius pixels.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .build();
    }

   /**
    * Gets the bg handler.
    *
    * @return the bg handler
    */
   public static Handler getBgHandler() {
        // Each call starts a new thread. The caller owns it and should end it with
        // getLooper().quit() when done.
        HandlerThread mHandlerThread = new HandlerThread("MyHandlerThread");
        mHandlerThread.start();
        // getLooper() blocks until the thread has prepared its looper, so start() must come first.
        Looper mLooper = mHandlerThread.getLooper();
        return new Handler(mLooper);
    }
}
