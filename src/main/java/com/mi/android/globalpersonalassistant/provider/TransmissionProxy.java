/*
 * Process-wide singleton that receives string-keyed commands, a method name plus string arrays,
 * and dispatches them in onQuery to analytics recorders, remote-config sync and several request
 * managers. query posts onQuery to ThreadPool and returns at once, while initQuery runs it on the
 * caller's thread after initializing MiStatUtil again. Analytics go to two recorders: a
 * Firebase-backed one built by the constructor and a static one built at class load, and many
 * events are sent to both. Each method name reads its own positions in the argument array, so
 * callers must pass enough elements for that name.
 */
package com.mi.android.globalpersonalassistant.provider;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.cloudsync.FirebaseSync;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.interfaces.AnalyticInterface;
import com.mi.android.globalpersonalassistant.model.SettingCardManager;
import com.mi.android.globalpersonalassistant.newsflow.request.NewsFlowRequestManager;
import com.mi.android.globalpersonalassistant.newsflow.util.NewsFlowUtils;
import com.mi.android.globalpersonalassistant.recommendeddeals.RecommendedDealsRequestManager;
import com.mi.android.globalpersonalassistant.recommendgames.request.RecommendGamesRequestManager;
import com.mi.android.globalpersonalassistant.request.BallRequestManager;
import com.mi.android.globalpersonalassistant.request.BaseRequestManager;
import com.mi.android.globalpersonalassistant.request.StockRequestManager;
import com.mi.android.globalpersonalassistant.util.AdSwitchUtils;
import com.mi.android.globalpersonalassistant.util.FireBaseAnalyticsImpl;
import com.mi.android.globalpersonalassistant.util.GeoLocationManager;
import com.mi.android.globalpersonalassistant.util.GlobalUtils;
import com.mi.android.globalpersonalassistant.util.LocationUtil;
import com.mi.android.globalpersonalassistant.util.MiStatUtil;
import com.mi.android.globalpersonalassistant.util.MiStateAnalyticImpl;
import com.mi.android.globalpersonalassistant.util.QuickStartUtil;
import com.mi.android.globalpersonalassistant.util.ShortCutsHelper;
import com.mi.android.globalpersonalassistant.util.ThreadPool;
import com.miui.home.launcher.assistant.ipl.IPLUtils;
import com.miui.home.launcher.assistant.stock.request.StockNewsRequest;
import com.miui.home.launcher.assistant.util.BrowserLaunchConfigUtils;
import com.miui.voicesdk.VoiceAssistManager;

import org.json.JSONException;

public class TransmissionProxy {
    public static final String TAG = "TransmissionProxy";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TransmissionProxy sInstance;
    private Context mContext;
    /**
     * Static but assigned in the constructor, which getInstance runs once.
     */
    private static AnalyticInterface mFireBaseAnalytics;
    /**
     * Created at class load, independent of any context.
     */
    private static AnalyticInterface mMiStateAnalytics = new MiStateAnalyticImpl();

    private TransmissionProxy(Context c) {
        PALog.d(TAG, "TransmissionProxy: ");
        // Keeps the application context, so the singleton does not hold on to the context it was
        // given.
        mContext = c.getApplicationContext();
        MiStatUtil.init(mContext);
        mFireBaseAnalytics = new FireBaseAnalyticsImpl(mContext);
    }

    /**
     * Synchronous variant: runs on the calling thread, and any exception from onQuery is logged
     * and swallowed.
     */
    public void initQuery(String[] s, String s1, String[] s2, String s3) {
        try {
            MiStatUtil.init(mContext);
            onQuery(s, s1, s2, s3);
        } catch (Exception e) {
            PALog.e(TAG, "initQuery method Exception" + e.getMessage());
        }
    }

    /**
     * The context is used only on the first call; contexts passed later are ignored.
     */
    public static TransmissionProxy getInstance(Context c) {
        if (sInstance == null) {
            synchronized (TransmissionProxy.class) {
                if (sInstance == null) {
                    sInstance = new TransmissionProxy(c);
                }
            }
        }
        return sInstance;
    }

    /**
     * Always returns null at once; results come only through side effects on the pool thread,
     * where JSONException and other exceptions are logged and IllegalStateException prints its
     * stack trace.
     */
    public String query(final String[] args, final String method, final String[] s1, final String s2) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onQuery(args, method, s1, s2);
                } catch (JSONException e) {
                    PALog.e(TAG, "method JSONException" + e.getMessage());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    PALog.e(TAG, "method Exception" + e.getMessage());
                }
            }
        });
        return null;
    }

    public void recordCustomAaddOrRemoveEvent(boolean isAdd, String eventFrom) {
        // E.g. isAdd true with eventFrom "x" sends ["x", "1"] under "track_custom_item", which
        // reaches recordCustomOperatorItem.
        query(new String[]{eventFrom, isAdd ? "1" : "0"}, "track_custom_item", null, null);
    }

    public void recordCabSetHomeAndWork(String key, String value) {
        recordCommonSetting(key, value);
    }

    public void recordCommonSetting(String key, String value) {
        // Routed back through query, so the pair is recorded asynchronously by both recorders.
        query(new String[]{key, value}, "track_common_setting", null, null);
    }

    public void reportNormalEvent(String string) {
        // Sent as a common setting whose key is fixed to "common_data".
        query(new String[]{"common_data", string}, "track_common_setting", null, null);
    }

    private void onLocationChanged() {

    }

    public void onQuery(String[] s, String method, String[] s2, String s3) throws JSONException, IllegalStateException {
        PALog.d(TAG, "onQuery() called with: args = [" + s + "], method = [" + method + "], s1 = [" + s2 + "], s2 = [" + s3 + "]");

        // A null or empty method is logged and ignored.
        if (TextUtils.isEmpty(method)) {
            PALog.e(TAG, "Method is null");
            return;
        }
        // s3 is used only as a selector or extra argument by a few cases: agenda, ETA and ball
        // requests.
        switch (method) {
            case "utilities_card": {
                FirebaseSync.initAtFirstTime(mContext);
            }
            break;
            case "location_changed": {
                onLocationChanged();
            }
            break;
            case "clear_card_enabled_cache": {
                clearCardEnabledCache();
            }
            break;

            case "update_style": {
                // Uses s[0] as the style value, so s must hold at least one element.
                updateStyle(s[0]);
            }
            break;

            case "track_common_setting":
                recordCommonSetting(s);
                break;

            // Unlike track_common_setting, this name records only to the Firebase recorder and
            // only when s holds exactly two elements.
            case "track_nomal_event":
                recordNomalEvent(s);
                break;

            case "track_event":
                recordEvent(s);
                break;
            case "tracking_url":
                trackingUrl(s);
                break;
            case "track_onclick_item_event":
                recordClickItemCountEvent(s);
                break;
            case "trackOnClickSearchEvent":
                recordSearchClick();
                break;
            case "track_onclick_setting_menu":
                recordClickSettingMenuEvent(mContext, s);
                break;
            case "track_onclick_setting_button":
                recordClickSettingButtonEvent(mContext, s);
                break;

            case "track_screen_scroll_move_down":
                recordScreenSrcollMoveDown(mContext);
                break;
            case "track_onclick_button_event":
                recordClickButtonCountEvent(s);
                break;
            case "track_page_end":
                recordPageEndAndSessionStart(s);
                break;
            case "track_screen_cards_event":
                recordScreenCardCountEvent(s);
                break;
            case "track_page_start":
                recordPageStartAndAppOpen(s);
                break;
            case "track_onclick_custom":
                recordClickCustom();
                break;
            case "track_custom_item":
                recordCustomOperatorItem(mContext, s);
                break;
            case "agenda_method":
                // s[0] is passed as the number, and s3 picks the agenda, birthday or holiday
                // query; any other s3 does nothing.
                String number = s[0];
                if ("key_agenda_event".equals(s3)) {
                    AgendaProvider.queryAgendaEvent(mContext, number);
                } else if ("key_birthday_event".equals(s3)) {
                    AgendaProvider.queryBirthdayEvent(mContext, number);
                } else if ("key_holiday_event".equals(s3)) {
                    AgendaProvider.queryHolidayEvent(mContext, number);
                }
                break;
            case "getCurrentLocation":
                // Fetches the location from GeoLocationManager and forwards it straight to
                // LocationUtil.
                Location location = GeoLocationManager.getInstance(mContext).getLocation();
                LocationUtil.sendLocation(mContext, location);
                break;
            case "getEtaInfo":
                // s3 is passed first and the whole array second.
                GeoLocationManager.getInstance(mContext).getEtaLineInfo(s3, s);
                break;
            case "request_ball_info":
                // Needs at least three elements; s3 goes to requestServer as its first argument.
                String type = s[0];
                String added_value = s[1];
                String additional_input = s[2];
                BallRequestManager.getInstance(mContext).requestServer(s3, type, added_value, additional_input);
                break;
            case "get_stock_infos": {

                String type1 = s[0];
                String moduleName = s[1];
                // s must hold at least two elements; only module "recommend" triggers a fetch.
                if (TextUtils.equals(moduleName, "recommend")) {
                    StockRequestManager.getInstance(mContext.getApplicationContext()).getStockInfos();
                }

                break;
            }
            case "get_stock_news": {
                PALog.i("TransmissionProxy", "<<StockNews>> TramissionProxxy called");
                StockNewsRequest.getInstance(mContext.getApplicationContext()).fetchStockNews(mContext);
            }
            break;

            case "get_head_icon_config":
                FirebaseSync.syncRemoteConfig(mContext);
                break;

            case "get_app_recommend_config":
                FirebaseSync.syncAppRecommendConfig(mContext);
                break;

            case "utilities_card_improved":
                FirebaseSync.syncUtilitiesCardConfig(mContext);
                break;

            case "cricket_card_config":
                FirebaseSync.syncCricketCardConfig(mContext);
                break;


            case "shortcuts_card_config":
                FirebaseSync.syncShortCutsCardConfig(mContext);
                break;

            case "browser_launch_config":
                BrowserLaunchConfigUtils.checkUpdateConfig(mContext);
                break;

            case "get_news_flow":
                // s[1] chooses between fetching feed data and fetching feed config; the config
                // branch also syncs two more remote configs.
                String newsfeedtype = s[1];
                if (TextUtils.equals(newsfeedtype, "data")) {
                    NewsFlowRequestManager.getInstance(mContext.getApplicationContext()).getNewsFlowInfo();

                } else if (TextUtils.equals(newsfeedtype, "config")) {
                    NewsFlowRequestManager.getInstance(mContext.getApplicationContext()).getNewsFlowConfig();
                    FirebaseSync.syncTwitterAdConfig(mContext);
                    FirebaseSync.syncTwitterLaunchBrowserConfig(mContext);
                }
                break;
            case "recommended_deals": {
                PALog.i("Recommended", "Transmission Proxy called");
                // "deals" fetches deals, while "events" needs five elements and logs s[2], s[3],
                // s[4]; initAtFirstTime runs after either branch, or neither.
                String type1 = s[1];
                if (TextUtils.equals(type1, "deals")) {
                    PALog.i("Recommended", "Transmission Proxy called fetching...");
                    RecommendedDealsRequestManager.getInstance(mContext).fetchRecommendedDeals();
                } else if (TextUtils.equals(type1, "events")) {
                    String analyticType = s[2];
                    String analyticName = s[3];
                    String analyticEvent = s[4];

                    RecommendedDealsRequestManager.getInstance(mContext).logEvent(analyticType, analyticName, analyticEvent);
                }
                FirebaseSync.initAtFirstTime(mContext);
                break;
            }

            case "get_recommend_games":
                RecommendGamesRequestManager.getInstance(mContext.getApplicationContext()).getRecommendationGamesInfo();
                break;
            case "check_recommend_ad_switch":
                AdSwitchUtils.getInstance(mContext).checkAdSwitch();
                break;

            case "function_start_app":
                // s[0] is parsed into a function before the app is started with the application
                // context.
                QuickStartUtil.startAppByFunction(Application.getAppContext(),
                        ShortCutsHelper.parseFunction(s[0]));
                break;
            case "leave_minus":
                // Passes false and no extra data to the voice service's updateService.
                VoiceAssistManager.getDefaultManager().updateService(Application.getAppContext(), false, null);
                break;
            case "ipl_config":
                IPLUtils.getInstance(Application.getAppContext()).syncIplConfig();
                break;

            default:
                // Unknown method names are only logged.
                PALog.e(TAG, " method:" + method + " query error");

                break;

        }
    }

    private void trackingUrl(String[] s) {
        // Acts only when exactly one element is given, passing it to the request manager's get.
        if (s == null || s.length != 1) return;
        BaseRequestManager.getInstance(mContext).get(s[0]);
    }

    private void recordEvent(String[] s) {
        if (s == null) {
            return;
        }
        // A null array is ignored; any non-null array goes to the Firebase recorder as is.
        mFireBaseAnalytics.recordEvent(s);
    }

    private void recordMiStateEvent(String[] s) {
        if (s == null) {
            return;
        }
        // Sends the event to the static recorder only.
        mMiStateAnalytics.recordEvent(s);
    }

    private void recordNomalEvent(String[] s) {
        // Requires exactly two elements before forwarding them as a common setting.
        if (s == null || s.length != 2) {
            return;
        }
        mFireBaseAnalytics.recordCommonSetting(s);
    }

    private void recordClickItemCountEvent(String[] s) {
        // Sent to both recorders, Firebase first.
        mFireBaseAnalytics.recordClickItemCount(mContext, s);
        mMiStateAnalytics.recordClickItemCount(mContext, s);
    }

    private void recordSearchClick() {
        mFireBaseAnalytics.recordSearchClick();
        mMiStateAnalytics.recordSearchClick();
    }

    private void recordClickSettingMenuEvent(Context context, String[] s) {
        mFireBaseAnalytics.recordClickSettingMenuEvent(context, s);
    }

    private void recordClickSettingButtonEvent(Context context, String[] s) {
        mFireBaseAnalytics.recordClickSettingButtonEvent(context, s);
    }

    private void recordScreenSrcollMoveDown(Context context) {
        // E.g. content style gives ["move_down", "uitype", "news"], otherwise the last entry is
        // "func".
        String string2 = NewsFlowUtils.getInstance(context).isContentStyle() ? "news" : "func";
        final String[] s = new String[]{"move_down", "uitype", string2};
        mFireBaseAnalytics.recordEvent(s);
    }

    private void recordClickButtonCountEvent(String[] s) {
        mFireBaseAnalytics.recordClickButtonCount(mContext, s);
        mMiStateAnalytics.recordClickButtonCount(mContext, s);
    }

    private void recordPageStartAndAppOpen(String[] s) {
        // Page start is recorded by both recorders with the same array.
        mFireBaseAnalytics.recordPageStart(mContext, s);
        mMiStateAnalytics.recordPageStart(mContext, s);
    }

    private void recordClickCustom() {
        mFireBaseAnalytics.recordClickCustom();
    }

    private void recordPageEndAndSessionStart(String[] s) {
        // Page end is recorded by both recorders with the same array.
        mFireBaseAnalytics.recordPageEnd(mContext, s);
        mMiStateAnalytics.recordPageEnd(mContext, s);
    }

    private void recordScreenCardCountEvent(String[] s) {
        mFireBaseAnalytics.recordScreenCardCount(mContext, s);
        mMiStateAnalytics.recordScreenCardCount(mContext, s);
    }

    private void recordCustomOperatorItem(Context context, String[] s) {
        mFireBaseAnalytics.recordCustomItemOperator(context, s);
    }

    private void recordCommonSetting(String[] s) {
        // Reached from track_common_setting, so both recordCommonSetting overloads end up here.
        mFireBaseAnalytics.recordCommonSetting(s);
        mMiStateAnalytics.recordCommonSetting(s);
    }

    private void clearCardEnabledCache() {
        // Clears the GlobalUtils cache and then the SettingCardManager state.
        GlobalUtils.clearCacheRst();
        SettingCardManager.clear();
    }

    private void updateStyle(String string) {
        // Stores the style string through NewsFlowUtils.
        NewsFlowUtils.getInstance(mContext).setStyle(string);
    }
}
