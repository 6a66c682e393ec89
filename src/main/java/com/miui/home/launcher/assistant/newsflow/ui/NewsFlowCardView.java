/*
 * Runs a news card that shows either a lazily inflated list of news items or a hint page (loading,
 * empty or offline), with a status strip above the list. On first attach it registers for data and
 * network updates, asks mNewsFlowViewItem to query and calls refresh, which starts a load when
 * connected and shows the strip or the hint page. Results arrive through mViewUpdateListener,
 * which posts refreshView to mHandler; refreshView then picks the view and strip state from
 * whether the current and incoming items hold docs. LocalHandler runs delayed messages that hide
 * or change the strip. The static sQueryStamp limits re-queries in queryItemData to one per
 * sPullInterval.
 */
package com.miui.home.launcher.assistant.newsflow.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.util.Network;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.newsflow.AdRequestManager;
import com.miui.home.launcher.assistant.newsflow.NewsFlowUpdate;
import com.miui.home.launcher.assistant.newsflow.adapter.NewsFlowAdapter;
import com.miui.home.launcher.assistant.newsflow.module.carditem.NewsFlowViewItem;
import com.miui.home.launcher.assistant.newsflow.module.model.NewsFlowItem;
import com.miui.home.launcher.assistant.newsflow.receiver.NewsFlowReceiver;
import com.miui.home.launcher.assistant.newsflow.utils.NewsFlowUtils;
import com.miui.home.launcher.assistant.ui.view.BaseView;
import com.miui.home.launcher.assistant.ui.widget.LinearLayoutForListView;
import com.miui.internal.R;

import java.lang.ref.WeakReference;

public class NewsFlowCardView extends BaseView implements NewsFlowReceiver.INetworkListener {
    private static final String TAG = "NewsFlowCardView";

    /**
     * 信息流刷新间隔，间隔小于此值 不刷新数据
     */
    public static long sPullInterval = 30 * 60 * 1000L;

    /**
     * Created with the thread that constructs the view, so posted runnables and delayed strip
     * messages run on that thread.
     */
    private LocalHandler mHandler = new LocalHandler(this);

    /**
     * Delays in ms: the "no new items" text hides after 2 s, the strip hides 0.5 s after a refresh
     * lands, and a refresh counts as yielding nothing after 10 s.
     */
    private static final long INTERVAL_HIDE_NO_NEW_STATE = 2 * 1000;
    private static final long INTERVAL_HIDE_REFRESH_STATE = 500;
    private static final long INTERVAL_REFRESH_TIME_OUT = 10 * 1000;
    private static final int MSG_HIDE_NO_NEW_STATE = 1;
    private static final int MSG_HIDE_REFRESH_STATE = 2;
    private static final int MSG_REFRESH_TIME_OUT = 3;
    /**
     * State codes passed to showRefreshStatusHint; they are separate from the message codes above
     * even though the values overlap.
     */
    private static final int REFRESHING_STATE = 0;
    private static final int REFRESHED_STATE = 1;
    private static final int NO_NEW_STATE = 2;
    private ImageView mCardViewIcon;
    private TextView mCardViewName;
    private NewsFlowItem mNewsFlowItem;
    private NewsFlowAdapter mNewsFlowAdapter;
    private LinearLayoutForListView mListView;
    private View mEmptyPage;
    private View mRefreshingPage;
    private View mUnconnectNetworkPage;
    private View mContentView;
    private ViewStub mContentViewStub;
    private ViewStub mHintPage;
    private TextView mRefreshStatusHint;
    private ImageView mSettingIv;
    private View mHintContentView;

    /**
     * Set on first attach and never reset in this class, so listener registration and the first
     * query run once per instance even if the view is detached and reattached.
     */
    private boolean mIsNewsFlowAttached;
    /**
     * Read in onFinishInflate and updated in onNetworkChanged; it decides whether refresh loads
     * and which hint or strip text is shown.
     */
    private boolean mIsNetworkConnect;

    private NewsFlowViewItem mNewsFlowViewItem;
    /**
     * Time in ms of the last query or view update, shared by all instances; setting it to 0 makes
     * the next queryItemData call re-query.
     */
    private static long sQueryStamp;

    // 刷新信息流列表view
    private NewsFlowUpdate.ViewUpdateListener mViewUpdateListener = new NewsFlowUpdate.ViewUpdateListener() {
        @Override
        public void update(final boolean needRefresh, final NewsFlowItem msg) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    refreshView(needRefresh, msg);
                }
            });
        }
    };

    public NewsFlowCardView(Context context) {
        this(context, null);
    }

    public NewsFlowCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsFlowCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        PALog.d(TAG, "NewsFlowCardView: ");
        mNewsFlowViewItem = NewsFlowViewItem.getInstance(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        PALog.d(TAG, "onAttachedToWindow");
        // Guard so the update listener and network listener are added and the initial query issued
        // only on the first attach.
        if (!mIsNewsFlowAttached) {
            NewsFlowUpdate.setUpdateListener(mViewUpdateListener);
            NewsFlowReceiver.getInstance(getContext()).addNetWorkChangedListener(this);
            mNewsFlowViewItem.queryItem(null, 0);
            refresh();

            mIsNewsFlowAttached = true;
            // Stamping here means queryItemData will not query again until sPullInterval has
            // passed.
            sQueryStamp = System.currentTimeMillis();
        }
    }

    @Override
    public void onNetworkChanged() {
        PALog.d(TAG, "onNetworkChanged: ");
        // Re-reads connectivity before refresh, because refresh and the pages it shows all branch
        // on mIsNetworkConnect.
        mIsNetworkConnect = Network.isNetWorkConnected(getContext());
        refresh();
    }

    @Override
    protected void onFinishInflate() {
        Log.d(TAG, "onFinishInflate: ");
        super.onFinishInflate();
        setBackgroundForHeader(R.drawable.card_title_top_curved);

        mRefreshStatusHint = (TextView) findViewById(R.id.refresh_status_hint_text);

        mCardViewIcon = (ImageView) findViewById(R.id.icon1);
        mCardViewIcon.setImageResource(getDrawable());

        mCardViewName = (TextView) findViewById(R.id.name);
        mCardViewName.setText(getContext().getString(R.string.news_flow));

        mContentViewStub = (ViewStub) findView(R.id.news_flow_main_view);
        mHintPage = (ViewStub) findView(R.id.hint_page);
        // Must be set before showEmptyView, which uses it to choose between the loading page and
        // the offline page.
        mIsNetworkConnect = Network.isNetWorkConnected(getContext());

        // Shows the hint page at once so the card is not blank while the first load runs.
        showEmptyView(true);

        //更新twitter跳转浏览器逻辑
        NewsFlowUtils.getInstance(getContext()).updateTwitterLaunchBrowserConfig();
    }

    /**
     * Turns the header's setting icon into a refresh button with a right margin of dimen_10; a tap
     * runs refresh and logs a click event.
     */
    private void addRefreshButton() {

        mSettingIv = (ImageView) findViewById(R.id.card_setting);
        mSettingIv.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSettingIv.getLayoutParams();

        layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_10);
        mSettingIv.setLayoutParams(layoutParams);

        mSettingIv.setImageResource(R.drawable.ic_news_flow_refresh);
        mSettingIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                refresh();
                Analysis.trackOnClickItemEvent(getContext(),
                        "key_news_flow", "23", getClass().getSimpleName(), "refresh", "0");
            }
        });
    }

    @Override
    public Object queryItemData() {
        // With the 30-minute interval (30 * 60 * 1000 = 1,800,000 ms) a re-query happens only if
        // more than that has passed since the last stamp; Math.abs still counts the gap if the
        // clock moved back. Always returns null.
        if (mIsNewsFlowAttached && Math.abs(System.currentTimeMillis() - sQueryStamp) > sPullInterval) {
            mNewsFlowViewItem.queryItem(null, 0);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });

            PALog.d(TAG, "queryItemData");
        }
        return null;
    }

    /**
     * The load result comes back later through mViewUpdateListener; here only the view changes:
     * the strip if docs are already shown, otherwise the hint page with its loading or offline
     * page.
     */
    private void refresh() {
        if (mIsNetworkConnect) {
            mNewsFlowViewItem.loadNewsFlow();
        }

        if (hasData(mNewsFlowItem)) {
            showRefreshStatusHint(REFRESHING_STATE);
        } else {
            showEmptyView(true);

        }
    }

    /**
     * All three pending messages are cleared first so an older timeout or hide cannot override the
     * new state. REFRESHING, when connected, arms a 10 s timeout that turns into the "no new
     * items" text; REFRESHED keeps the current text for 0.5 s before hideRefreshState runs.
     */
    private void showRefreshStatusHint(int state) {
        if (mRefreshStatusHint.getVisibility() != VISIBLE) {
            mRefreshStatusHint.setVisibility(VISIBLE);
        }
        hideHintContentView();
        mHandler.removeMessages(MSG_HIDE_NO_NEW_STATE);
        mHandler.removeMessages(MSG_HIDE_REFRESH_STATE);
        mHandler.removeMessages(MSG_REFRESH_TIME_OUT);
        switch (state) {
            case REFRESHING_STATE:
                if (mIsNetworkConnect) {
                    mRefreshStatusHint.setVisibility(VISIBLE);
                    mRefreshStatusHint.setBackgroundResource(R.color.news_flow_loading_status_color);
                    mRefreshStatusHint.setText(R.string.news_flow_refreshing_status_hint);
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIME_OUT, INTERVAL_REFRESH_TIME_OUT);
                } else {
                    mRefreshStatusHint.setVisibility(VISIBLE);
                    mRefreshStatusHint.setBackgroundResource(R.color.news_flow_unconnect_status_color);
                    mRefreshStatusHint.setText(R.string.news_flow_unconnect_network_status_hint);
                }
                break;
            case REFRESHED_STATE:
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_REFRESH_STATE, INTERVAL_HIDE_REFRESH_STATE);
                break;
            case NO_NEW_STATE:
                showNoNewState();
                break;
        }
    }

    /**
     * Four outcomes: docs already shown and msg brings new docs with needRefresh, so the list is
     * replaced; docs shown otherwise, so "no new items" shows and rows are rebuilt; nothing shown
     * and msg has docs, so the list appears; nothing shown and no docs, so the loading page or the
     * tappable empty page appears.
     */
    public void refreshView(boolean needRefresh, Object msg) {
        // Inflates the list on the first call so the adapter exists before setNewsFlowData needs
        // it.
        showContentView();

        setHeaderDesc(1);
        removeFoldListener();

        PALog.d(TAG, "refreshView: " + needRefresh);

        // Any update resets the pull interval, except the ad-only case below, which sets it back
        // to 0.
        sQueryStamp = System.currentTimeMillis();

        if (hasData(mNewsFlowItem)) {   //已经显示新闻数据
            if (needRefresh && hasData(msg)) {    //需要更新数据
                mNewsFlowItem=(NewsFlowItem) msg;
                setNewsFlowData();
                showRefreshStatusHint(REFRESHED_STATE);
            } else {   //只更新图片和广告
                showRefreshStatusHint(NO_NEW_STATE);
                reloadImage();
            }

        } else { //没有显示新闻数据，网络回来数据
            if (hasData(msg)) {   //新闻数据有更新
                mNewsFlowItem = (NewsFlowItem) msg;
                setNewsFlowData();
                hideHintContentView();
            } else {
                if (needRefresh) {
                    showEmptyView(true);
                } else {
                    sQueryStamp = 0;  //只是更新了广告，否则queryItemData里不会刷新
                    // needRefresh false shows the empty page, which re-runs refresh when tapped.
                    showEmptyView(false);
                }
            }
        }
    }

    /**
     * Does nothing until showContentView has created the adapter; the rows are removed before the
     * adapter gets the new item.
     */
    private void setNewsFlowData() {
        if (mNewsFlowAdapter != null) {
            mListView.removeAllViews();
            mNewsFlowAdapter.setData(mNewsFlowItem);
        }
    }

    /**
     * Rebuilds the rows through the adapter's ad refresh without changing mNewsFlowItem; a no-op
     * before the list is inflated.
     */
    private void reloadImage() {
        if (mNewsFlowAdapter != null) {
            mListView.removeAllViews();
            mNewsFlowAdapter.refreshAdAndNotify();
        }
    }

    /**
     * True only for a NewsFlowItem whose docs list is non-null and non-empty; null, other types or
     * an empty list give false.
     */
    private boolean hasData(Object msg) {
        if (msg instanceof NewsFlowItem) {
            NewsFlowItem item = (NewsFlowItem) msg;
            if (item.getDocs() != null && !item.getDocs().isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Inflates the stub and wires the adapter only once; later calls just make it visible. The
     * hint page is not hidden here, so callers hide it separately.
     */
    private void showContentView() {

        PALog.d(TAG, "showContentView: ");
        if (mContentView == null) {
            Log.d(TAG, "showContentView: mContentView");
            mContentView = mContentViewStub.inflate();
            mListView = (LinearLayoutForListView) findViewById(R.id.listview_news_flow);
            mNewsFlowAdapter = new NewsFlowAdapter(mListView, getContext());
            mListView.setAdapter(mNewsFlowAdapter);
        }

        mContentView.setVisibility(VISIBLE);
    }

    /**
     * The hint page is inflated on first use, which needs mHintPage from onFinishInflate. When
     * connected, needRefresh picks the loading page over the empty page; when offline only the
     * offline page shows. The status strip is hidden in every case.
     */
    private void showEmptyView(boolean needRefresh) {
        if (mHintContentView == null) {
            mHintContentView = mHintPage.inflate();
            mRefreshingPage = mHintContentView.findViewById(R.id.refreshing_page);
            mEmptyPage = mHintContentView.findViewById(R.id.empty_page);
            mEmptyPage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    refresh();
                }
            });

            mUnconnectNetworkPage = mHintContentView.findViewById(R.id.unconnect_network);
        }
        if (mIsNetworkConnect) {
            if (needRefresh) {
                mEmptyPage.setVisibility(View.GONE);
                mRefreshingPage.setVisibility(View.VISIBLE);
            } else {
                mEmptyPage.setVisibility(View.VISIBLE);
                mRefreshingPage.setVisibility(View.GONE);
            }
            mUnconnectNetworkPage.setVisibility(View.GONE);

        } else {
            mRefreshingPage.setVisibility(View.GONE);
            mEmptyPage.setVisibility(View.GONE);
            mUnconnectNetworkPage.setVisibility(View.VISIBLE);
        }

        mHintContentView.setVisibility(VISIBLE);

        mRefreshStatusHint.setVisibility(View.GONE);
    }

    // 隐藏 正在刷新状态
    private void hideHintContentView() {
        // Relies on showEmptyView having inflated the hint page already; onFinishInflate does
        // this, so the field is set before any later call.
        if (mHintContentView.getVisibility() == VISIBLE) {
            mHintContentView.setVisibility(GONE);
        }
    }

    private void hideRefreshState() {
        // When offline the strip is not hidden but switched to the offline text, and it stays
        // visible.
        if (mIsNetworkConnect) {
            mRefreshStatusHint.setVisibility(View.GONE);
        } else {
            mRefreshStatusHint.setBackgroundResource(R.color.news_flow_unconnect_status_color);
            mRefreshStatusHint.setText(R.string.news_flow_unconnect_network_status_hint);
            mRefreshStatusHint.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoNewsState() {
        mRefreshStatusHint.setVisibility(View.GONE);
    }

    /**
     * Offline it does nothing and leaves the strip as it is. Connected, it shows the text and
     * schedules its hiding after 2 s.
     */
    private void showNoNewState() {
        if (mIsNetworkConnect) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_NO_NEW_STATE, INTERVAL_HIDE_NO_NEW_STATE);
            mRefreshStatusHint.setVisibility(VISIBLE);
            mRefreshStatusHint.setBackgroundResource(R.color.news_flow_unconnect_status_color);
            mRefreshStatusHint.setText(R.string.news_flow_no_new_items_hint);
        }
    }

    @Override
    public int getDrawable() {
        return R.drawable.ic_title_news_flow;
    }

    @Override
    public int getItemQuantity() {
        return (mNewsFlowItem != null && mNewsFlowItem.getDocs() != null) ? mNewsFlowItem.getDocs().size() : 0;
    }

    /**
     * Asks AdRequestManager to remove its ad, then rebuilds the rows so the list reflects that.
     */
    @Override
    public void onExitMinus() {
        super.onExitMinus();
        AdRequestManager.getInstance().removeAd();
        reloadImage();
    }

    @Override
    public void showCard(CardSource source) {
        super.showCard(source);
        // Posted, so the rebuild runs after work already queued on the handler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                reloadImage();
            }
        });
    }

    /**
     * Holds the view weakly so pending delayed messages do not keep it alive; messages that arrive
     * after it is collected are dropped.
     */
    private static class LocalHandler extends Handler {
        WeakReference<NewsFlowCardView> mWeakReference;

        public LocalHandler(NewsFlowCardView newsFlowCardView) {
            mWeakReference = new WeakReference<NewsFlowCardView>(newsFlowCardView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int what = msg.what;
            final NewsFlowCardView newsFlowCardView = mWeakReference.get();
            if (newsFlowCardView == null) {
                PALog.d(TAG, "handleMessage: null ");
                return;
            }
            PALog.d(TAG, "handleMessage: what =  " + what);
            switch (what) {
                case MSG_HIDE_NO_NEW_STATE:  //隐藏没有新内容的提示
                    newsFlowCardView.hideNoNewsState();
                    break;
                case MSG_REFRESH_TIME_OUT:  //刷新超时，显示没有新内容的提示
                    newsFlowCardView.showNoNewState();
                    break;

                case MSG_HIDE_REFRESH_STATE:    //隐藏用户刷新状态
                    newsFlowCardView.hideRefreshState();
                    break;
            }
        }
    }
}
