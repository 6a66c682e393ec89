/*
 * Pulls values from Firebase Remote Config and copies them into local storage (Cache, Preference,
 * StockPrefs, IPLUtils), then sends a broadcast so each feature can reload its settings. Every
 * public sync entry point first applies the one-time Remote Config settings, then starts an
 * asynchronous fetch tagged with a Diversion code. When the fetch succeeds, the completion
 * callback activates the fetched values, and updateRemoteConfig routes to the handler for that
 * code. syncRemoteConfig is the only entry that is throttled: it uses a timestamp in its own
 * SharedPreferences file, and when throttled it re-applies the already active values without
 * fetching. The static flag mInit is shared by all entry points.
 */
package com.mi.android.globalpersonalassistant.cloudsync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.stock.utils.StockPrefs;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.Preference;
import com.mi.android.globalpersonalassistant.util.ThreadPool;
import com.mi.android.globalpersonalassistant.util.Util;
import com.mi.android.globalpersonalassistant.utilitycard.UtilityConstants;
import com.miui.home.launcher.assistant.ipl.IPLUtils;
import com.miui.home.launcher.assistant.util.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseSync {

    /**
     * Used for logging and also as the Remote Config developer-mode switch in
     * initFirebaseRemoteConfig.
     */
    private static final boolean DEBUG = PALog.isDebug();

    private static final String TAG = "FirebaseSync";
    /**
     * Set once the Remote Config defaults and settings have been applied, so later sync calls skip
     * that setup.
     */
    private static boolean mInit = false;

    /**
     * Only ever assigned here and in initAtFirstTime.
     */
    private static boolean IS_SYNC = false;

    /**
     * Private preferences file holding the time of the last throttled sync, in epoch milliseconds,
     * under CONFIG_LAST_TIME.
     */
    private static final String FIREBASE_SP = "firebase_sp";
    private static final String CONFIG_LAST_TIME = "last_time";

    /**
     * Codes that travel from each sync entry point through the fetch callback into
     * updateRemoteConfig, where they select which group of remote keys is copied and which
     * broadcast is sent.
     */
    private interface Diversion{
        int HeadIcon = 0;
        int Utilities = 1;
        int APP_RECOMMEND = 2;
        int CRICKET = 3;
        int SHORTCUTS = 4;
        int TWITTER_AD = 7;
        int TWITTER_LAUNCH_BROWSER = 8;
        int IPL_CONFIG = 15;
    }

    /**
     * Must run before any FirebaseRemoteConfig.getInstance call made through this class.
     */
    public static void initFirebase(Context context) {
        PALog.d(TAG, "FireBase initFirebase: ");
        FirebaseApp.initializeApp(context);
    }

    /**
     * Returns true when more than 12 minutes have passed since the stored time, and in that case
     * stamps the current time right away. Because the method is synchronized and the stamp is
     * written before it returns, a second caller racing in sees the new time and gets false. A
     * missing stamp reads as 0, so the first call after install always returns true.
     */
    private synchronized static boolean shouldSync(Context context) {
        boolean should = false;
        SharedPreferences sp = context.getSharedPreferences(FIREBASE_SP, Context.MODE_PRIVATE);
        long lastTime = sp.getLong(CONFIG_LAST_TIME, 0);
        long currentTime = System.currentTimeMillis();
        // 12 * 60 * 1000 = 720000 ms. For example, last 1000000 and now 1500000 gives 500000,
        // which is not greater, so no sync. abs() also lets a clock set backwards by more than 12
        // minutes trigger a sync.
        if (Math.abs(currentTime - lastTime) > 12 * 60 * 1000) {
            saveTime(context, currentTime);
            should = true;
            PALog.d(TAG, "shouldSync: true");
        }
        return should;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * an immediate shouldSync already sees the new time.
     */
    private static void saveTime(Context context, long currentTime) {
        SharedPreferences sp = context.getSharedPreferences(FIREBASE_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong(CONFIG_LAST_TIME, currentTime);
        ed.apply();
    }

    /**
     * Same setup-then-fetch sequence that the public sync methods inline.
     */
    private static void cloudSyncByFirebase(Context context, int diversion) {
        initFirebaseRemoteConfig();
        PALog.d(TAG, "cloudSyncByFirebase");
        cloudSyncByFirebaseImpl(context, diversion);
    }


    /**
     * Runs the setup only once per process. Before any fetch has been activated, the getters used
     * below return the values from the XML defaults resource.
     */
    private static void initFirebaseRemoteConfig() {
        if (mInit){
            return;
        }
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(DEBUG)
                .build();
        PALog.d(TAG, "initFirebaseRemoteConfig: " + DEBUG);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mInit = true;
    }


    /**
     * Starts a network fetch and returns at once; all local updates happen later in the completion
     * listener. On failure the exception is only logged and nothing local changes.
     */
    private static void cloudSyncByFirebaseImpl(final Context context, final int diversion) {
        PALog.d(TAG, "cloudSyncByFirebaseImpl: " + diversion);

        boolean devMode = DEBUG;

        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // 1800 is the cache expiration in seconds: if values fetched within the last 30 minutes
        // are cached, the library serves those instead of contacting the server.
        mFirebaseRemoteConfig.fetch(1800L)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        PALog.i(TAG, "firebase onComplete");
                        if (task.isSuccessful()) {
                            PALog.i(TAG, "<<>> firebase fetch success");
                            // Activation must come before updateRemoteConfig, because the handlers
                            // read through getString/getLong, which only see activated values.
                            mFirebaseRemoteConfig.activateFetched();
                            updateRemoteConfig(context, diversion);
                        } else {
                            PALog.e(TAG, "firebase fetch failed", task.getException());
                        }
                    }
                });
    }

    /**
     * The throttled path for the head icon group. Inside the 12-minute window it still calls
     * updateRemoteConfig synchronously, so locally stored copies and broadcasts are refreshed from
     * the values already active on the device.
     */
    public static void syncRemoteConfig(Context context) {
        PALog.d(TAG, "syncRemoteConfig: ");
        boolean result = shouldSync(context);
        if (result) {
            initFirebaseRemoteConfig();
            cloudSyncByFirebaseImpl(context, Diversion.HeadIcon);
        } else {
            updateRemoteConfig(context, Diversion.HeadIcon);
        }
    }

    /**
     * Like the sync methods below it, this always fetches with no time throttle; only the
     * Diversion code differs between them.
     */
    public static void syncAppRecommendConfig(Context context){
        PALog.d(TAG, "syncAppRecommendConfig");
        initFirebaseRemoteConfig();
        cloudSyncByFirebaseImpl(context, Diversion.APP_RECOMMEND);
    }

    public static void syncCricketCardConfig(Context context) {
        PALog.i(TAG, "syncCricketCardConfig");
        initFirebaseRemoteConfig();
        cloudSyncByFirebaseImpl(context, Diversion.CRICKET);
    }

    public static void syncUtilitiesCardConfig(Context context) {
        PALog.d(TAG, "syncUtilitiesCardConfig");
        initFirebaseRemoteConfig();
        cloudSyncByFirebaseImpl(context, Diversion.Utilities);
    }

    public static void syncShortCutsCardConfig(Context context) {
        PALog.d(TAG, "syncShortCutsCardConfig");
        initFirebaseRemoteConfig();
        cloudSyncByFirebaseImpl(context, Diversion.SHORTCUTS);
    }

    public static void syncTwitterAdConfig(Context context) {
        PALog.d(TAG, "syncShortCutsCardConfig");
        initFirebaseRemoteConfig();
        cloudSyncByFirebaseImpl(context, Diversion.TWITTER_AD);
    }

    public static void syncTwitterLaunchBrowserConfig(Context context) {
        PALog.d(TAG, "syncShortCutsCardConfig");
        initFirebaseRemoteConfig();
        cloudSyncByFirebaseImpl(context, Diversion.TWITTER_LAUNCH_BROWSER);
    }

    /**
     * Fetches and, on success, stores the ipl_config value through IPLUtils.
     */
    public static void syncIplConfig(Context context) {
        initFirebaseRemoteConfig();
        cloudSyncByFirebaseImpl(context, Diversion.IPL_CONFIG);
    }

    /**
     * 将Firebase云控配置存到DB中
     */
    private static void updateHeadConfigToDB(final Context context) {
        PALog.d(TAG, "updateHeadConfigToDB: ");
        // The reads and the Cache write run on a pool thread, not on the callback thread that
        // invoked updateRemoteConfig.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                JSONObject headConfig = new JSONObject();
                // Nine keys are copied under the same names into one JSON object, so readers of
                // head_icon_config find the remote key names.
                try {
                    Long headEnable = remoteConfig.getLong("head_config_enable");
                    String headImage = remoteConfig.getString("head_config_image");
                    String headUrl = remoteConfig.getString("head_config_url");
                    String headDeeplink = remoteConfig.getString("head_config_deeplink");
                    Long headPosition = remoteConfig.getLong("head_config_position");
                    String headDeviceFilter = remoteConfig.getString("head_config_device_filter");
                    String headClickTrackUrl = remoteConfig.getString("head_config_click_track_url");
                    String headImpTrackUrl = remoteConfig.getString("head_config_imp_track_url");
                    Long headHideStrategy = remoteConfig.getLong("head_config_hide_strategy");

                    headConfig.put("head_config_enable", headEnable);
                    headConfig.put("head_config_image", headImage);
                    headConfig.put("head_config_url", headUrl);
                    headConfig.put("head_config_deeplink", headDeeplink);
                    headConfig.put("head_config_position", headPosition);
                    headConfig.put("head_config_device_filter", headDeviceFilter);
                    headConfig.put("head_config_click_track_url", headClickTrackUrl);
                    headConfig.put("head_config_imp_track_url", headImpTrackUrl);
                    headConfig.put("head_config_hide_strategy", headHideStrategy);

                    // The whole group is stored as a single JSON string, which replaces the
                    // earlier entry.
                    Cache.put(context, "head_icon_config", headConfig.toString());
                    PALog.d(TAG, "updateHeadConfigToDB: " + headConfig.toString());

                    // Sent only after Cache.put, so receivers reading head_icon_config get the new
                    // value. A JSONException skips both the store and the broadcast.
                    sendHeadIconBroadcast(context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * These broadcast helpers each send an intent with only an action set, and carry no data.
     * Receivers are expected to re-read the value that was just stored.
     */
    private static void sendHeadIconBroadcast(Context context) {
        PALog.i(TAG, "sendHeadIconBroadcast context=" + context);
        Intent intent = new Intent();
        intent.setAction("com.mi.android.globalpersonalassistant.head_icon_config_update");
        context.sendBroadcast(intent);
    }

    private static void sendAppRecommendBroadcast(Context context){
        PALog.i(TAG, "sendAppRecommendBroadcast");
        Intent intent = new Intent();
        intent.setAction("com.mi.android.globalpersonalassistant.app_recommend_config_update");
        context.sendBroadcast(intent);
    }

    private static void sendCricketBroadcast(Context context) {
        PALog.i(TAG, "sendCricketBroadcast context=" + context);
        Intent intent = new Intent();
        intent.setAction("com.mi.android.globalpersonalassistant.cricket_config_update");
        context.sendBroadcast(intent);
    }

    private static void sendShortCutsBroadcast(Context context){
        PALog.i(TAG, "sendShortCutsBroadcast");
        Intent intent = new Intent();
        intent.setAction("com.mi.android.globalpersonalassistant.app_shortcuts_config_update");
        context.sendBroadcast(intent);
    }

    private static void sendTwitterAdBroadcast(Context context){
        PALog.i(TAG, "sendShortCutsBroadcast");
        Intent intent = new Intent();
        intent.setAction("com.mi.android.globalpersonalassistant.twitter_ad_config");
        context.sendBroadcast(intent);
    }

    private static void sendTwitterBrowserConfigBroadcast(Context context){
        PALog.i(TAG, "sendTwitterBrowserConfigBroadcast");
        Intent intent = new Intent();
        intent.setAction("com.mi.android.globalpersonalassistant.twitter_launch_browser_config");
        context.sendBroadcast(intent);
    }

    private static void sendNewShoppingConfigBroadcast(Context context){
        PALog.i(TAG, "sendNewShoppingConfigBroadcast");
        Intent intent = new Intent();
        intent.setAction("com.mi.android.globalpersonalassistant.app_new_shopping_config");
        context.sendBroadcast(intent);
    }

    /**
     * Runs after a successful fetch and activation, or directly from syncRemoteConfig when
     * throttled. Each case reads a fixed set of keys and broadcasts the change. An unknown code
     * does nothing.
     */
    private static void updateRemoteConfig(final Context context,final int diversion){
        PALog.i(TAG, "updateRemoteConfig: ");
        switch (diversion){
            // The head icon code also carries the booster init, the stock schema, and the
            // market-update switch. Only the last of the four steps leaves the current thread.
            case Diversion.HeadIcon:
                initAppBoosterService(context);
                updateStockSchema(context);
                updateMarketUpdateSwitchConfig(context);
                updateHeadConfigToDB(context);
                break;
            case Diversion.Utilities:
                saveUtilitiesData(context);
                break;
            case Diversion.APP_RECOMMEND:
                updateAppRecommendConfig(context);
                break;
            case Diversion.CRICKET:
                updateCricketCardConfig(context);
                break;
            case Diversion.SHORTCUTS:
                updateShortCutsConfig(context);
                break;
            case Diversion.TWITTER_AD:
                updateTwitterAdConfig(context);
                break;
            case Diversion.TWITTER_LAUNCH_BROWSER:
                updateTwitterBrowserConfig(context);
                break;
            // Execution continues into default, which only breaks, so the result equals a plain
            // break.
            case Diversion.IPL_CONFIG:
                updateIplConfig(context);
            default:
                break;
        }
    }

    /**
     * Stores three values in Preference and always broadcasts afterwards, even if a Preference
     * write threw and was logged.
     */
    private static void updateAppRecommendConfig(final Context context){
        PALog.d(TAG,"updateHeadConfigToDB");
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // The long is narrowed to int. Values above Integer.MAX_VALUE wrap around, for example
        // 2147483648 becomes -2147483648.
        int interval = (int) config.getLong("app_recommend_refresh_interval");
        String morePageDeeplink = config.getString("app_recommend_more_deep_link");
        String reportStrategy = config.getString("app_recommend_strategy_config");
        try{
            Preference.setInt(context, "app_recommend_refresh_interval", interval);
            // The key gets the device region as a suffix, so each region keeps its own deep link,
            // and readers must add the same suffix.
            Preference.setString(context,"app_recommend_more_deep_link" + Device.getRegion(), morePageDeeplink);
            Preference.setString(context,"app_recommend_strategy_config", reportStrategy);
        } catch (Exception e){
            PALog.e(TAG,"setInt error: ",e);
        }
        PALog.d(TAG,"updateAppRecommendConfig: interval:" + interval + ";strategyConfig:" + reportStrategy);
        sendAppRecommendBroadcast(context);
    }

    /**
     * Stores the raw cricket_card_config string unparsed, including an empty string when the key
     * has no value.
     */
    private static void updateCricketCardConfig(final Context context) {
        PALog.d(TAG, "updateCricketCardConfig");
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        String cricket = config.getString("cricket_card_config");
        Cache.put(context, "cricket_card_config", cricket);
        sendCricketBroadcast(context);
    }

    /**
     * Stores the style as an int, narrowed from the long the same way as the refresh interval,
     * then broadcasts.
     */
    private static void updateShortCutsConfig(final Context context)  {
        PALog.d(TAG,"updateShortCutsConfig");
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        int shortCutsStyle = (int) config.getLong("app_shortcuts_style");
        try{
            Preference.setInt(context, "app_shortcuts_style", shortCutsStyle);
        } catch (Exception e){
            PALog.e(TAG,"setInt error: ",e);
        }
        PALog.d(TAG,"updateShortCutsConfig: " + shortCutsStyle);
        sendShortCutsBroadcast(context);
    }
    /**
     * The Cache key carries the region suffix, as with the recommend deep link; the browser config
     * below is stored without one.
     */
    private static void updateTwitterAdConfig(final Context context)  {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        String value = config.getString("twitter_ad_config");
        Cache.put(context, "twitter_ad_config" + Device.getRegion(), value);
        PALog.d(TAG,"updateTwitterAdConfig: " + value);
        sendTwitterAdBroadcast(context);
    }

    private static void updateTwitterBrowserConfig(final Context context)  {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        String value = config.getString("twitter_launch_browser_config");
        Cache.put(context, "twitter_launch_browser_config", value);
        PALog.d(TAG,"updateTwitterBrowserConfig: " + value);
        sendTwitterBrowserConfigBroadcast(context);
    }

    /**
     * Narrows the long to int before handing it to IPLUtils, then broadcasts the IPL update
     * action.
     */
    private static void updateIplConfig(final Context context) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        int value = (int) config.getLong("ipl_config");
        PALog.d(TAG, "updateIplConfig : " + value);
        IPLUtils.getInstance(context).setIplCloudConfig(value);
        sendIPLUpdateCloudConfig(context);
    }

    private static void sendIPLUpdateCloudConfig(Context context) {
        PALog.i(TAG, "sendIPLUpdateCloudConfig");
        Intent data = new Intent();
        data.setAction("com.mi.android.globalpersonalassistant.action_ipl_update_cloud_config");
        context.sendBroadcast(data);
    }

    /**
     * Part of the head icon group, so it also runs on every throttled syncRemoteConfig call.
     */
    private static void initAppBoosterService(Context context) {
        PALog.d(TAG,"initAppBoosterService");
        Util.initAppBootService(context);
    }

    /**
     * 只更新一次，不一直云控
     */
    private static void updateStockSchema(Context context) {
        // The remote value is consulted only while stock_title_schema reads -1, its default when
        // unset. Only the string "0" causes a write; an empty string or any other value leaves the
        // schema unchanged.
        PALog.d(TAG,"updateStockSchema: ");
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        int localSwitch = Preference.getInt(context, "stock_title_schema", -1);
        if(localSwitch == -1){
            String currentSwitch = remoteConfig.getString("stock_item_display");
            if(!TextUtils.isEmpty(currentSwitch)){
                if(currentSwitch.equals("0")){
                    StockPrefs.setTitleSchema(context, 0);
                }
            }
        }
    }

    /**
     * The raw string is cached under market_update_switch_data without parsing or an emptiness
     * check.
     */
    private static void updateMarketUpdateSwitchConfig(Context context) {
        PALog.d(TAG,"updateMarketUpdateSwitchConfig: ");
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String switchConfig = remoteConfig.getString("key_clear_market_update_switch");
        PALog.d(TAG,"updateMarketUpdateSwitchConfig: " + switchConfig);
        Cache.put(context, "market_update_switch_data", switchConfig);
    }

    /**
     * Both Cache writes finish before either broadcast, so receivers of both actions see the new
     * data.
     */
    private static void saveUtilitiesData(Context context) {
        saveUtilityCardData(context);
        saveUtilityCardSubScreenData(context);
        sendUtilitiesBroadcast(context);
    }

    /**
     * Copies the utility_card_improved string to the main utility card key.
     */
    private static void saveUtilityCardData(Context context) {
        PALog.d(TAG, "FirebaseSync: saveUtilityCardData called");
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String switchData = remoteConfig.getString("utility_card_improved");
        Cache.put(context, UtilityConstants.KEY_UTILITY_CARD_DATA, switchData);
    }

    /**
     * Copies the utility_card_subscreen string to the sub-screen key.
     */
    private static void saveUtilityCardSubScreenData(Context context) {
        PALog.d(TAG, "<<>> FirebaseSync: saveUtilityCardData called");
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String switchData = remoteConfig.getString("utility_card_subscreen");
        Cache.put(context, UtilityConstants.KEY_UTILITY_CARD_SUBSCREEN, switchData);
    }

    /**
     * Two separate actions, one for the main card and one for the sub-screen data.
     */
    private static void sendUtilitiesBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.mi.android.globalpersonalassistant.utilities_update");
        context.sendBroadcast(intent);

        Intent intent1 = new Intent();
        intent1.setAction("com.mi.android.globalpersonalassistant.utilities_update_sub_screen_data");
        context.sendBroadcast(intent1);
    }

    /**
     * Fetches the utilities group at once, with no throttle.
     */
    public static void initAtFirstTime(Context context) {
        PALog.i(TAG, "initAtFirstTime: ");
        // The result is ignored; the call is made for its side effect. If more than 12 minutes
        // have passed, it stamps the current time, so a syncRemoteConfig in the next 12 minutes
        // re-applies active values instead of fetching.
        shouldSync(context);
        IS_SYNC = false;
        initFirebaseRemoteConfig();
        cloudSyncByFirebaseImpl(context, Diversion.Utilities);
    }
}
