/*
 * Loads encrypted news-feed content, feed configuration and recommendation layout from
 * AssistantContentStorage and parses them with Gson into model objects. It applies the feed
 * configuration to shared CardManager flags and to the feed card's refresh interval. One lazily
 * created instance holds the current config, ad settings and browser-launch settings. The update*
 * methods refresh these on a background thread from storage or Cache, and the getters return
 * defaults until a config has been applied. Opening a link picks between a system browser intent
 * and another browser package according to the cached launch config, and the stored card order is
 * rewritten when the feed card's configured position differs from its current one.
 */
package com.miui.home.launcher.assistant.newsflow.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.mi.android.globalpersonalassistant.util.OrderUtil;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardManager;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.newsflow.module.model.NewsFlowConfig;
import com.miui.home.launcher.assistant.newsflow.module.model.NewsFlowItem;
import com.miui.home.launcher.assistant.newsflow.module.model.RecommendConfig;
import com.miui.home.launcher.assistant.newsflow.ui.NewsFlowCardView;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.recommendeddeals.RecommendedDealsItem;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.miui.home.launcher.assistant.util.CryptUtil;
import com.miui.home.launcher.assistant.util.Device;
import com.miui.home.launcher.assistant.util.Preference;
import com.miui.home.launcher.assistant.util.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All instance state is held in memory, so the getters return defaults after process start until
 * the matching update* method has run.
 */
public class NewsFlowUtils {
    public static final int APP_VAULT_STYLE_CONTENT = 2;
    private static final int APP_VAULT_STYLE_FUNCTION = 1;
    private static final String NEWS_FLOW_CONFIG = "newsflow_config_";
    private static final String NEWS_FLOW_DATA = "newsflow";
    private static final int NEWS_FLOW_DEFAULT_DISPLAY_NUMBER = 8;
    private static final int NEWS_FLOW_DEFAULT_DISPLAY_POSITION = 8;
    private static final int NEWS_FLOW_DEFAULT_PULL_INTERVAL = 30;
    private static final String RECOMMEND_CONFIG = "recommend_config";
    private static final String TAG = "NewsFlowUtils";
    /**
     * Fixed prefix for launchWithUCBrowser, which appends the doubly encoded target link after its
     * last query parameter. The same literal is repeated inline there, so an edit must be made in
     * both places.
     */
    private static final String UC_LINK = "ucdownload://data?ref=http%3A%2F%2Fattr2.union.ucweb.com%2Fapi%2Fattr%2Fpromote%2Fsubmit%3Fum_src%3Dclick%26pub%3DPUB_ID_PLACEHOLDER%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwchmtsndgda%26access_token%3DACCESS_TOKEN_PLACEHOLDER%26type%3D2%26rurl%3D";
    private static final int UC_PRIORITY_MINI = 0;
    private static final int UC_PRIORITY_UC = 1;
    private static final String UTF = "UTF-8";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile NewsFlowUtils mInstance = null;
    /**
     * mAdOpen and mAdPosition are written by updateTwitterAdConfig on a background thread or by
     * the setters. They are false and 0 until then.
     */
    private boolean mAdOpen;
    private int mAdPosition;
    private Context mContext;
    /**
     * Set together with mUCPriority from the cached launch config. While false, launchWithBrowser
     * sends every link to launchWithMiBrowser.
     */
    private boolean mLaunchUCBrowser;
    /**
     * Last config accepted by refreshConfig. While it is null, the display and interval getters
     * return their defaults.
     */
    private NewsFlowConfig mNewsFlowConfig;
    /**
     * Working copy of the card order, rebuilt on each call to checkNeedRefreshNewsFlowPosition.
     */
    private ArrayList<String> mSortPrefList;
    /**
     * A value of 1 prefers the first package checked in launchWithUCBrowser; any other value
     * prefers the second.
     */
    private int mUCPriority = 0;

    private NewsFlowUtils(Context context) {
        // Keeps only the application context, so the process-wide instance does not hold on to an
        // Activity.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Once the instance exists, later calls ignore the context argument.
     */
    public static NewsFlowUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NewsFlowUtils.class) {
                if (mInstance == null) {
                    mInstance = new NewsFlowUtils(context);
                }
            }
        }
        return mInstance;
    }

    // Stored entries are decrypted with their timestamp followed by a suffix of the storage key.
    public String getData() {
        String str = null;
        Cursor cursor = null;
        try {
            try {
                // Passes an empty selection string and reads only the first row of the result.
                cursor = AssistantContentStorage.getInstance(this.mContext).query(NEWS_FLOW_DATA, "");
                if (!(cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst())) {
                    String string = cursor.getString(cursor.getColumnIndex("data"));
                    if (!TextUtils.isEmpty(string)) {
                        // substring(5) of the eight-character key is its last three characters,
                        // the same suffix rule that getConfig and getRecommendLayoutConfig use.
                        str = CryptUtil.decrypt(string, cursor.getLong(cursor.getColumnIndex("timestamp")) + NEWS_FLOW_DATA.substring(5));
                    }
                }
                // The success path closes the cursor here. The inner catch closes it for
                // Exceptions, and the outer catch closes it for any other Throwable before
                // rethrowing.
                if (cursor != null) {
                    cursor.close();
                }
                return str;
            } catch (Exception e) {
                PALog.e(TAG, "Exception", e);
                if (cursor != null) {
                    cursor.close();
                    return str;
                }
                return str;
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    public String getConfig() {
        String str = null;
        Cursor cursor = null;
        try {
            try {
                // The key varies with region and default-locale language, so each combination has
                // its own stored config, and a locale change reads a different entry.
                String str2 = NEWS_FLOW_CONFIG + Device.getRegion() + Locale.getDefault().getLanguage();
                cursor = AssistantContentStorage.getInstance(this.mContext).query(str2, "");
                if (!(cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst())) {
                    String string = cursor.getString(cursor.getColumnIndex("data"));
                    if (!TextUtils.isEmpty(string)) {
                        // The suffix is the last three characters of the composed key, so it also
                        // depends on region and language.
                        str = CryptUtil.decrypt(string, cursor.getLong(cursor.getColumnIndex("timestamp")) + str2.substring(str2.length() - 3));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                return str;
            } catch (Exception e) {
                PALog.e(TAG, "Exception", e);
                if (cursor != null) {
                    cursor.close();
                    return str;
                }
                return str;
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    public String getRecommendLayoutConfig() {
        String str = null;
        Cursor cursor = null;
        try {
            try {
                cursor = AssistantContentStorage.getInstance(this.mContext).query("recommend_config", "");
                if (!(cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst())) {
                    String string = cursor.getString(cursor.getColumnIndex("data"));
                    if (!TextUtils.isEmpty(string)) {
                        // substring(13) of the sixteen-character key is again its last three
                        // characters.
                        str = CryptUtil.decrypt(string, cursor.getLong(cursor.getColumnIndex("timestamp")) + "recommend_config".substring(13));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                return str;
            } catch (Exception e) {
                PALog.e(TAG, "Exception", e);
                if (cursor != null) {
                    cursor.close();
                    return str;
                }
                return str;
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * The argument only gates the refresh. Null or empty does nothing; any other value reloads
     * from storage, and its content is never read.
     */
    public void updateConfig(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        updateConfig();
    }

    public void updateConfig() {
        // Reading and decrypting happen off the caller's thread, so the new values are not visible
        // right after this method returns.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                String config = NewsFlowUtils.getInstance(NewsFlowUtils.this.mContext).getConfig();
                if (!TextUtils.isEmpty(config)) {
                    NewsFlowConfig newsFlowConfig = NewsFlowUtils.getNewsFlowConfig(config);
                    PALog.d(NewsFlowUtils.TAG, "NewsFlowItem = " + newsFlowConfig);
                    if (newsFlowConfig != null) {
                        // An empty or unparsable config is skipped, which leaves the previous
                        // config and the CardManager flags unchanged.
                        NewsFlowUtils.getInstance(NewsFlowUtils.this.mContext).refreshConfig(newsFlowConfig);
                    }
                }
            }
        });
    }

    public void updateTwitterAdConfig() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // This cache key depends on region only, while the feed config key also depends on
                // language.
                String str = Cache.get(NewsFlowUtils.this.mContext, "twitter_ad_config" + Device.getRegion());
                if (!TextUtils.isEmpty(str)) {
                    try {
                        JSONObject jSONObject = new JSONObject(str);
                        // opt returns null for a missing key, so the cast or unboxing throws and
                        // the exception is logged. open is assigned before position is read, so a
                        // bad position can leave a new open flag with the old position.
                        NewsFlowUtils.this.mAdOpen = ((Boolean) jSONObject.opt("open")).booleanValue();
                        NewsFlowUtils.this.mAdPosition = ((Integer) jSONObject.opt("position")).intValue();
                    } catch (Exception e) {
                        PALog.e(NewsFlowUtils.TAG, "updateTwitterAdConfig exception", e);
                    }
                }
            }
        });
    }

    /**
     * Returns null for null, empty or malformed JSON. Parse errors are printed, not thrown;
     * getNewsFlowConfig and getRecommendLayoutConfig below follow the same rule.
     */
    public static NewsFlowItem getNewsFlow(String str) {
        NewsFlowItem newsFlowItem = null;
        if (str != null && !TextUtils.isEmpty(str)) {
            try {
                newsFlowItem = GsonUtil.GsonToBean(str, NewsFlowItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newsFlowItem;
    }

    public static NewsFlowConfig getNewsFlowConfig(String str) {
        NewsFlowConfig newsFlowConfig = null;
        if (str != null && !TextUtils.isEmpty(str)) {
            try {
                newsFlowConfig = GsonUtil.GsonToBean(str, NewsFlowConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newsFlowConfig;
    }

    public static RecommendConfig getRecommendLayoutConfig(String str) {
        RecommendConfig recommendConfig = null;
        if (str != null && !TextUtils.isEmpty(str)) {
            try {
                recommendConfig = GsonUtil.GsonToBean(str, RecommendConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return recommendConfig;
    }

    /**
     * Builds the same intent as launchWithMiBrowser, but is static and records no analytics event.
     */
    public static void openNewsFlowDetailPage(Context context, String str) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(str));
            intent.putExtra("intent_extra_data_key", "minus-1-feed");
            intent.putExtra("com.android.browser.application_id", "app_vault");
            intent.setFlags(268435456);
            // Pins the intent to com.android.browser only when it is installed. Otherwise the
            // system resolves any handler for the URI, and a failure is logged rather than thrown.
            if (Util.isInstalled(context, "com.android.browser")) {
                intent.setPackage("com.android.browser");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            PALog.d(TAG, "error to openNewsFlowDetailPage", e);
        }
    }

    public void launchWithBrowser(Context context, String str) {
        // The recommend-channel feed link always goes to launchWithMiBrowser. Other links go to
        // launchWithUCBrowser only when mLaunchUCBrowser is true and Util.isIndia() holds.
        if (!this.mLaunchUCBrowser || TextUtils.equals("mibrowser://infoflow?channel=recommend&from=minus-1-feed", str) || !Util.isIndia()) {
            launchWithMiBrowser(context, str);
        } else {
            launchWithUCBrowser(context, str);
        }
    }

    public void launchWithMiBrowser(Context context, String str) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(str));
            intent.putExtra("intent_extra_data_key", "minus-1-feed");
            intent.putExtra("com.android.browser.application_id", "app_vault");
            intent.setFlags(268435456);
            if (Util.isInstalled(context, "com.android.browser")) {
                intent.setPackage("com.android.browser");
            }
            context.startActivity(intent);
            Analysis.trackEvent(this.mContext, "news_openbrowser_mi");
        } catch (Exception e) {
            PALog.d(TAG, "error to launchWithMiBrowser", e);
        }
    }

    public void launchWithUCBrowser(Context context, String str) {
        String str2 = "com.UCMobile.intl";
        try {
            boolean isInstalled = Util.isInstalled(context, "com.UCMobile.intl");
            boolean isInstalled2 = Util.isInstalled(context, "com.uc.browser.en");
            // When neither package is installed, the call falls back to launchWithMiBrowser.
            if (!isInstalled && !isInstalled2) {
                launchWithMiBrowser(context, str);
                return;
            }
            // With priority 1 the first package is used when installed, otherwise the second. With
            // any other priority the second package is used when installed, otherwise the first.
            // For example, with both installed and priority 0, com.uc.browser.en is chosen.
            if (this.mUCPriority == 1) {
                if (!isInstalled) {
                    str2 = "com.uc.browser.en";
                }
            } else if (isInstalled2) {
                str2 = "com.uc.browser.en";
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            // The link is URL-encoded twice before it is appended. For example, "a b/c" becomes
            // "a+b%2Fc" and then "a%2Bb%252Fc".
            intent.setData(Uri.parse("ucdownload://data?ref=http%3A%2F%2Fattr2.union.ucweb.com%2Fapi%2Fattr%2Fpromote%2Fsubmit%3Fum_src%3Dclick%26pub%3DPUB_ID_PLACEHOLDER%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwchmtsndgda%26access_token%3DACCESS_TOKEN_PLACEHOLDER%26type%3D2%26rurl%3D" + URLEncoder.encode(URLEncoder.encode(str, "UTF-8"), "UTF-8")));
            intent.setFlags(268435456);
            intent.setPackage(str2);
            // The event is recorded before startActivity, so a launch that then fails is still
            // counted.
            Analysis.trackEvent(this.mContext, TextUtils.equals("com.uc.browser.en", str2) ? "news_openbrowser_ucmini" : "news_openbrowser_uc");
            context.startActivity(intent);
        } catch (Exception e) {
            PALog.d(TAG, "error to launchWithUCBrowser", e);
        }
    }

    /**
     * If the current style is content and the config asks for function style, only the style
     * change and layout refresh are scheduled, and the old config is kept. If the current style is
     * not content, the config asks for content and Util.showTwitterMoments() holds, style 2, a
     * refresh and a position change are scheduled. Staying in content style stores the config and
     * requests a refresh only if the feed card would move. Every other case just stores the
     * config.
     */
    private void refreshConfig(NewsFlowConfig newsFlowConfig) {
        if (CardManager.sIsContentStyle && isFunctionStyle(newsFlowConfig)) {
            saveStyle(1);
            CardManager.sNeedRefreshLayout = true;
        } else if (CardManager.sIsContentStyle || !isContentStyle(newsFlowConfig) || !Util.showTwitterMoments()) {
            if (!CardManager.sIsContentStyle || !isContentStyle(newsFlowConfig)) {
                this.mNewsFlowConfig = newsFlowConfig;
            } else {
                saveStyle(2);
                this.mNewsFlowConfig = newsFlowConfig;
                // Dry run: this only asks whether the card would move. The order itself is
                // rewritten only by a call with true.
                if (checkNeedRefreshNewsFlowPosition(false)) {
                    CardManager.sNeedRefreshLayout = true;
                    CardManager.sNeedChangeTwitterPosition = true;
                }
            }
        } else {
            saveStyle(2);
            CardManager.sNeedChangeTwitterPosition = true;
            CardManager.sNeedRefreshLayout = true;
            this.mNewsFlowConfig = newsFlowConfig;
        }
        // Converts minutes to milliseconds, so the default 30 gives 1,800,000. In the
        // content-to-function branch this still reads the previous config, because mNewsFlowConfig
        // was not replaced.
        NewsFlowCardView.sPullInterval = getPullInterval() * 60 * 1000;
    }

    /**
     * With z false, the method only reports whether the feed card is off its target position; with
     * z true, it also moves the card and saves the new order. It returns false when the user has
     * customized the order, when reading that flag fails, when no enabled cards remain, or when
     * the feed card is absent.
     */
    public boolean checkNeedRefreshNewsFlowPosition(boolean z) {
        boolean z2 = false;
        try {
            z2 = !Preference.getBoolean(this.mContext, "key_has_customized_card_order", false);
        } catch (Exception e) {
            Log.e(TAG, "get has customized card order failed", e);
        }
        if (!z2) {
            return false;
        }
        try {
            this.mSortPrefList = Util.getCardOrder(this.mContext);
            if (this.mSortPrefList == null || this.mSortPrefList.isEmpty()) {
                // When no order is saved yet, the default order from OrderUtil is written under
                // the same settings key and read back.
                AssistantContentStorage.getInstance(this.mContext).insert("com.mi.android.globalpersonalassistant.SETTINGS_ORDER_V9", "0", "", System.currentTimeMillis(), OrderUtil.createOrderData(this.mContext));
                this.mSortPrefList = Util.getCardOrder(this.mContext);
            }
            // In content style the list always includes the feed card, even if the stored order
            // lacks it.
            if (CardManager.sIsContentStyle && !this.mSortPrefList.contains("key_news_flow")) {
                this.mSortPrefList.add("key_news_flow");
            }
            // Disabled cards are dropped, so the target position counts only cards whose status is
            // enabled.
            Iterator<String> it = this.mSortPrefList.iterator();
            while (it.hasNext()) {
                if (!CardStatusUtil.getCardStatus(this.mContext, it.next())) {
                    it.remove();
                }
            }
            if (this.mSortPrefList.isEmpty()) {
                return false;
            }
            int indexOf = this.mSortPrefList.indexOf("key_news_flow");
            if (indexOf == -1) {
                return false;
            }
            // The configured position is 1-based, so it is turned into an index and clamped to the
            // list. For example, the default 8 with five enabled cards gives index 7, clamped to
            // 4.
            int displayPosition = getDisplayPosition() - 1;
            if (displayPosition < 0) {
                displayPosition = 0;
            } else if (displayPosition >= this.mSortPrefList.size()) {
                displayPosition = this.mSortPrefList.size() - 1;
            }
            if (displayPosition == indexOf) {
                return false;
            }
            if (!z) {
                return true;
            }
            // The card is removed before it is inserted, so displayPosition indexes the list
            // without it and the cards in between shift by one.
            this.mSortPrefList.remove(indexOf);
            this.mSortPrefList.add(displayPosition, "key_news_flow");
            // The deals card may be repositioned relative to the feed card before the order is
            // saved.
            RecommendedDealsItem.getInstance().placeDealsCardAboveNewsFlow(this.mSortPrefList);
            // The order is saved as a JSON array of objects, each with a prefKey field, in display
            // order.
            JSONArray jSONArray = new JSONArray();
            Iterator<String> it2 = this.mSortPrefList.iterator();
            while (it2.hasNext()) {
                jSONArray.put(new JSONObject().put("prefKey", it2.next()));
            }
            String jSONArray2 = jSONArray.toString();
            AssistantContentStorage instance = AssistantContentStorage.getInstance(this.mContext);
            instance.insert("com.mi.android.globalpersonalassistant.SETTINGS_ORDER_V9", "0", "", System.currentTimeMillis(), jSONArray2);
            return true;
        } catch (Exception e2) {
            Log.e(TAG, "checkNeedRefreshNewsFlowPosition e:" + e2.toString());
            return false;
        }
    }

    private boolean isContentStyle(NewsFlowConfig newsFlowConfig) {
        return getStyle(newsFlowConfig) == 2;
    }

    private boolean isFunctionStyle(NewsFlowConfig newsFlowConfig) {
        return getStyle(newsFlowConfig) == 1;
    }

    public int getStyle(NewsFlowConfig newsFlowConfig) {
        // A null config counts as function style, value 1.
        return newsFlowConfig == null ? 1 : newsFlowConfig.getStyle();
    }

    public int getDisplayNum() {
        if (this.mNewsFlowConfig == null) {
            return 8;
        }
        // Values below 1 fall back to the default 8. The next two getters follow the same rule,
        // with defaults 30 and 8.
        return this.mNewsFlowConfig.getDisplayNum() >= 1 ? this.mNewsFlowConfig.getDisplayNum() : 8;
    }

    public int getPullInterval() {
        if (this.mNewsFlowConfig == null) {
            return 30;
        }
        return this.mNewsFlowConfig.getPullInterval() >= 1 ? this.mNewsFlowConfig.getPullInterval() : 30;
    }

    public int getDisplayPosition() {
        if (this.mNewsFlowConfig == null) {
            return 8;
        }
        return this.mNewsFlowConfig.getDisplayPosition() >= 1 ? this.mNewsFlowConfig.getDisplayPosition() : 8;
    }

    private void saveStyle(int i) {
        // Values other than 1 and 2 become 1. Only the in-memory CardManager.sNextStyle is set;
        // nothing is persisted here.
        if (i != 1 && i != 2) {
            i = 1;
        }
        CardManager.sNextStyle = i;
    }

    private void saveStyleToSetting(int i) {
        if (this.mContext != null) {
            // The key is scoped per region and language, like the feed config key.
            Preference.setInt(this.mContext, "key_style_" + Device.getRegion() + Locale.getDefault().getLanguage(), i);
        }
    }

    private int getStyleFromSetting(int i) {
        // Passes i as the default to Preference.getInt, and returns i directly when there is no
        // context.
        return this.mContext != null ? Preference.getInt(this.mContext, "key_style_" + Device.getRegion() + Locale.getDefault().getLanguage(), Integer.valueOf(i)) : i;
    }

    public boolean isContentStyleFromSetting() {
        return getStyleFromSetting(1) == 2;
    }

    public void clearSettingEnabledCache() {
        // Sends the clear_card_enabled_cache command with a single null argument.
        TransmissionProvider.getInstance(this.mContext).invokeService(new String[]{null}, "clear_card_enabled_cache", null, null);
    }

    /**
     * true selects style 2 and false selects style 1. The choice is persisted first, then the
     * enabled cache is cleared, and finally the update_style command carries the style as a
     * string.
     */
    public void updateStyle(boolean z) {
        int i = 1;
        if (z) {
            i = 2;
        }
        saveStyleToSetting(i);
        clearSettingEnabledCache();
        TransmissionProvider.getInstance(this.mContext).invokeService(new String[]{String.valueOf(i)}, "update_style", null, null);
    }

    public boolean isAdOpen() {
        PALog.d(TAG, "isAdOpen:" + this.mAdOpen);
        return this.mAdOpen;
    }

    public void setAdOpen(boolean z) {
        this.mAdOpen = z;
    }

    public int getAdPosition() {
        PALog.d(TAG, "getAdPosition:" + this.mAdPosition);
        return this.mAdPosition;
    }

    public void setAdPosition(int i) {
        this.mAdPosition = i;
    }

    public void updateTwitterLaunchBrowserConfig() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String str = Cache.get(NewsFlowUtils.this.mContext, "twitter_launch_browser_config");
                    // With no cached config, both settings reset, which sends every link to
                    // launchWithMiBrowser.
                    if (TextUtils.isEmpty(str)) {
                        NewsFlowUtils.this.mLaunchUCBrowser = false;
                        NewsFlowUtils.this.mUCPriority = 0;
                        return;
                    }
                    JSONObject jSONObject = new JSONObject(str);
                    // Uses the same cast rule as updateTwitterAdConfig. A missing key throws and
                    // is logged, possibly after mLaunchUCBrowser has already been updated.
                    NewsFlowUtils.this.mLaunchUCBrowser = ((Boolean) jSONObject.opt("uc")).booleanValue();
                    NewsFlowUtils.this.mUCPriority = ((Integer) jSONObject.opt("priority")).intValue();
                } catch (Exception e) {
                    PALog.e(NewsFlowUtils.TAG, "updateTwitterLaunchBrowserConfig exception", e);
                }
            }
        });
    }
}
