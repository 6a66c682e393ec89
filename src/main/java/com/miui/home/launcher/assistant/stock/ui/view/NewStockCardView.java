/*
 * Drives the stock card: it holds the user's stock quotes and a news list, and feeds both into one
 * StockHorizontalListView through a shared map. showCard registers the card for network changes,
 * stock-list pushes from StockUpdate and news callbacks from StockNewsItem. queryItemData starts a
 * news request and returns stock items. refreshView and the listener callbacks store the latest
 * lists and redraw. Stock lists go through updateStockAdapter and news through updateNewsAdapter,
 * and each writes its keys into mCardData before handing the whole map on. Callbacks that run on a
 * background thread post their view work to the main thread, and the icon colour follows the
 * cached colour schema.
 */
package com.miui.home.launcher.assistant.stock.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.module.receiver.AssistantReceiver;
import com.miui.home.launcher.assistant.stock.StockUpdate;
import com.miui.home.launcher.assistant.stock.module.carditem.StockItem;
import com.miui.home.launcher.assistant.stock.module.model.StockInfo;
import com.miui.home.launcher.assistant.stock.module.model.StockNewsData;
import com.miui.home.launcher.assistant.stock.module.model.StockNewsDoc;
import com.miui.home.launcher.assistant.stock.request.StockNewsItem;
import com.miui.home.launcher.assistant.stock.ui.widget.StockHorizontalListView;
import com.miui.home.launcher.assistant.stock.util.StockConstant;
import com.miui.home.launcher.assistant.stock.util.StockUtils;
import com.miui.home.launcher.assistant.ui.view.BaseView;
import com.miui.internal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewStockCardView extends BaseView implements StockNewsItem.StockNewsDataListener,
        AssistantReceiver.INetworkListener {
    private static final String TAG = NewStockCardView.class.getSimpleName();

    private StockNewsItem mStockNewsItem;
    private StockItem mStockItem;
    private ImageView mCardViewIcon;
    private TextView mCardViewName;
    private StockHorizontalListView mHorizontalListView;
    /**
     * Latest stock quotes. This is null until the first refreshView or StockUpdate push, and
     * updateStockAdapter replaces a null list with an empty one.
     */
    private List<StockInfo> mStockInfos;
    /**
     * Latest news documents. This is null until a news callback stores docs or updateNewsAdapter
     * substitutes an empty list, and onNetworkChanged requests news only while it is still null.
     */
    private List<StockNewsDoc> mStockNewsList;
    /**
     * Shared payload for the list view: StockCol1 and StockCol2 hold the stock columns and
     * NewsCard holds the news. Both update methods pass the whole map, so each redraw also carries
     * whatever the other method last wrote.
     */
    private HashMap<String, Object> mCardData;
    /**
     * Colour schema cached by updateCardViewIcon. It stays 0 until onFinishInflate first reads it.
     */
    private int mColorSchema;
    /**
     * Receives stock lists from StockUpdate, possibly off the main thread, so storing the list and
     * redrawing are both posted to the main thread.
     */
    private StockUpdate.ViewUpdateListener mViewUpdateListener = new StockUpdate.ViewUpdateListener() {
        @Override
        public void update(final List<StockInfo> stockInfoList) {
            ThreadDispatcher.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    mStockInfos = stockInfoList;
                    updateStockAdapter();
                }
            });
        }
    };

    public NewStockCardView(Context context) {
        this(context, null);
    }

    public NewStockCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewStockCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStockItem = new StockItem(context);
        // The news loader is obtained with the application context, not the view's own context.
        mStockNewsItem = StockNewsItem.getsInstance(getContext().getApplicationContext());
        mCardData = new HashMap<>();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCardViewIcon = findViewById(R.id.icon1);
        mCardViewName = findViewById(R.id.name);
        mCardViewName.setText(getContext().getString(R.string.stock_card_title));
        mHorizontalListView = findViewById(R.id.horizontal_list_view);

        // Sets the icon and caches mColorSchema, which later refreshView calls compare against.
        updateCardViewIcon();
    }

    @Override
    public void showCard(CardSource cardSource) {
        super.showCard(cardSource);
        // Registers for network changes, stock-list pushes and news callbacks. clear undoes the
        // news registration when the card is detached or left.
        AssistantReceiver.getInstance(getContext()).setNetworkListener(this);
        StockUpdate.setUpdateListener(mViewUpdateListener);
        mStockNewsItem.registerListener(this);
    }

    @Override
    public Object queryItemData() {
        PALog.i(TAG, "queryItemData called");
        // Requests news and passes the current news list, which is null before any news has been
        // stored, to shouldFetchNewsImmediate.
        mStockNewsItem.getStockNews(getApplicationContext(), TAG, StockUtils.shouldFetchNewsImmediate(mStockNewsList));
        return mStockItem.queryItem(null, 0);
    }

    @Override
    public void refreshView(Object data) {
        updateColorSchema();
        // Any value that is not a List, including null, redraws from the stock list already held.
        if (!(data != null && data instanceof List)) {
            updateStockAdapter();
        } else {
            mStockInfos = (List<StockInfo>) data;
            // A non-empty list switches the header to the curved style, drops the fold listener
            // and redraws the adapter.
            if (mStockInfos.size() > 0) {
                PALog.i(TAG, "mStockInfos size: " + mStockInfos.size());
                setBackgroundForHeader(R.drawable.card_title_top_curved);
                setHeaderDesc(1);
                removeFoldListener();
            }
            updateStockAdapter();
        }
    }

    private void updateColorSchema() {
        // send refresh message only if the colorSchema changed
        if (mColorSchema == StockUtils.getColorSchema(getContext())) {
            return;
        }
        // The cache is refreshed inside the posted runnable, by updateCardViewIcon, and not here.
        ThreadDispatcher.postToMainThread(new Runnable() {
            @Override
            public void run() {
                updateCardViewIcon();
            }
        });
    }

    @Override
    public void onMinusResume() {
        super.onMinusResume();
        // Stock quotes are fetched again each time the minus screen resumes.
        mStockItem.fetchStock();
    }

    private void updateStockAdapter() {
        PALog.d(TAG, "<<StockNews>> updateAdapter called");
        // Null or empty list: column one gets an empty list and column two gets null.
        if (mStockInfos == null || mStockInfos.size() <= 0) {
            if (mStockInfos == null) {
                mStockInfos = new ArrayList<>();
            }
            mCardData.put("StockCol1", mStockInfos);
            mCardData.put("StockCol2", null);
        } else if (mStockInfos.size() > 5) {

            // More than five stocks are split into two columns of at most five. With 7 stocks,
            // column one gets indices 0-4 and column two gets 5-6. With 12 stocks, column two gets
            // 5-9 and indices 10-11 are not passed on.
            int lastIndex = 0;
            if (mStockInfos.size() <= 10) {
                lastIndex = mStockInfos.size();
            } else {
                lastIndex = 10;
            }

            // subList returns views backed by mStockInfos, not copies.
            List<StockInfo> sortedListCol1 = mStockInfos.subList(0, 5);
            List<StockInfo> sortedListCol2 = mStockInfos.subList(5, lastIndex);
            mCardData.put("StockCol1", sortedListCol1);
            mCardData.put("StockCol2", sortedListCol2);

        } else {
            // One to five stocks fit in column one alone.
            mCardData.put("StockCol1", mStockInfos);
            mCardData.put("StockCol2", null);
        }
        mHorizontalListView.updateStockView(mCardData);
    }

    private void updateNewsAdapter() {
        // A null list becomes empty here, so mStockNewsList is non-null after this call.
        if (mStockNewsList == null) {
            mStockNewsList = new ArrayList<>();
        }
        mCardData.put("NewsCard", mStockNewsList);
        mHorizontalListView.updateStockNewsView(mCardData);
    }

    private void updateCardViewIcon() {
        mColorSchema = StockUtils.getColorSchema(getContext());
        if (mCardViewIcon != null) {
            mCardViewIcon.setImageResource(getDrawable());
        }
    }

    @Override
    public int getDrawable() {
        // A schema value of 1 selects the red icon. Any other value, including the initial 0,
        // selects the green one.
        return 1 == mColorSchema ?
                R.drawable.stock_card_icon_red : R.drawable.stock_card_icon_green;
    }


    @Override
    protected void onMenuClick() {
        // The menu opens the stock main screen and logs the click.
        StockUtils.startStockMainActivity(getContext());
        StockUtils.recordAnalytics(getContext(), "stocksnew_settings_click");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window drops the news listener, just as leaving the minus screen
        // does.
        clear();
    }

    @Override
    public void onExitMinus() {
        super.onExitMinus();
        clear();
    }

    private void clear() {
        mStockNewsItem.unregisterListener();
    }

    @Override
    public void updateStockNews(final StockNewsData stockNewsData) {
        PALog.i(TAG, "<<StockNews>> updateStockNews() stockNewsData: " + stockNewsData);

        // Off the main thread, the callback is reposted to it before touching views. The more-news
        // URL and the load event are recorded on both paths.
        if (!StockUtils.isOnMainThread()) {
            ThreadDispatcher.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // A missing or empty more link keeps the previous STOCK_NEWS_MORE_URL. That is
                    // the static link NewsCardItemView opens from its button.
                    if (stockNewsData != null && !TextUtils.isEmpty(stockNewsData.getMore())) {
                        StockConstant.STOCK_NEWS_MORE_URL = stockNewsData.getMore();
                    }
                    updateStockNewsView(stockNewsData);

                    Analysis.trackNomalEvent(getContext(), "common_data", "stocksnew_news_loads");
                }
            });
        } else {
            if (stockNewsData != null && !TextUtils.isEmpty(stockNewsData.getMore())) {
                StockConstant.STOCK_NEWS_MORE_URL = stockNewsData.getMore();
            }
            updateStockNewsView(stockNewsData);

            Analysis.trackNomalEvent(getContext(), "common_data", "stocksnew_news_loads");
        }
    }


    @Override
    public void errorFetchingStockNews() {
        PALog.e(TAG, "<<StockNews>> error fetching stock news");

        // The network check only adds a log line; the redraw below happens either way.
        if (!Util.isNetworkConnected(getContext())) {
            PALog.e(TAG, "<<StockNews>> No network present");
        }

        if (!StockUtils.isOnMainThread()) {
            ThreadDispatcher.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // Redraws with whatever news is already held, or with an empty list if none
                    // has arrived yet.
                    updateNewsAdapter();
                }
            });
        } else {
            updateNewsAdapter();
        }
    }

    @Override
    public void onNetworkChanged() {
        if (Util.isNetworkConnected(getContext())) {
            /*Display stock news if previous request was not successful */
            if (mStockNewsList == null) {
                mStockNewsItem.getStockNews(getContext().getApplicationContext(), TAG,
                        StockUtils.shouldFetchNewsImmediate(mStockNewsList));
            }
        }
        // Stock quotes are fetched on every network change, whether or not the network is
        // connected.
        mStockItem.fetchStock();
    }

    private void updateStockNewsView(StockNewsData stockNewsData) {
        // Null data keeps the previous news list. updateNewsAdapter then turns a null docs list
        // into an empty one.
        if (stockNewsData != null)
            mStockNewsList = stockNewsData.getDocs();
        updateNewsAdapter();
    }

    private Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

}
