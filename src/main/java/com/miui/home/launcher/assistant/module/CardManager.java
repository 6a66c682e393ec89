/*
 * Builds and holds the list of card sources the assistant can show, plus static display flags
 * shared by every caller. addCardSource clears CARD_SOURCE_LIST and refills it in a fixed order,
 * keeping only cards that GlobalUtils reports as enabled. getCardViewTypes derives its set of
 * layout ids from that list, so it reflects the latest rebuild. init sets the content-style and
 * head-position flags from settings. registerCardReceiver and unRegisterCardReceiver start and
 * stop the cards' receivers in one batch, and resetLastUpdatePriceTime zeroes timers for the ride
 * and address cards.
 */
package com.miui.home.launcher.assistant.module;

import android.content.Context;

import com.mi.android.globalpersonalassistant.cricket.CricketDataManager;
import com.miui.home.launcher.assistant.apprecommend.receiver.AppRecommendReceiver;
import com.miui.home.launcher.assistant.apprecommend.ui.AppRecommendCardView;
import com.miui.home.launcher.assistant.ball.ui.FootballCardView;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.carditem.SearchCardItem;
import com.miui.home.launcher.assistant.module.receiver.AgendaAssistantReceiver;
import com.miui.home.launcher.assistant.module.receiver.AssistantReceiver;
import com.miui.home.launcher.assistant.module.receiver.BallReceiver;
import com.miui.home.launcher.assistant.module.receiver.CabReceiver;
import com.miui.home.launcher.assistant.module.receiver.FunctionLaunchReceiver;
import com.miui.home.launcher.assistant.module.receiver.KeyboardWatcherReceiver;
import com.miui.home.launcher.assistant.module.receiver.LocaleChangedReceiver;
import com.miui.home.launcher.assistant.module.receiver.LocationReceiver;
import com.miui.home.launcher.assistant.module.receiver.MapUpdate;
import com.miui.home.launcher.assistant.module.receiver.NoteReceiver;
import com.miui.home.launcher.assistant.module.receiver.PackageInstallReceiver;
import com.miui.home.launcher.assistant.newsflow.receiver.NewsFlowReceiver;
import com.miui.home.launcher.assistant.newsflow.ui.NewsFlowCardView;
import com.miui.home.launcher.assistant.newsflow.utils.NewsFlowUtils;
import com.miui.home.launcher.assistant.note.NoteboardCardView;
import com.miui.home.launcher.assistant.recommendeddeals.RecommendedDealsReceiver;
import com.miui.home.launcher.assistant.recommendgames.receiver.RecommendGamesReceiver;
import com.miui.home.launcher.assistant.recommendgames.ui.RecommendGamesCardView;
import com.miui.home.launcher.assistant.securitycenter.ui.ToolKitCardView;
import com.miui.home.launcher.assistant.shortcuts.module.receiver.ShortCutsReceiver;
import com.miui.home.launcher.assistant.stock.receiver.StockReceiver;
import com.miui.home.launcher.assistant.stock.request.StockNewsItem;
import com.miui.home.launcher.assistant.stock.ui.view.NewStockCardView;
import com.miui.home.launcher.assistant.ui.view.AgendaAssistantCardView;
import com.miui.home.launcher.assistant.ui.view.NewCricketCardView;
import com.miui.home.launcher.assistant.ui.view.NotificationCardView;
import com.miui.home.launcher.assistant.ui.view.OlaCardView;
import com.miui.home.launcher.assistant.ui.view.RecommendedDealsCardView;
import com.miui.home.launcher.assistant.ui.view.TrainPnrCardView;
import com.miui.home.launcher.assistant.ui.view.UberCardView;
import com.miui.home.launcher.assistant.ui.view.UtilitiesCardView;
import com.miui.home.launcher.assistant.util.GlobalUtils;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class CardManager {
    private static final String TAG = "CardManager";
    public static boolean sGamesCardEnable;
    public static int sGamesCardType = -1;
    public static boolean sIsContentStyle = false;
    public static boolean sIsHeadAtBottom = false;
    //record the style which need to be show next
    public static int sNextStyle = 0;
    public static boolean sNeedRefreshLayout = false;
    // record need refresh twitter card
    public static boolean sNeedChangeTwitterPosition = false;
    private static final String ADDRESS_CARD = "address_card";
    /**
     * Rebuilt by addCardSource. Its order is the order of the addSource calls, not the order of
     * the CARD_SOURCE_ID constants.
     */
    public static ArrayList<CardSource> CARD_SOURCE_LIST = new ArrayList<>();

    /**
     * Must run before anything reads sIsContentStyle or sIsHeadAtBottom, which otherwise keep
     * their false defaults. Content style needs both the setting and Util.showTwitterMoments(), so
     * if either is false the flag is false.
     */
    public static void init(Context context) {
        sIsContentStyle = NewsFlowUtils.getInstance(context).isContentStyleFromSetting()
                && Util.showTwitterMoments();
        sIsHeadAtBottom = SearchCardItem.isHeadIconAtBottom(context);
    }

    /**
     * addCardSource uses each constant's ordinal as the card id, so inserting or reordering
     * constants changes the ids of existing cards. UBER_TRIP has no addSource call, so it never
     * enters the list.
     */
    public enum CARD_SOURCE_ID {
        APP_RECOMMENT,
        SECURITY_CENTER,
        RECOMMEND_GAMES,
        NOTEBOARD,
        UTILITIES,
        OLA_TRIP,
        AGENDA_ASSISTANT,
        TRAIN_PNR,
        CRICKET_MATCH,
        RECOMMENDED_DEALS,
        STOCK,
        FOOTBALL,
        UBER_TRIP,
        NEWS_FLOW
    }

    public static void addCardSource() {
        // Clearing first makes a repeated call rebuild the list instead of appending duplicates.
        CARD_SOURCE_LIST.clear();
        // The notification card has no enum constant: it uses id -1 and drawable 0 and is not
        // reloaded. It is added first, so when enabled it sits at index 0.
        addSource(-1, R.layout.card_view_notificaiton, 0, NotificationCardView.class,
                "key_market_notification_view",false);
        addSource(CARD_SOURCE_ID.NOTEBOARD.ordinal(), R.layout.card_view_noteboard, R.drawable.s_note, NoteboardCardView.class, "key_noteboard",false);
        // The last argument becomes the CardSource reload flag. Notification, noteboard and train
        // PNR pass false and all other cards pass true.
        addSource(CARD_SOURCE_ID.RECOMMEND_GAMES.ordinal(), R.layout.card_view_recommend_games, R.drawable.ic_recommend_games, RecommendGamesCardView.class, "key_recommend_games",true);

        addSource(CARD_SOURCE_ID.STOCK.ordinal(), R.layout.stock_card_new, R.drawable.stock_card_icon_green, NewStockCardView.class, "key_stock",true);
        addSource(CARD_SOURCE_ID.AGENDA_ASSISTANT.ordinal(), R.layout.card_view_agenda_assistant, R.drawable.default_ic_calendar,
                AgendaAssistantCardView.class, "key_agenda_assistant",true);
        addSource(CARD_SOURCE_ID.OLA_TRIP.ordinal(), R.layout.card_view_ola, R.drawable.ic_ola, OlaCardView.class, "key_ola_trip",true);
        addSource(CARD_SOURCE_ID.CRICKET_MATCH.ordinal(), R.layout.card_view_new_cricket, R.drawable.ic_cricket_icon, NewCricketCardView.class, "key_cricket_match",true);
        addSource(CARD_SOURCE_ID.RECOMMENDED_DEALS.ordinal(), R.layout.card_view_recommended_deals, R.drawable.ic_recommended_deals, RecommendedDealsCardView.class, "key_recommended_deals",true);
        addSource(CARD_SOURCE_ID.FOOTBALL.ordinal(), R.layout.card_view_football, R.drawable.l_football, FootballCardView.class, "key_football",true);
        addSource(CARD_SOURCE_ID.TRAIN_PNR.ordinal(), R.layout.card_view_train_pnr, R.drawable.ic_icon_train, TrainPnrCardView.class, "key_train_pnr",false);

        addSource(CARD_SOURCE_ID.APP_RECOMMENT.ordinal(), R.layout.card_view_app_recomment, R.drawable.ic_title_card_recommend, AppRecommendCardView.class, "key_app_recomment",true);
        addSource(CARD_SOURCE_ID.UTILITIES.ordinal(), R.layout.card_view_utilities, R.drawable.ic_title_card_utilities, UtilitiesCardView.class, "key_utilities",true);
        addSource(CARD_SOURCE_ID.SECURITY_CENTER.ordinal(), R.layout.card_view_security_center, R.drawable.ic_toolkit, ToolKitCardView.class, "key_security_center",true);

        addSource(CARD_SOURCE_ID.NEWS_FLOW.ordinal(), R.layout.card_view_news_flow, R.drawable.ic_title_news_flow, NewsFlowCardView.class, "key_news_flow",true);

    }

    /**
     * All registrations share one try block, so an exception from one receiver skips every
     * receiver after it. Only the message is logged, and the caller sees no error.
     */
    public static void registerCardReceiver(Context context) {
        try {
            // LocationReceiver registers through a static method. The two at the end take the
            // context at registration instead of in getInstance.
            LocationReceiver.registerReceiver(context);
            FunctionLaunchReceiver.getInstance(context).registerReceiver();
            ShortCutsReceiver.getInstance(context).registerReceiver();
            CabReceiver.getInstance(context).registerReceiver();
            AgendaAssistantReceiver.getInstance(context).registerReceiver();
            StockReceiver.getInstance(context).registerReceiver();
            PackageInstallReceiver.getInstance(context).registerReceiver();
            NoteReceiver.getInstance(context).registerReceiver();
            AssistantReceiver.getInstance(context).registerReceiver();
            AppRecommendReceiver.getInstance(context).registerReceiver();
            BallReceiver.getInstance(context).registerReceiver();
            CricketDataManager.getInstance(context).registerReceiver();
            NewsFlowReceiver.getInstance(context).registerReceiver();
            LocaleChangedReceiver.getInstance(context).registerReceiver();
            RecommendGamesReceiver.getInstance(context).registerReceiver();
            StockNewsItem.getsInstance(context).registerReceiver();
            KeyboardWatcherReceiver.getInstance().registerReceiver(context);
            RecommendedDealsReceiver.getInstance().registerReceiver(context);
        } catch (Exception e) {
            PALog.e(TAG, "registerCardReceiver e" + e.getMessage());
        }

    }

    /**
     * Uses the same single try block as registerCardReceiver, so one failure skips all the
     * unregistrations after it.
     */
    public static void unRegisterCardReceiver(Context context) {
        try {
            LocationReceiver.unRegisterReceiver(context);
            FunctionLaunchReceiver.getInstance(context).unregisterReceiver();
            ShortCutsReceiver.getInstance(context).unregisterReceiver();
            CabReceiver.getInstance(context).unRegisterReceiver();
            AgendaAssistantReceiver.getInstance(context).unRegisterReceiver();

            StockReceiver.getInstance(context).unregisterReceiver();
            PackageInstallReceiver.getInstance(context).unRegisterReceiver();
            NoteReceiver.getInstance(context).unRegisterReceiver();
            AssistantReceiver.getInstance(context).unregisterReceiver();
            AppRecommendReceiver.getInstance(context).unregisterReceiver();
            BallReceiver.getInstance(context).unregisterReceiver();
            CricketDataManager.getInstance(context).unregisterReceiver();
            NewsFlowReceiver.getInstance(context).unregisterReceiver();
            LocaleChangedReceiver.getInstance(context).unregisterReceiver();
            StockNewsItem.getsInstance(context).unregisterReceiver();
            RecommendGamesReceiver.getInstance(context).unregisterReceiver();

            KeyboardWatcherReceiver.getInstance().unRegisterReceiver(context);
            RecommendedDealsReceiver.getInstance().unregisterReceiver(context);
        } catch (Exception e) {
            PALog.e(TAG, "unRegisterCardReceiver e" + e.getMessage());
        }
    }

    // only cards enabled for prefKey are added
    private static void addSource(int id, int resId, int DrawableId, Class<?> viewClass, String prefKey, boolean reLoad) {
        if (GlobalUtils.isCardEnable(prefKey)) {
            CardSource source = new CardSource(id, resId, DrawableId, viewClass, prefKey, reLoad);
            CARD_SOURCE_LIST.add(source);
        }
    }

    /**
     * The HashSet collapses sources that share a layout, so its size can be smaller than
     * CARD_SOURCE_LIST and its iteration order is not the list order. It is empty until
     * addCardSource has added at least one enabled card.
     */
    public static Collection<Integer> getCardViewTypes() {
        HashSet<Integer> layoutIds = new HashSet<>();
        for (CardSource source : CARD_SOURCE_LIST) {
            layoutIds.add(source.getResId());
        }
        return layoutIds;
    }

    /**
     * Zeroes the stored last-update time for the tagged card. address_card also resets the map
     * query time and both ride cards. Any other tag, null included, does nothing.
     */
    public static void resetLastUpdatePriceTime(String tag) {
        if ("key_ola_trip".equals(tag)) {
            OlaCardView.setLastUpdatePriceTime(0);
        } else if ("key_uber_trip".equals(tag)) {
            UberCardView.setLastUpdatePriceTime(0);
        } else if (ADDRESS_CARD.equals(tag)) {
            MapUpdate.resetQueryTime(0);
            OlaCardView.setLastUpdatePriceTime(0);
            UberCardView.setLastUpdatePriceTime(0);
        }

    }
}
