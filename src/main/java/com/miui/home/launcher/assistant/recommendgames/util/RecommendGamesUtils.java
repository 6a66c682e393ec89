/*
 * Stores the recommended-games card data in AssistantContentStorage, encrypted and keyed by region
 * and language, and rotates which game bean the card shows. Reads go through
 * parseGameSelectorInDB, which prefers the V2 row and otherwise moves the single V1 bean into a
 * new V2 row. getGamesInfo takes the bean at the stored index, and once that bean hits its show or
 * click limit it advances the index. It then rewrites the row, zeroes the per-locale show and
 * click counters kept in Preference, and reports the switch. getGamesInfo and the background mute
 * task both lock the singleton around their read-modify-write of the row. refreshPosition
 * separately reorders the stored card order list to place the games card near the top.
 */
package com.miui.home.launcher.assistant.recommendgames.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.recommendgames.request.GameSelector;
import com.miui.home.launcher.assistant.util.Device;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.mi.android.globalpersonalassistant.util.OrderUtil;
import com.miui.home.launcher.assistant.module.CardManager;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.home.launcher.assistant.recommendgames.module.RecommendGamesInfo;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.miui.home.launcher.assistant.util.CryptUtil;
import com.miui.home.launcher.assistant.util.Preference;
import com.miui.home.launcher.assistant.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendGamesUtils {

    private static final String TAG = "RecommendGamesUtils";

    /**
     * Prefix of the storage type for the older single-bean format; the current region and language
     * are appended, so each locale has its own row.
     */
    private static final String RECOMMEND_GAMES_CARD_DATA = "recommend_games_card_data_";

    /**
     * Prefix for the current GameSelector format, suffixed with region and language the same way
     * as the V1 key.
     */
    private static final String RECOMMEND_GAMES_CARD_DATA_V2 = "recommend_games_card_data_v2_";

    private Context mContext;

    /**
     * Cleared by refreshPosition once it has moved the games card; nothing in this class sets it
     * back to true.
     */
    public static boolean sNeedChangePosition = true;

    /**
     * Id of the bean whose switch getGamesInfo last reported; it stays -1 until the first switch
     * is reported.
     */
    public static AtomicInteger sFocusingBeanId = new AtomicInteger(-1);

    private static volatile RecommendGamesUtils mInstance;

    /**
     * Keeps the application context so the long-lived singleton does not hold on to a caller's
     * Activity.
     */
    private RecommendGamesUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Double-checked lazy init; the volatile field makes the fully built instance visible to other
     * threads, and later calls ignore their context argument.
     */
    public static RecommendGamesUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (RecommendGamesUtils.class) {
                if (mInstance == null) {
                    mInstance = new RecommendGamesUtils(context);
                }
            }
        }

        return mInstance;
    }

    //==============================同步版本数据==========================================

    private static String queryV1HistoryDataFromDB(Context context) {
        Cursor cursor = null;
        String dataInfo = null;
        // Returns the decrypted V1 JSON, or null if the row is missing, its data is empty, or any
        // step throws.
        String type = RECOMMEND_GAMES_CARD_DATA + Device.getRegion() + Device.getLanguage();
        try {
            cursor = AssistantContentStorage.getInstance(context).query(type, "");
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                String data = cursor.getString(cursor.getColumnIndex("data"));
                if (!TextUtils.isEmpty(data)) {
                    String string = RECOMMEND_GAMES_CARD_DATA + Device.getRegion() + Device.getLanguage();
                    // The decryption key is the row's stored timestamp followed by the last three
                    // characters of the storage key, so it depends on both the row's time and the
                    // locale suffix.
                    String salt = string.substring(string.length() - 3);
                    dataInfo
                        = CryptUtil.decrypt(data, cursor.getLong(cursor.getColumnIndex("timestamp")) + salt);
                    return dataInfo;
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dataInfo;
    }

    /**
     * Same lookup and decryption as the V1 query but against the V2 key; null means there is no
     * usable V2 row.
     */
    private static String queryV2DataFromDB(Context context) {
        Cursor cursor = null;
        String dataInfo = null;
        String type = RECOMMEND_GAMES_CARD_DATA_V2 + Device.getRegion() + Device.getLanguage();
        try {
            cursor = AssistantContentStorage.getInstance(context).query(type, "");
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                String data = cursor.getString(cursor.getColumnIndex("data"));
                if (!TextUtils.isEmpty(data)) {
                    String string = RECOMMEND_GAMES_CARD_DATA_V2 + Device.getRegion() + Device.getLanguage();
                    String salt = string.substring(string.length() - 3);
                    dataInfo
                        = CryptUtil.decrypt(data, cursor.getLong(cursor.getColumnIndex("timestamp")) + salt);
                    return dataInfo;
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dataInfo;
    }

    /**
     * Synchronized on the singleton, the same lock the mute task takes, so the index advance and
     * write-back below do not interleave with that task.
     */
    public synchronized RecommendGamesInfo getGamesInfo() {
        GameSelector gameSelector = parseGameSelectorInDB(mContext);
        if (gameSelector == null) {
            return null;
        }

        List<RecommendGamesInfo> data = gameSelector.getData();
        // Clamps a stored index that is past the end: with 3 beans and a stored index of 5, the
        // bean at 2 is used. An empty list never gets here because parseGameSelectorInDB returns
        // null for it.
        int currentIndex = Math.min(gameSelector.getIndex(), data.size() - 1);

        RecommendGamesInfo currentBean = data.get(currentIndex);
        currentBean.updateOrderRecord(currentIndex);

        boolean isShowReachLimit = GameSelector.showReachLimit(mContext, currentBean);
        boolean isClickReachLimit = GameSelector.clickReachLimit(mContext, currentBean);

        Utils.log("parsing currentBean" + currentBean);

        // 如果当前Bean 已经达到展示点击限制，选择新的Bean
        if (isShowReachLimit || isClickReachLimit) {
            // Wraps to the start after the last bean: with 3 beans, index 2 moves to 0 and index 1
            // moves to 2.
            currentIndex = currentIndex == data.size() - 1 ? 0 : currentIndex + 1;

            gameSelector.setIndex(currentIndex);
            currentBean = gameSelector.getValidInfo();
            currentBean.setRotationRefresh(true);
            currentBean.updateOrderRecord(currentIndex);
            // updateRotate is told whether the show limit, and not only the click limit, caused
            // this switch.
            currentBean.updateRotate(isShowReachLimit);

            // 有新的currentBean，重新更新数据库中的对应数据，0值统计
            storeDataResetStatisticsAndBroadcast(mContext, gameSelector, false);

            Utils.log("parsing next bean" + currentBean);
            Utils.log("ids: focusing=" + sFocusingBeanId.get() + ", valid=" + currentBean.getId());
            // 不是用户可见的Bean变化，则跳过统计
            if (sFocusingBeanId.get() != currentBean.getId()) {
                // Storing the id before reporting means repeated calls that land on the same bean
                // report the switch only once.
                sFocusingBeanId.set(currentBean.getId());
                GameEventReport.trackItemSwitch(mContext, currentIndex, isShowReachLimit);
            }
        }
        return currentBean;
    }

    /**
     * 读取V2数据，为空时兼容读取V1历史数据；没有可用数据时返回null
     */
    public static GameSelector parseGameSelectorInDB(Context context) {
        // An empty V2 result falls back to V1, and that path also writes a V2 row, so later reads
        // find V2 data.
        String queryV2DataFromDB = queryV2DataFromDB(context);
        GameSelector selector;
        if (TextUtils.isEmpty(queryV2DataFromDB)) {
            Utils.log("GameSelector from DB using V1 history data");
            selector = parseCompatV1HistoryData(context);
        } else {
            Utils.log("GameSelector from DB using V2 data");
            selector = GsonUtil.GsonToBean(queryV2DataFromDB, GameSelector.class);
        }
        Utils.log("GameSelector from DB" + selector);

        // A selector with a null or empty bean list counts as no data, so callers need only a null
        // check.
        return (selector == null || Utils.isEmpty(selector.getData())) ? null : selector;
    }

    /**
     * 兼容V1版本的持久化数据
     */
    private static GameSelector parseCompatV1HistoryData(Context context) {
        Utils.log("parseCompatV1HistoryData");
        String v1Data = queryV1HistoryDataFromDB(context);
        if (TextUtils.isEmpty(v1Data)) {
            return null;
        }
        RecommendGamesInfo info = null;
        try {
            // Gson failures are caught here and handled like missing data.
            info = GsonUtil.GsonToBean(v1Data, RecommendGamesInfo.class);
            info.setCompat(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return null;
        }
        List<RecommendGamesInfo> data = new ArrayList<>(1);
        data.add(info);
        // Wraps the single V1 bean in a one-element selector.
        GameSelector selector = new GameSelector(data);
        // 保存到新的数据结构
        storeGamesInfoV2IntoDB(context, GsonUtil.GsonString(selector));
        return selector;
    }

    /**
     * 更新数据到DB 并且重置展示点击统计功能
     */
    public static void storeDataResetStatisticsAndBroadcast(Context context,
        GameSelector gameSelector, boolean needResetReadPointer) {
        String gameData = GsonUtil.GsonString(gameSelector);
        Utils.log("storeDataResetStatisticsAndBroadcast: " + gameData);
        // An empty serialisation stops here, before anything is written or reset.
        if (TextUtils.isEmpty(gameData)) {
            return;
        }
        storeGamesInfoV2IntoDB(context, gameData);
        // The counters are keyed per locale rather than per bean, so every store through this
        // method restarts them at 0.
        resetShowClickStatistics(context);
        // Only callers passing true send the REQUEST broadcast, which carries the extra new=true.
        if (needResetReadPointer) {
            Utils.log(" sendBroadCast ");
            // 广播，更新列表
            Intent intent = new Intent("com.mi.android.globalpersonalassistant.recommend" +
                ".games.REQUEST");
            intent.putExtra("new", true);
            context.sendBroadcast(intent);
        }
    }

    public static void muteGameInfoRotationRefreshMarkInDB(final Context context, final int beanId) {
        // Runs off the calling thread. This read-modify-write is synchronized with getGamesInfo
        // but not with other writers of the same row.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (getInstance(context)) {
                    GameSelector gameSelector = parseGameSelectorInDB(context);
                    if (gameSelector == null) {
                        return;
                    }
                    List<RecommendGamesInfo> data = gameSelector.getData();
                    if (Utils.isEmpty(data)) {
                        return;
                    }
                    // Only the first bean with a matching id is changed; if none matches, nothing
                    // is written back.
                    boolean notFound = true;
                    for (RecommendGamesInfo bean : data) {
                        // The null check guards the unboxing of the bean's id in the comparison
                        // that follows.
                        if (bean.getId() != null && beanId == bean.getId()) {
                            bean.setRotationRefresh(false);
                            notFound = false;
                            break;
                        }
                    }
                    if (notFound) {
                        return;
                    }
                    Utils.log("muteGameInfoRotationRefreshMarkInDB:: ");
                    String gameData = GsonUtil.GsonString(gameSelector);
                    storeGamesInfoV2IntoDB(context, gameData);
                }
            }
        });
    }

    private static void resetShowClickStatistics(Context context) {
        String region = Device.getRegion();
        String language = Device.getLanguage();
        // The key suffix is region followed by language, the same suffix that the parse and
        // accumulate methods build.
        String key = region + language;
        Preference.setInt(context, Preference.PREF_GAMES_CARD_SHOW_COUNT + key, 0);
        Preference.setInt(context, Preference.PREF_GAMES_CARD_CLICK_COUNT + key, 0);
    }

    private static void storeGamesInfoV2IntoDB(Context context, String data) {
        Utils.log("storeGamesInfoV2IntoDB ");
        String type = RECOMMEND_GAMES_CARD_DATA_V2 + Device.getRegion() + Device.getLanguage();
        // The row id is fixed at "0" and the current time is passed as the timestamp argument.
        AssistantContentStorage.getInstance(context)
            .insert(type, "0", "", System.currentTimeMillis(), data);
    }

    public static int parseShowCountInPref(Context context) {
        String region = Device.getRegion();
        String language = Device.getLanguage();
        String key = region + language;
        return Preference.getInt(context, Preference.PREF_GAMES_CARD_SHOW_COUNT + key, 0);
    }

    public static int parseClickCountInPref(Context context) {
        String region = Device.getRegion();
        String language = Device.getLanguage();
        String key = region + language;
        return Preference.getInt(context, Preference.PREF_GAMES_CARD_CLICK_COUNT + key, 0);
    }

    public static void accumulateShowCountInPref(Context context) {
        String region = Device.getRegion();
        String language = Device.getLanguage();
        String key = region + language;
        increasePrefValueByOne(context, Preference.PREF_GAMES_CARD_SHOW_COUNT + key);
    }

    public static void accumulateClickCountInPref(Context context) {
        String region = Device.getRegion();
        String language = Device.getLanguage();
        String key = region + language;
        increasePrefValueByOne(context, Preference.PREF_GAMES_CARD_CLICK_COUNT + key);
    }

    private static void increasePrefValueByOne(Context context, String key) {
        // A missing key reads as 0, so the first call stores 1.
        int count = Preference.getInt(context, key, 0);
        count++;
        Preference.setInt(context, key, count);
        Utils.log("increasePrefValueByOne:" + key + count);
    }

    //======下发位置start

    public void refreshPosition() {
        // Positioning runs only while the user has not customised the card order; if the
        // preference read throws, needSetPosition stays false and the method returns.
        boolean needSetPosition = false;
        try {
            if (!Preference.getBoolean(mContext,
                "key_recommend_games_has_customized_card_order", false)) {
                needSetPosition = true;
            }
        } catch (Exception e) {
            PALog.e(TAG, "get has customized card order failed", e);
        }

        if (!needSetPosition) {
            return;
        }

        try {
            ArrayList<String> orderArray = Util.getCardOrder(mContext);
            if (orderArray == null || orderArray.isEmpty()) {
                // With no stored order, a default order is created and stored, then read back so
                // the rest of the method works on that list.
                String data = OrderUtil.createOrderData(mContext);
                AssistantContentStorage.getInstance(mContext)
                    .insert("com.mi.android.globalpersonalassistant.SETTINGS_ORDER_V9", "0", "",
                    System.currentTimeMillis(), data);
                orderArray = Util.getCardOrder(mContext);
            }
            // Adds or removes the games key to match CardManager.sGamesCardEnable before
            // positioning.
            if (CardManager.sGamesCardEnable
                && !orderArray.contains("key_recommend_games")) {
                orderArray.add("key_recommend_games");
            } else if (!CardManager.sGamesCardEnable
                && orderArray.contains("key_recommend_games")) {
                orderArray.remove("key_recommend_games");
            }

            //判断卡片是否开关打开
            Iterator<String> iterator = orderArray.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!CardStatusUtil.getCardStatus(mContext, key)) {
                    iterator.remove();
                }
            }
            if (orderArray.isEmpty()) {
                return;
            }

            //判断是否有游戏卡片
            int indexOfGames = orderArray.indexOf("key_recommend_games");
            if (indexOfGames == -1) {
                return;
            }

            // The target slot is 2, or 3 when the shortcut card sits at 0 to 2. For example, [a,
            // key_shortcut, b, c, key_recommend_games] gives index 3, and the games card moves
            // from 4 to 3.
            int index = 2;
            int indexOfOrder = orderArray.indexOf("key_shortcut");
            if (indexOfOrder >= 0 && indexOfOrder <= 2) {
                index = 3;
            }

            // Clamping to size minus one keeps the later add valid after the remove shrinks the
            // list by one.
            if (index >= orderArray.size()) {
                index = orderArray.size() - 1;
            }
            if (index != indexOfGames) {
                // Set before the write, so it is already false if the insert below throws.
                sNeedChangePosition = false;
                orderArray.remove(indexOfGames);
                orderArray.add(index, "key_recommend_games");

                // Serialised as one object per card with a single prefKey field, in the new order.
                JSONArray jsonArray = new JSONArray();
                for (String key : orderArray) {
                    jsonArray.put(new JSONObject().put("prefKey", key));
                }

                String data = jsonArray.toString();
                AssistantContentStorage.getInstance(mContext)
                    .insert("com.mi.android.globalpersonalassistant.SETTINGS_ORDER_V9", "0", "",
                    System.currentTimeMillis(), data);
            }
        } catch (Exception e) {
            PALog.e(TAG, "checkNeedRefreshNewsFlowPosition e:" + e.toString());
        }
    }
    //下发位置end======

}
