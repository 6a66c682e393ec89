/*
 * Decides whether to show an update notification card in the assistant list and records the user's
 * answer to it. Both loaders read a cached clear-command version on a background thread and, when
 * it is newer than the stored one, reset the dismissal count and next show time in the
 * head_icon_config preferences; one then sends message 6 to a Handler, the other posts
 * showNotificationCard to the main thread. The card is shown only while the next show time has
 * passed, fewer than three dismissals are counted, the region setting asks for confirmation and
 * the auto-update setting is not 2; otherwise it is hidden. Agreeing writes 2 to that setting,
 * while dismissing delays the next showing by one or two days and adds to the count.
 */
package com.miui.home.launcher.assistant.module.carditem;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;

public enum NotificationCardItem {

    /**
     * The only constant; every method is static, so callers need no instance.
     */
    mInstantce;

    private static final String TAG = "NotificationCardItem";

    /**
     * 从本地读取数据
     */
    public static void getMarketUpdateConfigFromDB(Context context, Handler localHandler) {
        PALog.d(TAG,"getMarketUpdateConfigFromDB: ");
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                    // The handler message is sent only after parsing finishes, and a null handler
                    // skips it.
                    String fromDB = Cache.get(context, "market_update_switch_data");
                    parseMarketUpdateSwitchData(context, fromDB);
                if (localHandler != null) {

                    localHandler.sendMessage(localHandler.obtainMessage(6));
                }
            }
        });
    }

    /***
     * 从本地获取数据，刷新view
     */
    public static void getMarketUpdateConfigFromDB(final Context context) {
        PALog.d(TAG,"getMarketUpdateConfigFromDB: ");
        ThreadDispatcher.runInBackground(new Runnable() {

            @Override
            public void run() {
                    String fromDB = Cache.get(context, "market_update_switch_data");
                    parseMarketUpdateSwitchData(context, fromDB);

                // The card status change and list refresh run on the main thread, after the reset
                // check.
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showNotificationCard(context);
                    }
                });
            }
        });
    }

    /**
     * Only the version check is done; fromDB is expected to hold the version as a decimal string.
     */
    public static void parseMarketUpdateSwitchData(Context context, Object fromDB) {
        PALog.d(TAG, "parseMarketUpdateSwitchData: ");
        clearMarketUpdateConfigData(context, fromDB);
    }

    /***
     * 检查是否需要清除时间和计数数据
     */
    private static void clearMarketUpdateConfigData(final Context context, Object fromDB) {
        PALog.d(TAG,"clearMarketUpdateConfigData() called with: " +
                "context = [" + context + "], object = [" + fromDB + "]");

        // Example: stored version 3 and cached "5" clear the count and time and store 5, while
        // cached "3" or a non-String value such as null (newVersion 0) changes nothing. A String
        // that is not a number makes parseLong throw NumberFormatException, which is not caught
        // here.
        Long oldVersion = getMarketUpdateClearCommandVersion(context);
        Long newVersion = 0L;
        if (fromDB instanceof String) {
            newVersion = Long.parseLong((String) fromDB);
        }
        PALog.d(TAG,"clearMarketUpdateConfigData: "
                + "oldVersion = " + oldVersion + "  " +
                "newVersion =  " + newVersion);

        //当command版本变大时，重置时间和次数
        if (newVersion > oldVersion) {
            PALog.d(TAG,"need clear time and count data ");
            SharedPreferences sp = context.getSharedPreferences("head_icon_config", Context
                    .MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Zero time makes the card due at once and zero count restores all three allowed
            // dismissals; storing the new version keeps the same command from resetting again.
            editor.putInt("market_upgrade_switch_show_count", 0);
            editor.putLong("market_upgrade_switch_show_time", 0);
            editor.putLong("market_update_switch_clear_command_version", newVersion);
            editor.apply();
            PALog.i(TAG,"clearMarketUpdateConfigData: success");
        }
    }


    public static void showNotificationCard(final Context context) {
        PALog.d(TAG,"showNotificationCard: ");
        // Status is written and the list refreshed only when the state changes, so repeated calls
        // with the same outcome do no refresh.
        if (isNeedShowUpgradeNotification(context)) {
            if (!CardStatusUtil.getCardStatus(context,
                    "key_market_notification_view")) {
                CardStatusUtil.setCardStatus(context, "key_market_notification_view", true);
                AssistHolderController.getInstance().refreshListView();
            }
        } else {
            closeNotificationCard(context);
        }
    }

    private static void closeNotificationCard(Context context) {
        PALog.d(TAG,"closeNotificationCard: ");
        if (CardStatusUtil.getCardStatus(context, "key_market_notification_view")) {
            CardStatusUtil.setCardStatus(context, "key_market_notification_view", false);
            PALog.d(TAG,"closeNotificationCard: false");
            AssistHolderController.getInstance().refreshListView();
        }
    }

    /**
     * 判断是否符合升级通知规则
     */
    public static boolean isNeedShowUpgradeNotification(Context context) {
        PALog.d(TAG,"isNeedShowUpgradeNotification: ");
        boolean isNeedShow;
        // System settings are read only when the schedule allows; any exception, including a
        // missing setting, counts as not needed and hides the card.
        if (isTimeAndCountApproved(context)) {
            try {
                isNeedShow = getMeteredUpdateConfirmNeededByRegion(context) && !isAutoUpdateAt4GAndWifi
                        (context);
            } catch (Settings.SettingNotFoundException e) {
                PALog.e(TAG, "isNeedShowUpgradeNotification: ",e);
                isNeedShow = false;
            } catch (RemoteException e) {
                PALog.e(TAG, "call error ",e);
                isNeedShow = false;
            } catch (Exception e) {
                PALog.e(TAG, "other exception: ",e);
                isNeedShow = false;
            }

        } else {
            isNeedShow = false;
        }

        return isNeedShow;
    }

    /**
     * 判断时间是否到，次数是否足够
     */
    private static boolean isTimeAndCountApproved(Context mContext) {
        boolean result;
        Long now = System.currentTimeMillis();
        PALog.d(TAG, "isTimeAndCountApproved: " + now);
        // Example: with count 2 and a stored time already past the card is approved; a third
        // dismissal raises the count to 3 and blocks it until a newer clear command resets the
        // count.
        if ((now >= getNextUpgradeNotificationShowTime(mContext)) && (getMarketUpdateNotificationCount(mContext) <
                3)) {
            result = true;
            PALog.d(TAG,"isTimeAndCountApproved:  true");
        } else {
            result = false;
            PALog.d(TAG,"isTimeAndCountApproved:  false");
        }

        return result;
    }

    private static long getNextUpgradeNotificationShowTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("head_icon_config", Context
                .MODE_PRIVATE);
        // Defaults to 0, so with no stored time the card is due immediately.
        Long time = sp.getLong("market_upgrade_switch_show_time", 0);
        PALog.d(TAG,"getNextUpgradeNotificationShowTime: " + time);
        return time;
    }

    /**
     * 设置下次显示时间
     */
    private static void setNextUpgradeNotificationShowTime(Context context, boolean isClickLater) {
        PALog.d(TAG,"setNextUpgradeNotificationShowTime() called with: " +
                "mContext = [" + context + "], later = [" + isClickLater + "]");
        SharedPreferences sp = context.getSharedPreferences
                ("head_icon_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Long now = System.currentTimeMillis();
        Long nextShowTime;
        // Later postpones by one day (86,400,000 ms) and close by two days (172,800,000 ms), both
        // measured from now.
        if (isClickLater) {
            nextShowTime = now + 24 * 60 * 60 * 1000;
            Analysis.reportNormalEvent(context, "notif_updater_click_later");
        } else {
            nextShowTime = now + 2 * 24 * 60 * 60 * 1000;
            Analysis.reportNormalEvent(context, "notif_updater_click_close");
        }
        editor.putLong("market_upgrade_switch_show_time", nextShowTime);
        editor.apply();
    }

    private static int getMarketUpdateNotificationCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("head_icon_config", Context
                .MODE_PRIVATE);
        int count = sp.getInt("market_upgrade_switch_show_count", 0);
        PALog.d(TAG,"getMarketUpdateNotificationCount() count = [" + count + "]");
        return count;
    }

    /**
     * 添加相应计数
     */
    private static void addMarketUpdateNotificationCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences
                ("head_icon_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A missing count reads as 0, so the first dismissal stores 1.
        int count = sp.getInt("market_upgrade_switch_show_count", 0) + 1;
        editor.putInt("market_upgrade_switch_show_count", count);
        PALog.d(TAG,"addMarketUpdateNotificationCount count = " + count);
        editor.apply();
    }

    /**
     * Stores the version that clearMarketUpdateConfigData compares against; a higher value
     * suppresses resets for cached versions up to it.
     */
    public static void setMarketUpdateClearCommandVersion(Context context, Long version) {
        SharedPreferences sp = context.getSharedPreferences("head_icon_config", Context
                .MODE_PRIVATE);
        sp.edit().putLong("market_update_switch_clear_command_version", version).apply();
    }

    public static Long getMarketUpdateClearCommandVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences("head_icon_config", Context
                .MODE_PRIVATE);
        // Defaults to 0, so any positive cached version triggers the first reset.
        return sp.getLong("market_update_switch_clear_command_version", 0);
    }

    /**
     * 判断4g环境下是否允许更新
     */
    private static boolean isAutoUpdateAt4GAndWifi(Context context) throws RemoteException, Settings
            .SettingNotFoundException {
        boolean result;
        int autoUpdateFlag = Settings.System.getInt(context.getContentResolver(), "com.xiaomi.discover" +
                ".auto_update_enabled");
        // Only the value 2 counts as enabled; a missing setting throws SettingNotFoundException to
        // the caller.
        result = autoUpdateFlag == 2;
        PALog.d(TAG,"isAutoUpdateAt4GAndWifi: " + result);
        return result;
    }

    private static void setAutoUpdateAt4GAndWifi(Context context) throws RemoteException, Settings
            .SettingNotFoundException {
        PALog.d(TAG,"setAutoUpdateAt4GAndWifi: ");
        // Writes the same value 2 that isAutoUpdateAt4GAndWifi checks, so once this succeeds
        // isNeedShowUpgradeNotification returns false.
        Settings.System.putInt(context.getContentResolver(), "com.xiaomi.discover.auto_update_enabled", 2);
    }

    /**
     * 判断是否需要流量确认（true 风险提示  false     无风险提示）
     */
    private static boolean getMeteredUpdateConfirmNeededByRegion(Context context) throws Settings.SettingNotFoundException {
        boolean result = false;
        int meteredUpdateConfirmNeeded = Settings.System.getInt(context.getContentResolver(),
                "com.xiaomi.discover.metered_update_confirm_needed_by_region");
        // Only 1 means confirmation is needed; any other value returns false.
        if (meteredUpdateConfirmNeeded == 1) {
            result = true;
        }
        PALog.d(TAG,"getMeteredUpdateConfirmNeededByRegion: " + result);
        return result;
    }

    public static void clickNotificationAgree(Context context) {
        PALog.d(TAG,"clickNotificationAgree: ");
        if (context == null) {
            return;
        }
        // Any failure is printed and ignored and the card is closed either way; the count and next
        // show time are untouched, so if the write failed the card can reappear on a later check.
        try {
            setAutoUpdateAt4GAndWifi(context);
            Analysis.reportNormalEvent(context, "notif_updater_click_agree");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeNotificationCard(context);
    }

    /**
     * Unlike agreeing, dismissing schedules the next showing and counts toward the limit of three
     * before hiding the card.
     */
    public static void closeMarketUpdateNotificaiton(Context context, boolean isClickLater) {
        PALog.d(TAG,"closeMarketUpdateNotificaiton: ");
        if (context == null) {
            return;
        }
        setNextUpgradeNotificationShowTime(context, isClickLater);
        addMarketUpdateNotificationCount(context);
        closeNotificationCard(context);
    }
}
