/*
 * Singleton that loads recommended-app ads through a mediation manager, keeps the current batch
 * and notifies one weakly held listener when a load finishes. A sync resets the old items, stamps
 * the request with the current time and starts a load. The load's callback is accepted only when
 * its stamp matches the latest one. It then copies the manager's items into the shared list and
 * records when they were fetched. A JSON strategy chooses between the default mode and one where a
 * repeating alarm fires at an hourly period.
 */
package com.miui.home.launcher.assistant.apprecommend.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.apprecommend.interfaces.IAdCallback;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.BaseItem;
import com.miui.home.launcher.assistant.util.FileUtil;
import com.miui.home.launcher.assistant.util.Preference;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.zeus.columbus.ad.AdGlobalSdk;
import com.xiaomi.miadsdkdemo.adsdk.adapter.AdmobNativeAdapter;
import com.xiaomi.miadsdkdemo.adsdk.adapter.ColumbusBannerAdapter;
import com.xiaomi.miadsdkdemo.adsdk.adapter.ColumbusNativeAdapter;
import com.xiaomi.miadsdkdemo.adsdk.adapter.MyTargetNativeAdapter;
import com.xiaomi.miglobaladsdk.MiAdManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRecommendItem implements BaseItem, IAdCallback {
    private static final String TAG = "AppRecommendItem";

    private Context mContext;

    /**
     * Live list returned by getNativeAds; copy-on-write lets callers iterate it while a load
     * callback clears and refills it.
     */
    private List<BaseAdItem> nativeAds = new CopyOnWriteArrayList<>();

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AppRecommendItem instance;

    /**
     * Held weakly so the singleton does not keep the listener alive; once it is collected,
     * callback only logs a warning.
     */
    private WeakReference<IUpdateCallBack> updateCallBackWeakReference = null;

    private MediationItemManager mMediationItemManager;

    /**
     * Stamp of the latest sync, renewed by clearTimeAndCount; callbacks carrying any other stamp
     * are dropped.
     */
    private Long timeStamp = 0L;

    /**
     * count tallies accepted callbacks for the current stamp. mRefreshStamp is the time of the
     * last non-empty load, or 0 when the ads count as expired.
     */
    private int count = 0;
    private long mRefreshStamp = 0;

    private static final int RQ_NUM = 1;

    /**
     * Strategy 1 is the default mode and 2 the alarm mode; getStrategy maps any other value back
     * to 1.
     */
    private static final int DEFAULT_REFRESH_INTERVAL = 24;
    private static final int DEFAULT_REFRESH_INVALID = 2;
    private static final int DEFAULT_STRATEGY_WIFI = 1;

    private int mInvalidRefreshInterval = DEFAULT_REFRESH_INTERVAL;
    private int mStrategy = DEFAULT_STRATEGY_WIFI;
    private boolean mNeedClearView;

    public void setCallBack(IUpdateCallBack callBack) {
        updateCallBackWeakReference = new WeakReference<>(callBack);
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever they pass.
     */
    public static AppRecommendItem getInstance(Context context) {
        if (instance == null) {
            synchronized (AppRecommendItem.class) {
                if (instance == null) {
                    instance = new AppRecommendItem(context);
                }
            }
        }
        return instance;
    }

    private AppRecommendItem(Context context) {
        mContext = context.getApplicationContext();
        init(mContext);
    }

    /**
     * Configures the ad SDKs once, before any load. It loads the default config from the asset,
     * registers adapter classes by short key, then runs application init. The banner adapter is
     * registered only when Util.isNeedForbiddenBannerAD returns false.
     */
    private void init(Context context) {
        mMediationItemManager = new MediationItemManager();
        // set default config
        String config = FileUtil.readStringFromAsset(context, "default_config.txt");
        MiAdManager.setDefaultConfig(config, false);
        if (PALog.isDebug()) {
            MiAdManager.enableDebug();
        }
        MiAdManager.setAppVersionCode(String.valueOf(20200715));

        AdGlobalSdk.initialize(context, "GLOBAL_APPVAULT", "YOUR_COLUMBUS_APP_KEY");
        AdGlobalSdk.setDebugOn(PALog.isDebug());
        MiAdManager.addAdapterClass("mi", ColumbusNativeAdapter.class.getName());
        MiAdManager.addAdapterClass("mt", MyTargetNativeAdapter.class.getName());
        if (!Util.isNeedForbiddenBannerAD(context)) {
            MiAdManager.addAdapterClass("mib", ColumbusBannerAdapter.class.getName());
        }
        MiAdManager.addAdapterClass("ab", AdmobNativeAdapter.class.getName());
        MiAdManager.applicationInit(context, "GLOBAL_APPVAULT", "miglobaladsdk_commonapp");

        // 广告失效时间
        mInvalidRefreshInterval = Preference.getInt(mContext, "head_icon_refresh_interval", DEFAULT_REFRESH_INTERVAL);
        // 读取策略
        String strategyJson = Preference.getString(mContext, "app_recommend_strategy_config", "");
        // Runs after the preference read, so a saved strategy JSON with a "cache" key overrides
        // the stored interval.
        updateStrategyConfig(strategyJson);
    }

    public void onAdsDetachToWindow() {
        PALog.d(TAG, "onAdsDetachToWindow: ");
        for (BaseAdItem nativeAd : nativeAds) {
            if (nativeAd != null) {
                nativeAd.unRegisterView();
            }
        }
    }

    /**
     * Unlike clearData, this destroys the items and removes them from the list.
     */
    public void onAdsDestory() {
        PALog.d(TAG, "onAdsDestory: ");
        for (BaseAdItem nativeAd : nativeAds) {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        }
        nativeAds.clear();
        PALog.d(TAG, "onAdsDestory: " + nativeAds.isEmpty());
    }

    @Override
    public Object queryItem(String itemName, int index) {
        PALog.d(TAG, "queryItem: ");
        return null;
    }

    /**
     * clearData renews the stamp first, so answers to earlier loads are ignored. Message 3 reaches
     * the handler ten seconds later whether or not the load has answered.
     */
    public void syncNativeAds(Handler h) {
        PALog.d(TAG, "syncNativeAds: ");
        clearData();
        mMediationItemManager.loadData(mContext, this, timeStamp);
        h.sendMessageDelayed(h.obtainMessage(3), 10000);
    }

    public List<BaseAdItem> getNativeAds() {
        return nativeAds;
    }

    /**
     * Called on both load success and failure. Example: sync at T1, then at T2; a late answer
     * carrying T1 fails the comparison and is dropped, while the T2 answer raises count to 1 and
     * publishes.
     */
    @Override
    public void callback(long stamp) {
        PALog.d(TAG, "callback: ");
        if (stamp != timeStamp) {
            PALog.d(TAG, "invalid callback: ");
            return;
        }
        count++;
        if (count == RQ_NUM) {
            // An empty or failed load empties the list and expires it; a successful one replaces
            // the contents with the manager's items.
            if (isAdEmpty()) {
                PALog.d(TAG, "callback ad is empty");
                nativeAds.clear();
                // 让广告失效
                mRefreshStamp = 0;
            } else {
                PALog.d(TAG, "callback ad is not empty");
                mRefreshStamp = System.currentTimeMillis();
                nativeAds.clear();
                nativeAds.addAll(mMediationItemManager.getNativeAds());
            }
            if (updateCallBackWeakReference != null && updateCallBackWeakReference.get() != null) {
                PALog.d(TAG, "get all data and callback! ");
                updateCallBackWeakReference.get().updateData();
            } else {
                PALog.w(TAG, "callback: ", new Throwable("call back is null"));
            }
        }
    }

    private boolean isAdEmpty() {
        return mMediationItemManager == null
                || mMediationItemManager.getNativeAds() == null
                || mMediationItemManager.getNativeAds().isEmpty();
    }

    /**
     * Resets each held item to state 3 but leaves it in the list until the next accepted callback
     * replaces the contents.
     */
    public void clearData() {
        PALog.d(TAG, "clearData: ");
        clearTimeAndCount();

        if (nativeAds != null) {
            for (BaseAdItem nativeAd : nativeAds) {
                if (nativeAd != null) {
                    nativeAd.unRegisterView();
                    nativeAd.reset();
                }
            }
        }
    }

    public void clearTimeAndCount() {
        PALog.d(TAG, "clearTimeAndCount: ");
        count = 0;
        timeStamp = System.currentTimeMillis();
    }

    /**
     * Returns true only when the network is connected and 10,800,000 ms (three hours) have passed
     * since saveUpdateConfigTime. Before any save the last time reads as 0, so the first connected
     * check returns true.
     */
    public boolean shouldUpdateConfig() {
        if (!Util.isNetworkConnected(mContext)) {
            return false;
        }
        SharedPreferences preferences = mContext.getSharedPreferences("app_recommend_config", Context.MODE_PRIVATE);
        Long timeStamp_last = preferences.getLong("head_icon_refresh_interval", 0);
        // update at most every three hours
        return System.currentTimeMillis() >= timeStamp_last + 10800000L;
    }

    public void saveUpdateConfigTime() {
        SharedPreferences preferences = mContext.getSharedPreferences("app_recommend_config", Context.MODE_PRIVATE);
        preferences.edit().putLong("head_icon_refresh_interval", System.currentTimeMillis()).apply();
    }

    public long getRefreshTimeStamp() {
        return mRefreshStamp;
    }

    public void setRefreshTimeStamp(long refreshStamp) {
        mRefreshStamp = refreshStamp;
    }

    public void onDetachedFromWindow() {
        onAdsDestory();
        mRefreshStamp = 0;
    }

    public interface IUpdateCallBack {
        void updateData();
    }

    public MediationItemManager getMediationItemManager() {
        return mMediationItemManager;
    }

    public boolean isExtraStyleB() {
        return mMediationItemManager != null && mMediationItemManager.isExtraStyleB(mContext);
    }

    /**
     * Runs only under strategy 2. It cancels any matching alarm, then schedules a repeating
     * wake-up broadcast whose first delay and period both equal the interval. With the default 24
     * hours that is 86,400,000 ms.
     */
    public void startInvalidRefreshTimer() {
        if (!isInvalidStrategy()) {
            return;
        }
        Intent refreshIntent = new Intent();
        refreshIntent.setAction("com.mi.android.globalpersonalassistant.refresh_app_recommend_invalid");
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(mContext, 0, refreshIntent, 0);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(refreshPendingIntent);
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + mInvalidRefreshInterval * 3600 * 1000L,
                mInvalidRefreshInterval * 3600 * 1000L,
                refreshPendingIntent);
    }

    /**
     * Same action and request code 0 as the start method, so the PendingIntent matches and cancel
     * removes that alarm.
     */
    public void stopInvalidRefreshTimer() {
        Intent refreshIntent = new Intent();
        refreshIntent.setAction("com.mi.android.globalpersonalassistant.refresh_app_recommend_invalid");
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(mContext, 0, refreshIntent, 0);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(refreshPendingIntent);
    }

    /**
     * Empty input changes nothing. A missing key falls back to its default, and malformed JSON
     * fails both parses and leaves both fields unchanged. Strategy 1 also cancels the alarm.
     * Example: {"strategy":2,"cache":6} gives strategy 2 and a 6-hour period.
     */
    public void updateStrategyConfig(String strategyJson) {
        if (TextUtils.isEmpty(strategyJson)) {
            return;
        }
        try {
            mStrategy = new JSONObject(strategyJson).optInt("strategy", DEFAULT_STRATEGY_WIFI);
            if (mStrategy == DEFAULT_STRATEGY_WIFI) {
                stopInvalidRefreshTimer();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            mInvalidRefreshInterval = new JSONObject(strategyJson).optInt("cache", DEFAULT_REFRESH_INTERVAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 1 and 2 pass through unchanged; any other value, such as 0 or 5, reads as 1.
     */
    public int getStrategy() {
        if (mStrategy != DEFAULT_STRATEGY_WIFI && mStrategy != DEFAULT_REFRESH_INVALID) {
            return DEFAULT_STRATEGY_WIFI;
        }
        return mStrategy;
    }

    public boolean isWifiStrategy() {
        return getStrategy() == DEFAULT_STRATEGY_WIFI;
    }

    public boolean isInvalidStrategy() {
        return getStrategy() == DEFAULT_REFRESH_INVALID;
    }

    public boolean isNeedClearView() {
        return mNeedClearView;
    }

    /**
     * Setting true first tears the ads down and expires them; setting false only stores the flag.
     */
    public void setNeedClearView(boolean needClearView) {
        if (needClearView) {
            onDetachedFromWindow();
        }
        mNeedClearView = needClearView;
    }
}
