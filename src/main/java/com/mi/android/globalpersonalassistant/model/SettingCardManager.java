/*
 * Keeps one shared, static list of setting cards and answers queries about which cards are shown,
 * hidden or available to add. addCardSource rebuilds CARD_LIST from a fixed table and keeps only
 * the cards whose preference key CardStatusUtil.isCardEnable accepts. getSettingItemByKey builds
 * the list lazily when it is empty, but the lookup by id and the three filters read CARD_LIST as
 * it is, so they find nothing until a build has run. The filters combine two per-key checks:
 * whether the cloud side disables a card, and whether the card is switched on.
 * getOrderAddedSettingItem then sorts the switched-on cards by a saved key order.
 */
package com.mi.android.globalpersonalassistant.model;

import android.content.Context;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.mi.android.globalpersonalassistant.util.OrderUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingCardManager {
    private static final String TAG = "SettingCardManager";
    /**
     * Mutable list shared by every method here, filled only by addCardSource and emptied by clear.
     * Because it is public, other code can also change it. Its order is the order of the
     * addSettingItem calls, and every filter result keeps that order.
     */
    public static ArrayList<SettingItem> CARD_LIST = new ArrayList<SettingItem>();
    /**
     * Built directly rather than through addSettingItem, so it is never put in CARD_LIST and is
     * not checked by isCardEnable. The ten-argument constructor gives it hasSettingDetailPage
     * true.
     */
    public static final SettingItem ITEM_SHORTCUTS = new SettingItem(CARD_SOURCE_ID.FUNCTION.ordinal(),null,R.string.mi_function,
            R.string.launch_top,
            R.string.setting_shortcuts_brief,
            "key_shortcut",false,
            R.drawable.l_launch,R.drawable.ic_settings_card_brief_shortcuts,R.drawable.l_launch);

    private static final String PACKAGE_AGENDA = "com.android.calendar";
    private static final String PACKAGE_UBER_TRIP = "com.ubercab";
    private static final String PACKAGE_OLA_TRIP = "com.olacabs.customer";
    /**
     * Card ids are these ordinals, for example NOTEBOARD is 5 and STOCK is 12. Inserting or
     * reordering constants changes every later card's id and the fallback order that
     * getOrderAddedSettingItem uses for unsorted cards.
     */
    public enum CARD_SOURCE_ID{
        CTA,//0
        FUNCTION,
        APP_RECOMMENT,
        SECURITY_CENTER,
        RECOMMEND_GAMES,
        NOTEBOARD,
        UTILITIES,
        OLA_TRIP,//7
        AGENDA_ASSISTANT,
        TRAIN_PNR,
        CRICKET_MATCH,
        RECOMMENDED_DEALS,
        STOCK,
        FOOTBALL,
        UBER_TRIP,
        NEWS_FLOW
    }

    public static void clear(){
        CARD_LIST.clear();
    }

    public static void addCardSource(){
        // Clearing first makes repeated calls rebuild the list instead of appending a second copy
        // of every card.
        clear();

        // Calls that end in false create cards without a detail page. Calls without that last
        // argument go through the overload that passes true. Swapping the order of these calls
        // changes the order of CARD_LIST and of the filtered lists.
        addSettingItem(CARD_SOURCE_ID.NOTEBOARD.ordinal(),null,R.string.setting_note,
                R.string.setting_note_brief,
                R.string.setting_note_brief,
                "key_noteboard",false,
                R.drawable.m_note,R.drawable.iv_setting_card_brief_note,R.drawable.l_note, false);
        addSettingItem(CARD_SOURCE_ID.RECOMMEND_GAMES.ordinal(),null,R.string.card_title_recommend_games,
                R.string.recommend_games_brief_list,
                R.string.recommend_games_brief,
                "key_recommend_games", false,
                R.drawable.ic_recommend_games,R.drawable.ic_first_games_card_brief,R.drawable.ic_recommend_games, false);
        addSettingItem(CARD_SOURCE_ID.STOCK.ordinal(),null,R.string.setting_stock,
                R.string.setting_stock_brief_list,
                R.string.setting_stock_brief,
                "key_stock",false,
                R.drawable.l_stock_red,R.drawable.iv_setting_card_brief_stock_red,R.drawable.l_stock_red);
        addSettingItem(CARD_SOURCE_ID.AGENDA_ASSISTANT.ordinal(),PACKAGE_AGENDA,R.string.mi_agenda,
                R.string.agenda_setting_brief,
                R.string.agenda_setting_brief_detail,
                "key_agenda_assistant",false,
                R.drawable.m_calendar_normal,R.drawable.iv_setting_card_brief_calendar,R.drawable.l_calendar);
        addSettingItem(CARD_SOURCE_ID.OLA_TRIP.ordinal(),PACKAGE_OLA_TRIP,R.string.ola_trip,
                R.string.ola_trip_content,
                R.string.ola_trip_content_detail,
                "key_ola_trip",false,
                R.drawable.m_ola,R.drawable.iv_setting_card_brief_ola,R.drawable.l_ola);
        addSettingItem(CARD_SOURCE_ID.CRICKET_MATCH.ordinal(),null,R.string.setting_cricket_match,
                R.string.setting_cricket_match_brief,
                R.string.setting_cricket_match_detail,
                "key_cricket_match",false,
                R.drawable.ic_cricket_icon,R.drawable.iv_setting_card_brief_cricket,R.drawable.ic_cricket_icon, false);
        addSettingItem(CARD_SOURCE_ID.FOOTBALL.ordinal(),null,R.string.ball_football_word_cup,
                R.string.ball_football_brief,
                R.string.ball_football_brief_detail,
                "key_football",false,
                R.drawable.l_football,R.drawable.iv_setting_card_brief_wordcup,R.drawable.l_football);
        addSettingItem(CARD_SOURCE_ID.TRAIN_PNR.ordinal(),null,R.string.train_pnr_card_title,
                R.string.train_pnr_setting_brief,
                R.string.train_pnr_setting_brief_detail,
                "key_train_pnr",false,
                R.drawable.ic_icon_train,R.drawable.ic_settings_card_brief_train_pnr,R.drawable.ic_icon_train, false);
        addSettingItem(CARD_SOURCE_ID.APP_RECOMMENT.ordinal(), null, R.string.today_apps,
                R.string.today_apps_bref, R.string.today_apps_detail,
                "key_app_recomment", false,
                R.drawable.ic_title_card_recommend, R.drawable.iv_setting_card_brief_today_apps, R.drawable.ic_title_card_recommend, false);
        addSettingItem(CARD_SOURCE_ID.UTILITIES.ordinal(), null, R.string.card_title_utilities,
                R.string.utilities_apps_bref, R.string.utilities_apps_bref,
                "key_utilities", false,
                R.drawable.ic_title_card_utilities, R.drawable.ic_settings_card_brief_utilities, R.drawable.ic_title_card_utilities, false);
        addSettingItem(CARD_SOURCE_ID.SECURITY_CENTER.ordinal(), null, R.string.toolkit_title,
                R.string.toolkit_brief, R.string.toolkit_brief,
                "key_security_center", false,
                R.drawable.ic_toolkit, R.drawable.ic_toolkit_brief, R.drawable.ic_toolkit, false);
        addSettingItem(CARD_SOURCE_ID.NEWS_FLOW.ordinal(),null,R.string.news_flow, R.string.news_flow_brief,
                R.string.news_flow_brief, "key_news_flow",false,
                R.drawable.ic_title_news_flow, R.drawable.ic_news_flow_biref, R.drawable.ic_title_news_flow, false);
        addSettingItem(CARD_SOURCE_ID.RECOMMENDED_DEALS.ordinal(),null,R.string.recommended_deals,
                R.string.recommended_deals_brief,
                R.string.recommended_deals_brief,
                "key_recommended_deals",false,
                R.drawable.ic_recommended_deals,R.drawable.ic_recommended_deals_brief, R.drawable.ic_recommended_deals, false);
    }

    /**
     * Shorthand for cards that do have a settings detail page: it forwards every argument and sets
     * hasSettingDetailPage to true.
     */
    private static void addSettingItem(int id, String packageName, int resTitleId, int resContentId,
                                       int resContentDetailId,
                                       String prefKey, boolean privApp,int listIconId,int resImageId,int resIconId){
        addSettingItem(id, packageName, resTitleId, resContentId, resContentDetailId,
                prefKey, privApp, listIconId, resImageId, resIconId, true);
    }

    private static void addSettingItem(int id, String packageName, int resTitleId, int resContentId,
                                       int resContentDetailId,
                                       String prefKey, boolean privApp,int listIconId,int resImageId,
                                       int resIconId, boolean hasSettingDetailPage) {
        // A card whose key is rejected here is left out of CARD_LIST entirely, so lookups by id or
        // by key return null for it and no filter lists it.
        if(CardStatusUtil.isCardEnable(prefKey)){
            SettingItem item = new SettingItem(id, packageName, resTitleId, resContentId, resContentDetailId,
                    prefKey, privApp, listIconId, resImageId, resIconId, hasSettingDetailPage);
            CARD_LIST.add(item);
        }
    }

    /**
     * Linear scan that returns the first card with a matching id, or null. Unlike the lookup by
     * key, it does not build an empty list first.
     */
    public static SettingItem getSettingItemById(int id){
        for (SettingItem item: CARD_LIST) {
            if(id == item.getId()){
                return item;
            }
        }
        return null;
    }

    public static SettingItem getSettingItemByKey(String key) {
        // Lazy build: a list that was never filled, or was cleared, triggers addCardSource. If
        // isCardEnable rejects every key, the list stays empty and each call rebuilds it again.
        if(CARD_LIST.isEmpty()){
            addCardSource();
        }
        for (SettingItem item : CARD_LIST) {
            // TextUtils.equals accepts null on either side, so a null key does not throw. It finds
            // nothing among the cards built here, because each of them has a non-null key.
            if(TextUtils.equals(item.getPrefKey(), key)){
                return item;
            }
        }
        return null;
    }

    /**
     * Get added item of card list in home page sort by card sort order
     */
    public static ArrayList<SettingItem> getOrderAddedSettingItem(final Context context){
        ArrayList<SettingItem> list = getAddedSettingItem(context);
        // Each card's position in this list of preference keys is its sort rank. A key that is
        // absent gets index -1.
        final ArrayList<String> keyList = OrderUtil.getCardOrder(context);
        Collections.sort(list, new Comparator<SettingItem>() {
            @Override
            public int compare(SettingItem o1, SettingItem o2) {
                // Example with keyList [key_stock, key_noteboard]: stock (index 0) sorts before
                // noteboard (index 1). Cricket (id 10) and football (id 13) are both absent, so
                // they follow the listed cards, ordered by id, with cricket first.
                int i1 = keyList.indexOf(o1.getPrefKey());
                int i2 = keyList.indexOf(o2.getPrefKey());
                if(i1>=0&&i2>=0){
                    // Both operands are list indexes, or in the next branch small enum ordinals,
                    // so the subtraction cannot overflow.
                    return i1-i2;
                }else if(i1==-1&&i2==-1){
                    return o1.getId()-o2.getId();
                }
                // cards missing from the saved order go last
                return i2 >= 0 ? 1 : -1;
            }
        });
        return list;
    }

    /**
     * Get item that already deleted from server.
     */
    public static ArrayList<SettingItem> getHiddenSettingItem(Context context){
        // A cloud-disabled card counts as hidden whatever its on or off status is.
        ArrayList<SettingItem> list = new ArrayList<SettingItem>();
        for (SettingItem item: CARD_LIST) {
            if(CardStatusUtil.isCardCloudDisable(context, item.getPrefKey())){
                list.add(item);
            }
        }
        return list;
    }

    /**
     * get item that already added in home page
     */
    public static ArrayList<SettingItem> getAddedSettingItem(Context context) {
        ArrayList<SettingItem> list = new ArrayList<SettingItem>();
        for (SettingItem item: CARD_LIST) {
            // The cloud check comes first, so a card disabled on the cloud side is excluded even
            // if its status is on.
            if(!CardStatusUtil.isCardCloudDisable(context, item.getPrefKey()) && CardStatusUtil.getCardStatus(context, item.getPrefKey())){
                list.add(item);
            }
        }
        return list;
    }

    /**
     * get item that is not selected in home page and not deleted from server.
     */
    public static ArrayList<SettingItem> getAddedNotSettingItem(Context context) {
        // Together with getHiddenSettingItem and getAddedSettingItem, this splits CARD_LIST, for a
        // given status state, so that each card lands in exactly one of the three lists:
        // cloud-disabled, enabled and on, or enabled and off.
        ArrayList<SettingItem> list = new ArrayList<SettingItem>();
        for (SettingItem item : CARD_LIST) {
            if (!CardStatusUtil.isCardCloudDisable(context, item.getPrefKey())) {
               if (!CardStatusUtil.getCardStatus(context,item.getPrefKey())) {
                    list.add(item);
                }
            }
        }
        return list;
    }
}
