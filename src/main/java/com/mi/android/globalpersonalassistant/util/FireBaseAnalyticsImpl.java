/*
 * Sends usage events from the assistant screens to Firebase Analytics, built on one
 * FirebaseAnalytics instance that the constructor fetches and tags with the device name. Interface
 * callers pass String arrays whose positions map to fixed bundle keys, and most events also carry
 * a "uitype" of "news" or "func" taken from NewsFlowUtils. Ending a page also runs a daily
 * snapshot. The snapshot reads shortcuts, enabled cards and their saved order from
 * AssistantContentStorage, ride and birthday preferences, favourite teams and stocks, and logs one
 * or more events for each.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.interfaces.AnalyticInterface;
import com.miui.home.launcher.assistant.module.BallDataManager;
import com.mi.android.globalpersonalassistant.model.BallTeams;
import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.model.SettingCardManager;
import com.mi.android.globalpersonalassistant.model.SettingItem;
import com.mi.android.globalpersonalassistant.newsflow.util.NewsFlowUtils;
import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;
import com.mi.android.globalpersonalassistant.stock.utils.StockUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each public method maps one UI action or state snapshot to one or more logEvent calls on the
 * shared instance.
 */
public class FireBaseAnalyticsImpl implements AnalyticInterface {

    /**
     * Set once by init and then only read; the recordEvent overloads and a few other methods
     * return early while it is null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private final String DB_UNIQUEID = "0";
    private static final String TAG = "FireBaseAnalyticsImpl";

    public FireBaseAnalyticsImpl(Context context){
        // Uses the application context, so the held Firebase reference is not tied to the lifetime
        // of the caller's context.
        init(context.getApplicationContext());
    }

    /**
     * Static and independent of any instance: it turns off collection on the app-wide Firebase
     * instance for the given context.
     */
    public static void disable(Context context){
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(false);
    }

    private void init(Context context){
        // Makes init a no-op after the first assignment; the constructor is its only caller, so it
        // runs once per object.
        if (mFirebaseAnalytics==null){
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            PALog.d(TAG,"FirebaseAnalytics setUserProperty: " + Build.DEVICE);
            mFirebaseAnalytics.setUserProperty("device",Build.DEVICE);
        }
    }

    public void recordEvent(String type, Bundle bundle){
        // Drops the event silently when no instance exists, rather than throwing.
        if (mFirebaseAnalytics==null){
            return;
        }
        mFirebaseAnalytics.logEvent(type,bundle);
    }

    @Override
    public void recordSearchClick() {
        String type = "search_click";
        recordEvent(type,"");
    }

    @Override
    public void recordClickItemCount(Context context, String[] params) {
        String miUiType = params[0];
        String miuiKey = params[1];
        String miuiCardId = params[2];
        String miuiCardName = params[3];
        String miuiValue = params[4];
        String miuiLocation = params[5];
        PALog.d(TAG,"recordClickItemCount: cardId = "+miuiCardId + " cardName = "+miuiCardName +" itemName = "+miuiValue + " | location = "+miuiLocation);
        Bundle bundle = new Bundle();
        bundle.putString("miui_type",miUiType);
        bundle.putString("miui_key",miuiKey);
        bundle.putString("miui_card_id",miuiCardId);
        bundle.putString("miui_card_name",miuiCardName);
        bundle.putString("miui_item_name",miuiValue);
        bundle.putString("miui_location",miuiLocation);
        bundle.putString("uitype", NewsFlowUtils.getInstance(context).isContentStyle() ? "news" : "func");

        mFirebaseAnalytics.logEvent("item_click",bundle);
        mFirebaseAnalytics.logEvent(miuiKey,bundle);
    }

    @Override
    public void recordClickButtonCount(Context context, String[] params) {
        String miUiType = params[0];
        String miuiKey = params[1];
        String miuiCardId = params[2];
        String miuiCardName = params[3];
        String miuiValue = params[4];
        Bundle bundle = new Bundle();
        bundle.putString("miui_type",miUiType);
        bundle.putString("miui_key",miuiKey);
        bundle.putString("miui_card_id",miuiCardId);
        bundle.putString("miui_card_name",miuiCardName);
        bundle.putString("miui_item_name",miuiValue);
        mFirebaseAnalytics.logEvent("button_click",bundle);
    }

    @Override
    public void recordPageEnd(Context context, String[] params) {
        recordPageEnd(context);
        recordAllDailyState(context, params);
    }

    public void recordPageEnd(Context context){
        if (mFirebaseAnalytics==null || context==null){
            return;
        }
        // The stored time is only read here; the interval is whole seconds, truncated by integer
        // division.
        long lastReportTime = PrefUtil.getLastFirebaseReportTime(context);
        long interval = (System.currentTimeMillis() - lastReportTime) / 1000;
        // With a last report at 10,000 ms, a current time of 12,500 ms gives 2 and logs nothing,
        // while 13,000 ms gives 3 and logs "app_stay".
        if (interval>=3){
            Bundle bundle = new Bundle();
            bundle.putString("uitype", NewsFlowUtils.getInstance(context).isContentStyle() ? "news" : "func");
            mFirebaseAnalytics.logEvent("app_stay",bundle);
        }
    }


    @Override
    public void recordPageStart(Context context, String[] params) {
        recordPageStart(context);
    }

    public void recordPageStart(Context context){
        if (mFirebaseAnalytics==null){
            return;
        }
        Bundle params = new Bundle();
        params.putString("uitype", NewsFlowUtils.getInstance(context).isContentStyle() ? "news" : "func");
        mFirebaseAnalytics.logEvent("app_open",params);
    }


    @Override
    public void recordScreenCardCount(Context context, String[] params) {
        String miuiType = params[0];
        String miuiKey = params[1];
        String miuiLocation = params[2];
        String miuiCount = params[3];
        String miuiExt = params[4];
        String miuiDataDetailPercent = params[6];
        PALog.d(TAG,"recordScreenCardCount: type = "+miuiType+" key = "+miuiKey +" location = "+miuiLocation+" cardsItemQuantity = "+miuiCount +" source = "+miuiExt);
        Bundle bundle = new Bundle();
        bundle.putString("miui_type",miuiType);
        bundle.putString("miui_key",miuiKey);
        bundle.putString("miui_location",miuiLocation);
        bundle.putString("miui_count",miuiCount);
        bundle.putString("miui_content",miuiDataDetailPercent);
        bundle.putString("uitype", NewsFlowUtils.getInstance(context).isContentStyle() ? "news" : "func");
        // "miui_ext" is left out of the bundle when the source is null or empty, instead of being
        // sent blank.
        if (!TextUtils.isEmpty(miuiExt)){
            bundle.putString("miui_ext",miuiExt);
        }
        mFirebaseAnalytics.logEvent("screen_card_count",bundle);
    }

    @Override
    public void recordAllDailyState(Context context, String[] params){
        String cardCount = params[0];
        recordCardCount(context,cardCount);
        recordQuickShort(context);
        recordThreeCards(context);
        recordOlaData(context);
        recordAgendaData(context);
        recordCricketFavTeam(context);
        recordStockNumber(context);
        recordWordCupTeamCount(context);
    }

    @Override
    public void recordClickSettingMenuEvent(Context context,String[] params){
        if (mFirebaseAnalytics == null){
            return;
        }
        String settingKey = params[1];
        String cardName = params[3];
        // Overwrites the caller's params[0] with "Cards", and the caller sees this after the call
        // returns; the bundle uses the literal, not the array.
        params[0] = "Cards";
        PALog.d(TAG,"recordClickSettingMenuEvent:  cardName = "+cardName);
        Bundle bundle = new Bundle();
        bundle.putString("miui_type", "Cards");
        bundle.putString("miui_key", settingKey);
        bundle.putString("miui_card_name", cardName);
        bundle.putString("uitype", NewsFlowUtils.getInstance(context).isContentStyle() ? "news" : "func");
        mFirebaseAnalytics.logEvent("settings_menu_click",bundle);
        // The same bundle is also counted as a generic item click.
        mFirebaseAnalytics.logEvent("item_click",bundle);
    }

    @Override
    public void recordClickSettingButtonEvent(Context context, String[] params){
        String settingKey = params[1];
        String cardId = params[2];
        String cardName = params[3];
        // Overwrites the caller's params[0] in the same way as the menu handler, and reads at
        // least four entries.
        params[0] = "Cards";
        PALog.d(TAG,"recordClickSettingButtonEvent:  cardName = "+cardName);
        Bundle bundle = new Bundle();
        bundle.putString("miui_type", "Cards");
        bundle.putString("miui_key", settingKey);
        bundle.putString("miui_card_id", cardId);
        bundle.putString("miui_card_name", cardName);
        bundle.putString("uitype", NewsFlowUtils.getInstance(context).isContentStyle() ? "news" : "func");
        mFirebaseAnalytics.logEvent("settings_button_click",bundle);
        mFirebaseAnalytics.logEvent("item_click",bundle);
    }

    public void recordCardCount(Context context,String count){
        if (mFirebaseAnalytics==null){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("miui_count",count);
        bundle.putString("uitype", NewsFlowUtils.getInstance(context).isContentStyle() ? "news" : "func");
        mFirebaseAnalytics.logEvent("card_quantity",bundle);
    }
    @Override
    public void recordEvent(String type,String item){
        if (mFirebaseAnalytics==null){
            return;
        }
        Bundle bundle = new Bundle();
        // A null or empty item still logs the event, but with an empty bundle.
        if (!TextUtils.isEmpty(item)){
            bundle.putString("miui_content",item);
        }
        mFirebaseAnalytics.logEvent(type,bundle);
    }

    @Override
    public void recordClickCustom() {
        recordEvent("custom","");
    }
    @Override
    public void recordCustomItemOperator(Context context, String[] params) {
        String cardName = params[0];
        String operator = params[1];
        Bundle bundle = new Bundle();
        bundle.putString("miui_type","Settings");
        bundle.putString("miui_card_name",cardName);
        bundle.putString("miui_ext",operator);
        bundle.putString("uitype", NewsFlowUtils.getInstance(context).isContentStyle() ? "news" : "func");
        mFirebaseAnalytics.logEvent("custom_operator",bundle);
    }

    @Override
    public void recordCommonSetting(String[] params) {
        String settingKey = params[0];
        String settingValue = params[1];
        Bundle bundle = new Bundle();
        bundle.putString("miui_key",settingKey);
        bundle.putString("miui_value",settingValue);
        mFirebaseAnalytics.logEvent(settingKey,bundle);
    }

    @Override
    public void recordEvent(String[] params) {
        if(mFirebaseAnalytics == null || params == null){
            return ;
        } else {
            Bundle bundle = new Bundle();
            String eventName = params[0];
            // params holds the event name followed by key/value pairs
            for (int i = 1 ;i < params.length - 1 ;i = i + 2) {
                bundle.putString(params[i], params[i+1]);
            }
            PALog.d(TAG,eventName+";"+ "recordEvent: "+bundle.toString());
            mFirebaseAnalytics.logEvent(eventName,bundle);
        }
    }


    private void recordQuickShort(Context context){
        PALog.d(TAG,"recordQuickShort: ");
        ArrayList<FunctionLaunch> funcs = ShortCutsHelper.getInstance().getUserFuncList(context);
        // A null or empty shortcut list logs nothing.
        if(funcs == null || funcs.size()==0){
            return;
        }
        Bundle bundle = new Bundle();
        // One bundle is reused, and each putString replaces the previous item's values, so every
        // event carries only the current shortcut. For example, the second shortcut "Torch" is
        // sent with location "Torch _ 1".
        for (int i = 0 ;i<funcs.size();i++){
            bundle.putString("miui_item_name",funcs.get(i).getName());
            bundle.putString("miui_location", funcs.get(i).getName() + " _ " + String.valueOf(i));
            mFirebaseAnalytics.logEvent("quick_short_item",bundle);
        }
    }

    private void recordThreeCards(Context context){
        List<SettingItem> orderList = new ArrayList<>();
        String settingOrder = getCardsData(context);
        try {
            // Only cards that CardStatusUtil reports as enabled are kept, in CARD_LIST order,
            // before sorting.
            for (SettingItem settingItem : SettingCardManager.CARD_LIST) {
                if(CardStatusUtil.getCardStatus(context, settingItem.getPrefKey())){
                    orderList.add(settingItem);
                }
            }
            // An empty order string makes the JSONArray constructor throw a JSONException. The
            // catch below handles it, and no event is logged.
            JSONArray jsonArray = new JSONArray(settingOrder);
            PALog.i(TAG, "getSettingOrderFromDb ->" + jsonArray.toString());
            final List<String> keys = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String key = jsonObject.optString("prefKey");
                if (!TextUtils.isEmpty(key)) {
                    keys.add(key);
                }
            }
            // cards in the saved order come first; the rest keep their id order
            Collections.sort(orderList, new Comparator<SettingItem>() {
                @Override
                public int compare(SettingItem o1, SettingItem o2) {
                    int i1 = keys.indexOf(o1.getPrefKey());
                    int i2 = keys.indexOf(o2.getPrefKey());
                    if (i1 >= 0 && i2 >= 0) {
                        return i1 - i2;
                    } else if (i1 == -1 && i2 == -1){
                        return o1.getId() - o2.getId();
                    } else {
                        return i1 == -1 ? 1 : -1;
                    }
                }
            });
            if (orderList.size()==0){
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("miui_type","three_cards");
            bundle.putString("uitype", NewsFlowUtils.getInstance(context).isContentStyle() ? "news" : "func");
            // Logs up to three "three_cards" events, one for each of the top cards, each holding
            // that card's prefKey.
            for (int i = 0;i < orderList.size() && i < 3;i++){
                bundle.putString("miui_card_name",orderList.get(i).getPrefKey());
                mFirebaseAnalytics.logEvent("three_cards",bundle);
            }
        } catch (Exception e){
            PALog.e(TAG,"recordThreeCards Exception ",e);
        }

    }

    /**
     * Returns the card-order JSON from the first row's "data" column. When that value is missing
     * or empty, it builds a default order with OrderUtil, stores it under unique id "0" with the
     * current time, and returns it unencrypted. Otherwise it decrypts the stored value. It never
     * returns null, using "" instead.
     */
    private String getCardsData(Context context) {
        Cursor cursor = AssistantContentStorage.getInstance(context).query("com.mi.android.globalpersonalassistant.SETTINGS_ORDER_V9", "");
        String decrypt = null;
        try {
            String result = null;
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("data"));
            }

            if (TextUtils.isEmpty(result)) {
                decrypt = OrderUtil.createOrderData(context);
                AssistantContentStorage.getInstance(context).insert("com.mi.android.globalpersonalassistant.SETTINGS_ORDER_V9", "0", "", System.currentTimeMillis(), decrypt);
            } else {
                // The decryption key is the row's timestamp as decimal text followed by a
                // fixed-offset suffix of the table name. The timestamp must therefore come from
                // the same row as the data.
                String encodeKey = "com.mi.android.globalpersonalassistant.SETTINGS_ORDER_V9".substring(53);
                long timeStamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                String eKey = String.valueOf(timeStamp) + encodeKey;
                decrypt = CryptUtil.decrypt(result, eKey);
            }
        } finally {
            // The finally block closes the cursor even when decryption throws; the exception still
            // propagates to the caller.
            if (cursor != null) {
                cursor.close();
            }
        }
        return TextUtils.isEmpty(decrypt) ? "" : decrypt;
    }

    private void recordOlaData(Context context){
        // Both addresses are read only to test whether they are set; their values are never sent.
        String home = PrefUtil.getDecryptString(context,"pick_word_school","","key_encrypt_assi");
        String work = PrefUtil.getDecryptString(context,"pick_word_home","","key_encrypt_assi");
        // The vehicle type falls back to "luxury_sedan" when no preference is stored.
        String vehicle = Preference.getString(context,"ola_biz_key","luxury_sedan");
        Bundle bundle = new Bundle();
        bundle.putString("miui_type","Settings");
        if (!TextUtils.isEmpty(home)){
            PALog.d(TAG,"home address is set");
            bundle.putString("miui_ext","home_address");
        }
        // When both addresses are set, this later put replaces "home_address", so "miui_ext" ends
        // up as "work_address".
        if (!TextUtils.isEmpty(work)){
            PALog.d(TAG,"work address is set");
            bundle.putString("miui_ext","work_address");
        }
        bundle.putString("miui_value",vehicle);
        mFirebaseAnalytics.logEvent("ola_setting",bundle);
    }

    private void recordAgendaData(Context context){
        recordAgendaRemindData(context);
    }

    private void recordAgendaRemindData(Context context){
        // Defaults to false and is sent as a boolean, unlike most values here, which are sent as
        // strings.
        boolean isEnable = Preference.getBoolean(context,"key_birthday_remind",false);
        Bundle bundle = new Bundle();
        bundle.putString("miui_type","Settings");
        bundle.putBoolean("key_birthday_remind",isEnable);
        mFirebaseAnalytics.logEvent("agenda_remind",bundle);
    }

    private void recordCricketFavTeam(Context context){
        List<BallTeams.Team> teams = BallDataManager.getInstance().getFavBallTeams(context,"key_cricket_match");
        // A null list returns early and an empty list logs nothing. Otherwise each team yields two
        // events: a separate "cricket_team_item", then "cricket_team".
        if (teams==null){
            return;
        }
        if(teams.size()>0){
            Bundle bundle = new Bundle();
            bundle.putString("miui_type","Favorite");
            // Count is put as an int here, while other count events send strings. The reused
            // bundle keeps this count while the id and name are replaced for each team.
            bundle.putInt("miui_count",teams.size());
            for (BallTeams.Team team:teams){
                recordCricketFavTeamItem(team);
                bundle.putString("miui_location",team.getId());
                bundle.putString("miui_item_name",team.getName());
                mFirebaseAnalytics.logEvent("cricket_team", bundle);
            }
        }
    }

    private void recordStockNumber(Context context) {
        List<?> stocks = StockUtils.getStocks(context);
        // Only a null list is skipped; an empty list still logs a count of "0".
        if (stocks != null) {
            String key = "stock_number_attentation";
            Bundle bundle = new Bundle();
            bundle.putString("miui_count", String.valueOf(stocks.size()));
            mFirebaseAnalytics.logEvent(key, bundle);
        }
    }

    /**
     * Builds a fresh bundle for each team, so it shares no state with the caller's reused bundle.
     */
    private void recordCricketFavTeamItem(BallTeams.Team team){
        Bundle bundle = new Bundle();
        bundle.putString("miui_type","Favorite");
        bundle.putString("miui_location",team.getId());
        bundle.putString("miui_item_name",team.getName());
        mFirebaseAnalytics.logEvent("cricket_team_item", bundle);
    }

    private void recordWordCupTeamCount(final Context context) {
        // The lookup and logging run on a ThreadPool task, so this method returns before the event
        // is sent; the context is captured by the task.
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                List<BallTeams.Team> teams = BallDataManager.getInstance().getFavBallTeams(context, "key_football");
                // A null list counts as zero; two favourite teams give the value
                // "card_worldCup_team_count_2".
                int count = teams == null ? 0 : teams.size();
                Bundle bundle = new Bundle();
                bundle.putString("miui_value", "card_worldCup_team_count_" + count);
                mFirebaseAnalytics.logEvent("common_data", bundle);
            }
        });
    }
}
