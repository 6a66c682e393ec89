/*
 * Shows a card with a horizontal list of recommended native ads, backed by the shared
 * AppRecommendItem. showCard registers the card with the AppRecommendReceiver singleton. After
 * that, broadcasts and refreshView decide whether the ads are stale, measured by the item's
 * refresh timestamp against mRefreshInterval. A sync is never run inline: it is posted to
 * LocalHandler as message 1 and runs after 100 ms. updateData then posts message 0 to draw the ads
 * or message 2 to show the error view. The list and its adapter exist only after showContentView
 * inflates the ViewStub, which is why most methods null-check them.
 */
package com.miui.home.launcher.assistant.apprecommend.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.apprecommend.adapter.AppRecommendAdapter;
import com.miui.home.launcher.assistant.apprecommend.interfaces.OnLoadAllImageCallBack;
import com.miui.home.launcher.assistant.apprecommend.model.AppRecommendItem;
import com.miui.home.launcher.assistant.apprecommend.receiver.AppRecommendReceiver;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.miui.home.launcher.assistant.ui.view.BaseView;
import com.miui.home.launcher.assistant.util.Preference;
import com.miui.internal.R;
import com.miui.zeus.columbus.ad.nativead.NativeAd;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class AppRecommendCardView extends BaseView implements AppRecommendItem.IUpdateCallBack,
        AppRecommendReceiver.IUpdateListener {
    private static final int DEFAULT_REFRESH_INTERVAL = 10;
    public static final int ERROR_MSG = 2;
    private static final int SYNCDATA_DELAY = 1;
    private static final String TAG = "AppRecommendCardView";
    public static final int UPDATE_CONTENT_VIEW = 0;
    public static final int UPDATE_DATA = 3;
    private AppRecommendAdapter mAppRecommendAdapter;
    private List<NativeAd> mAppRecommendData;
    private RecommendHorizontalListView mAppRecommendListView;
    private ImageView mCardViewIcon;
    private TextView mCardViewName;
    private View mContentView;
    private ViewStub mContentViewStub;
    private LinearLayout mEmptyContainer;
    private TextView mEmptyText;
    private View mGuideView;
    private LinearLayout mHeadView;
    private LocalHandler localHandler = null;
    /**
     * Style flag used for the last fill of the list. When the item's style differs from it, the
     * old child views are thrown away instead of reused.
     */
    private boolean mLastStyleB = false;
    /**
     * Milliseconds between forced syncs, 600000 (10 minutes) until onFinishInflate or updateConfig
     * reads the preference.
     */
    private long mRefreshInterval = 600000;
    private AppRecommendItem mAppItem;

    /**
     * Runs the card's UI steps by message code, where 0, 1, 2 and 3 match UPDATE_CONTENT_VIEW,
     * SYNCDATA_DELAY, ERROR_MSG and UPDATE_DATA. It holds the view through a WeakReference, so
     * queued messages do not keep a discarded card alive. Once the view is collected, messages are
     * ignored.
     */
    public static class LocalHandler extends Handler {
        private WeakReference<AppRecommendCardView> weakReference = null;

        public LocalHandler(AppRecommendCardView appRecommendCardView) {
            this.weakReference = new WeakReference<>(appRecommendCardView);
        }

        public void handleMessage(Message message) {
            super.handleMessage(message);
            PALog.d(AppRecommendCardView.TAG, "handleMessage:" + message.what);
            AppRecommendCardView appRecommendCardView = this.weakReference.get();
            if (appRecommendCardView != null) {
                switch (message.what) {
                    case 0:
                        appRecommendCardView.updateContentView();
                        return;
                    case 1:
                        // Passes this handler to the item so the sync can post its results back to
                        // the same thread.
                        appRecommendCardView.mAppItem.syncNativeAds(this);
                        return;
                    case 2:
                        appRecommendCardView.showErrorView();
                        return;
                    case 3:
                        appRecommendCardView.updateData();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public int getDrawable() {
        return R.drawable.ic_title_card_recommend;
    }

    public AppRecommendCardView(Context context) {
        this(context, null);
    }

    public AppRecommendCardView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AppRecommendCardView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        PALog.d(TAG, "AppRecommendCardView: ");
        // The item is a shared instance. Registering this view as its callback is how sync results
        // reach updateData.
        this.mAppItem = AppRecommendItem.getInstance(context);
        this.mAppItem.setCallBack(this);
        this.localHandler = new LocalHandler(this);
    }

    public void showCard(CardSource cardSource) {
        super.showCard(cardSource);
        PALog.d(TAG, "showCard: ");
        AppRecommendReceiver.getInstance(getContext()).addUpdateListener(this);
    }

    public void updateConfig() {
        // The preference is in minutes. For example, a stored 15 gives 15 * 60 * 1000 = 900000 ms,
        // and a missing value falls back to 10, which gives 600000 ms.
        this.mRefreshInterval = (long) (Preference.getInt(getContext(), "app_recommend_refresh_interval", 10) * 60 * 1000);
        this.mAppItem.updateStrategyConfig(Preference.getString(getContext(), "app_recommend_strategy_config", ""));
        this.mAppItem.saveUpdateConfigTime();
        PALog.d(TAG, "updateConfig mRefreshInterval: " + this.mRefreshInterval);
    }

    public void refreshInvalidItem() {
        PALog.d(TAG, "refreshInvalidItem: ");
        // Offline requests are ignored. When a request is accepted, it always forces a new sync,
        // whatever the age of the last one.
        if (Util.isNetworkConnected(getContext())) {
            syncAndUpdateContentView();
            trackEvent("refresh_content_refresh_invalid");
        }
    }

    public void onNetworkChanged() {
        PALog.d(TAG, "onNetworkChanged: ");
        if (Util.isNetworkConnected(getContext())) {
            // The absolute value keeps the elapsed time positive even if the clock has moved back
            // past the stored timestamp.
            long abs = Math.abs(System.currentTimeMillis() - getRefreshTimeStamp());
            String str = TAG;
            PALog.d(str, "onNetworkChanged refreshInterval:" + abs);
            // Only resync ads if the last refresh is at least six hours old
            boolean z = abs >= 21600000;
            // When the data is fresh, this still redraws the list from cached ads but posts no
            // sync message.
            syncAndUpdateContentView(z);
            if (z) {
                trackEvent("refresh_content_network_change");
            }
        }
    }

    public void updateLayoutConfig() {
        PALog.d(TAG, "updateLayoutConfig: ");
    }

    protected void onFinishInflate() {
        Log.d(TAG, "onFinishInflate: ");
        super.onFinishInflate();
        this.mHeadView = (LinearLayout) findViewById(R.id.card_header);
        this.mCardViewIcon = (ImageView) findViewById(R.id.icon1);
        this.mCardViewIcon.setImageResource(getDrawable());
        this.mCardViewName = (TextView) findViewById(R.id.name);
        this.mCardViewName.setText(getContext().getString(R.string.today_apps));
        this.mContentViewStub = (ViewStub) findView(R.id.app_recommend_content_view_stub);
        this.mEmptyContainer = (LinearLayout) findViewById(R.id.empty_show);
        this.mEmptyText = (TextView) findViewById(R.id.empty_detail_content);
        this.mRefreshInterval = (long) (Preference.getInt(getContext(), "app_recommend_refresh_interval", 10) * 60 * 1000);
    }

    /**
     * Asks the shared item for its data with no filter and position 0, and returns the result
     * unchanged.
     */
    public Object queryItemData() {
        PALog.d(TAG, "queryItemData: ");
        return this.mAppItem.queryItem(null, 0);
    }

    public void refreshView(Object obj) {
        // Offline, the card shows the offline message instead of syncing, whatever the data age.
        if (!Util.isNetworkConnected(getContext())) {
            initEmptyView();
            return;
        }
        long abs = Math.abs(System.currentTimeMillis() - getRefreshTimeStamp());
        PALog.d(TAG, "refreshView: " + abs);
        // A sync runs on the first showing, because no content has been inflated yet, or once the
        // interval has passed. For example, with a 600000 ms interval and a last refresh 300000 ms
        // ago, an inflated card keeps its current list.
        if (this.mContentView == null || abs >= this.mRefreshInterval) {
            syncAndUpdateContentView();
            this.mAppItem.startInvalidRefreshTimer();
            trackEvent("refresh_content_refresh_view");
        }
        // Runs on every online call, including those that skip the sync, so config requests are
        // decided only by the item's own check.
        updateRefreshIntervalConfig();
    }

    /**
     * Fills the list from the adapter's existing data before covering it with the offline message.
     * A later refresh can then reuse those child views.
     */
    private void initEmptyView() {
        showContentView();
        if (this.mAppRecommendAdapter != null) {
            this.mAppRecommendListView.addViews(this.mAppRecommendAdapter);
        }
        showEmptyView();
    }

    public long getRefreshTimeStamp() {
        // Returns 0 when there is no item. The elapsed time then equals the current time, so the
        // data always counts as stale.
        if (this.mAppItem == null) {
            return 0;
        }
        return this.mAppItem.getRefreshTimeStamp();
    }

    private void updateRefreshIntervalConfig() {
        if (this.mAppItem.shouldUpdateConfig()) {
            PALog.d(TAG, "updateRefreshIntervalConfig");
            // Fires a service request for fresh recommendation config. The answer is expected to
            // come back as the ACTION_UPDATE_CONFIG broadcast that calls updateConfig.
            TransmissionProvider.getInstance(getContext()).invokeService(null, "get_app_recommend_config", null, null);
        }
    }

    private void syncAndUpdateContentView() {
        syncAndUpdateContentView(true);
    }

    /**
     * z controls only whether a network sync is queued. Either way the content is shown, the
     * adapter views are reset and the list is made visible over the empty message.
     */
    private void syncAndUpdateContentView(boolean z) {
        showContentView();
        if (this.mAppRecommendAdapter != null) {
            this.mAppRecommendAdapter.resetAllView();
        }
        // When no ads are cached, the adapter is given null data, so the list rebuilds from
        // whatever the adapter keeps from earlier. Stale views are first dropped if the style
        // changed or the item asked for a clear.
        if ((this.mAppItem == null || this.mAppItem.getNativeAds() == null || this.mAppItem.getNativeAds().isEmpty()) && this.mAppRecommendAdapter != null) {
            if (this.mAppItem != null) {
                boolean isExtraStyleB = this.mAppItem.isExtraStyleB();
                if (this.mLastStyleB != isExtraStyleB || this.mAppItem.isNeedClearView()) {
                    this.mAppRecommendListView.removeAllViews();
                    this.mAppRecommendAdapter.clearLastData();
                    this.mAppItem.setNeedClearView(false);
                }
                this.mLastStyleB = isExtraStyleB;
            }
            this.mAppRecommendAdapter.setData(null);
        }
        if (this.mAppRecommendAdapter != null) {
            this.mAppRecommendListView.addViews(this.mAppRecommendAdapter);
        }
        if (this.mAppRecommendListView != null) {
            this.mAppRecommendListView.setVisibility(View.VISIBLE);
        }
        if (this.mEmptyContainer != null) {
            this.mEmptyContainer.setVisibility(View.GONE);
        }
        if (z) {
            // Removing any queued sync before posting means several calls within 100 ms lead to a
            // single syncNativeAds call.
            this.localHandler.removeMessages(1);
            this.localHandler.sendEmptyMessageDelayed(1, 100);
        }
    }

    private void updateContentView() {
        showContentView();
        if (this.mEmptyContainer != null) {
            this.mEmptyContainer.setVisibility(View.GONE);
        }
        if (this.mAppRecommendListView != null) {
            this.mAppRecommendListView.setVisibility(View.VISIBLE);
        }
        if (this.mAppRecommendAdapter != null) {
            if (!(this.mAppItem == null || this.mAppRecommendAdapter == null)) {
                boolean isExtraStyleB = this.mAppItem.isExtraStyleB();
                if (this.mLastStyleB != isExtraStyleB || this.mAppItem.isNeedClearView()) {
                    this.mAppRecommendListView.removeAllViews();
                    this.mAppRecommendAdapter.clearLastData();
                    this.mAppItem.setNeedClearView(false);
                }
                this.mLastStyleB = isExtraStyleB;
                // Unlike syncAndUpdateContentView, this feeds the item's current ads to the
                // adapter, which is the step that shows newly synced content.
                this.mAppRecommendAdapter.setData(this.mAppItem.getNativeAds());
                this.mAppRecommendListView.addViews(this.mAppRecommendAdapter);
            }
        }
    }

    private void showEmptyView() {
        if (this.mAppRecommendListView != null) {
            // Uses INVISIBLE (4) rather than GONE, so the list keeps its space while the empty
            // message is shown.
            this.mAppRecommendListView.setVisibility(4);
        }
        if (this.mEmptyContainer != null && this.mEmptyText != null) {
            this.mEmptyContainer.setVisibility(View.VISIBLE);
            this.mEmptyText.setText(R.string.today_apps_network_unavaliable);
            // The offline message gets no click action, since retrying without a network is
            // pointless.
            this.mEmptyText.setOnClickListener(null);
        }
    }

    private void showContentView() {
        PALog.d(TAG, "showContentView: ");
        // A ViewStub can be inflated only once, so the list and adapter are created on the first
        // call, and later calls only make the content visible again.
        if (this.mContentView == null) {
            Log.d(TAG, "showContentView: mContentView");
            this.mContentView = this.mContentViewStub.inflate();
            this.mAppRecommendListView = (RecommendHorizontalListView) findViewById(R.id.card_app_recommend_list);
            this.mAppRecommendAdapter = new AppRecommendAdapter(getContext(), new OnLoadAllImageCallBack() {
                public void onError() {
                    AppRecommendCardView.this.showErrorView();
                    if (AppRecommendCardView.this.mAppItem != null) {
                        // Resetting the timestamp to 0 makes the next refreshView treat the data
                        // as stale and sync again.
                        AppRecommendCardView.this.mAppItem.setRefreshTimeStamp(0);
                    }
                }
            });
            // The empty views are looked up again after inflation because the inflated layout may
            // supply them.
            this.mEmptyContainer = (LinearLayout) findViewById(R.id.empty_show);
            this.mEmptyText = (TextView) findViewById(R.id.empty_detail_content);
        }
        this.mContentView.setVisibility(0);
    }

    private void showErrorView() {
        PALog.d(TAG, "showErrorView: ");
        if (this.mAppRecommendListView != null) {
            this.mAppRecommendListView.setVisibility(4);
        }
        if (this.mAppRecommendAdapter != null) {
            this.mAppRecommendAdapter.resetAllView();
        }
        if (this.mEmptyContainer != null) {
            this.mEmptyContainer.setVisibility(View.VISIBLE);
        }
        if (this.mEmptyText != null) {
            // Only when a network is present does the error text become a tap-to-retry that forces
            // a full sync.
            if (Util.isNetworkConnected(getContext())) {
                this.mEmptyText.setText(R.string.today_apps_network_err);
                this.mEmptyText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        AppRecommendCardView.this.syncAndUpdateContentView();
                        AppRecommendCardView.this.trackEvent("refresh_content_click_refresh");
                    }
                });
                return;
            }
            this.mEmptyText.setText(R.string.today_apps_network_unavaliable);
            this.mEmptyText.setOnClickListener(null);
        }
    }

    public int getItemQuantity() {
        if (this.mAppRecommendData == null) {
            return 0;
        }
        return this.mAppRecommendData.size();
    }

    /**
     * Picks the next UI step from the sync result. Cached ads lead to message 0. With no ads and
     * no earlier adapter data, message 2 shows the error. With no new ads but earlier data still
     * held, message 0 redraws the old list instead of showing the error.
     */
    public void updateData() {
        PALog.d(TAG, "updateData: ");
        // Drops any queued UPDATE_DATA so that a stale request does not run after this one.
        this.localHandler.removeMessages(3);
        if (this.mAppItem != null) {
            this.mAppItem.clearTimeAndCount();
        }
        if (this.mAppItem != null && this.mAppItem.getNativeAds() != null && this.mAppItem.getNativeAds().size() > 0) {
            this.localHandler.sendMessage(this.localHandler.obtainMessage(0));
        } else if (this.mAppRecommendAdapter == null || this.mAppRecommendAdapter.getLastDataSize() == 0) {
            this.localHandler.sendMessage(this.localHandler.obtainMessage(2));
        } else {
            this.localHandler.sendMessage(this.localHandler.obtainMessage(0));
        }
    }

    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        Log.d(TAG, "onWindowFocusChanged() called with: visibility = [" + z + "]");
        // Focus changes are handled only while the minus screen is showing. Losing focus tells the
        // item its ads are detached, and regaining it redraws the adapter.
        if (AssistHolderController.getInstance().isInMinusScreen()) {
            if (!z) {
                if (this.mAppItem != null) {
                    this.mAppItem.onAdsDetachToWindow();
                }
            } else if (this.mAppRecommendAdapter != null) {
                this.mAppRecommendAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onLeaveMinus() {
        super.onLeaveMinus();
        // True only if some part of the card is on screen at this moment.
        boolean globalVisibleRect = getGlobalVisibleRect(new Rect());
        this.localHandler.removeMessages(3);
        PALog.d(TAG, "onLeaveMinus: " + globalVisibleRect);
        if (!globalVisibleRect) {
            // A pending sync is cancelled only when the card is fully off screen, so a visible
            // card still finishes its refresh.
            this.localHandler.removeMessages(1);
        }
        // When the item reports an invalid strategy, this reruns the normal staleness check, which
        // may start a sync right away.
        if (this.mAppItem.isInvalidStrategy()) {
            refreshView(null);
        }
    }

    private void trackEvent(String str) {
        // The event carries no parameters, so only its name is recorded.
        HashMap<String, String> map = new HashMap<>();
        Analysis.trackEvent(getContext(), str, map);
    }
}
