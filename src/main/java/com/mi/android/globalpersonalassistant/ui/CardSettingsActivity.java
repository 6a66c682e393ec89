/*
 * Builds the card settings screen, where the user reorders, adds and removes assistant cards
 * across two lists, and applies the football card's icon and title from a config. onCreate starts
 * a background read of the football config, fills the shared card catalogue if it is empty, loads
 * the item lists and wires the views. The background read posts to a weak-referenced handler on
 * the main thread. The handler either applies the cached config at once or fetches a fresh one
 * first, then rebuilds the lists. Every add, remove or finished drag ends in saveDB, which stores
 * the added, not-added and hidden items as one combined order.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.football.model.FootballPref;
import com.miui.home.launcher.assistant.module.BallDataManager;
import com.mi.android.globalpersonalassistant.model.SettingCardManager;
import com.mi.android.globalpersonalassistant.model.SettingItem;
import com.mi.android.globalpersonalassistant.newsflow.util.NewsFlowUtils;
import com.mi.android.globalpersonalassistant.provider.TransmissionProxy;
import com.mi.android.globalpersonalassistant.request.BaseBallRequest;
import com.mi.android.globalpersonalassistant.request.core.IDataStatusChangedListener;
import com.mi.android.globalpersonalassistant.ui.adapter.SettingOrderAdapter;
import com.mi.android.globalpersonalassistant.ui.widget.SettingListView;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.mi.android.globalpersonalassistant.util.GlobalUtils;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.mi.android.globalpersonalassistant.util.MemoryUtil;
import com.mi.android.globalpersonalassistant.util.OrderUtil;
import com.mi.android.globalpersonalassistant.util.Preference;
import com.mi.android.globalpersonalassistant.util.ThreadPool;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.ipl.IPLUtils;
import com.miui.home.launcher.assistant.module.Analysis;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import miui.util.Log;
import miui.widget.DynamicListView;
import miui.widget.SlidingButton;

public class CardSettingsActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "CardSettingsActivity";

    private ScrollView mScrollRoot;
    private TextView mTvMore;
    /**
     * Backing list for the added section; the adapter built in initView is given this same list.
     * saveDB writes it first in the stored order.
     */
    private CopyOnWriteArrayList<SettingItem> mEntriesAdded = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<SettingItem> mEntriesAddedNot = new CopyOnWriteArrayList<>();
    /**
     * Items never shown on this screen; saveDB appends them after both visible lists, so they are
     * part of every saved order.
     */
    private ArrayList<SettingItem> mHiddenEntries = new ArrayList<>();

    private SettingListView mDynamicListViewAdded;

    private SettingOrderAdapter mAdapterAdded;

    private SettingListView mDynamicListViewAddedNot;
    private SettingOrderAdapter mAdapterAddedNot;

    /**
     * True from onDragStart to onDragEnd; item clicks are ignored meanwhile so that releasing a
     * drag does not open a detail page.
     */
    private boolean mIsTouchDrag = false;

    /**
     * Created by the field initializer, so it is bound to the looper of the thread that constructs
     * the activity, which is the main thread for activities.
     */
    private UpdateHandler updateHandler = new UpdateHandler(this);
    private TransmissionProxy transmissionProxy = null;
    //ipl setting
    private RelativeLayout mIPLSetting;
    private SlidingButton mIPLSlideButton;

    /**
     * Static click counter and timestamp are shared by all instances in the process; see
     * clearData.
     */
    private static final int MAX_CLICK_NUM = 10;
    private static int sClickNum;
    private static long sClickTime;

    /**
     * Static nested handler holding only a weak reference, so queued messages do not keep a closed
     * activity alive. Messages that arrive after the activity is gone, finishing or destroyed are
     * dropped.
     */
    private static class UpdateHandler extends Handler {
        private WeakReference<CardSettingsActivity> weakReference;

        public UpdateHandler(CardSettingsActivity activity) {
            weakReference = new WeakReference<CardSettingsActivity>(activity);
        }
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            CardSettingsActivity activity = weakReference.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_CONFIG:
                    activity.operatorDatabyConfig();
                    break;
                case MSG_UPDATE_UI:
                    activity.updateUI();
                    break;
                case MSG_SYNC_FOOTBAL_CONFIG:
                    activity.syncFootballConfig();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Message codes: 1 applies mConfig and refreshes, 2 decides between the cached config and a
     * network fetch, 3 only refreshes the lists.
     */
    private static final int MSG_UPDATE_CONFIG = 1;
    private static final int MSG_SYNC_FOOTBAL_CONFIG = 2;
    private static final int MSG_UPDATE_UI = 3;

    /**
     * Written on a pool thread by getFootballConfig and in the request callback, then read on the
     * main thread after a handler message hands it over.
     */
    private FootballPref.FootballConfig mConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.card_settings);
        // Runs before any view exists; its result arrives as a queued message, which the main
        // looper can only handle after onCreate returns.
        getFootballConfig();
        // The shared card catalogue is filled only while it is still empty, after GlobalUtils has
        // been initialised with this context.
        if (SettingCardManager.CARD_LIST.isEmpty()) {
            GlobalUtils.init(this);
            SettingCardManager.addCardSource();
        }
        // initData must run before initView: the adapters are still null then, so the lists are
        // filled directly and the adapters are later built over them.
        initData();
        initView();
        transmissionProxy = TransmissionProxy.getInstance(this);
    }

    private void initView() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.card_settings);
        }
        mScrollRoot = (ScrollView) findViewById(R.id.scrollview);
        mTvMore = (TextView) findViewById(R.id.tv_more_cards);
        findViewById(R.id.function).setOnClickListener(this);
        // The IPL row appears only when the cloud switch enables it; otherwise mIPLSetting and
        // mIPLSlideButton stay null.
        if(IPLUtils.getInstance(getApplicationContext()).isIplCloudEnable()){
            mIPLSetting = (RelativeLayout) findViewById(R.id.relative_ipl_setting);
            mIPLSetting.setVisibility(View.VISIBLE);
            mIPLSlideButton = (SlidingButton) findViewById(R.id.ipl_setting_slide);
            mIPLSlideButton.setChecked(IPLUtils.getInstance(getApplicationContext()).isIplUserEnable());
            mIPLSlideButton.setOnCheckedChangeListener(mListener);
        }
        mDynamicListViewAdded = (SettingListView) findViewById(R.id.list_added);
        mDynamicListViewAdded.setRearrangeListener(mAddedListener);
        mDynamicListViewAddedNot = (SettingListView) findViewById(R.id.list_added_not);
        // The last argument is true for this adapter and false for the not-added one; both share
        // mItemOperateListener.
        mAdapterAdded = new SettingOrderAdapter(this, mEntriesAdded, mDynamicListViewAdded, true);
        mAdapterAdded.setOnOpeListener(mItemOperateListener);
        mAdapterAdded.setEnableAddDeleteClicks(true);
        mDynamicListViewAdded.setAdapter(mAdapterAdded);
        mDynamicListViewAdded.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mIsTouchDrag) {
                    gotoDetailPage(mEntriesAdded.get(position));
                }
            }
        });

        mAdapterAddedNot = new SettingOrderAdapter(this, mEntriesAddedNot, mDynamicListViewAddedNot, false);
        mAdapterAddedNot.setOnOpeListener(mItemOperateListener);
        mAdapterAddedNot.setEnableAddDeleteClicks(true);
        mDynamicListViewAddedNot.setAdapter(mAdapterAddedNot);
        mDynamicListViewAddedNot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mIsTouchDrag) {
                    gotoDetailPage(mEntriesAddedNot.get(position));
                }
            }
        });
        // The about row stays hidden unless one of these two region checks passes.
        if (Util.isEuropean() || com.miui.home.launcher.assistant.util.Util.isKorea()) {
            View ll_about_appvault = findViewById(R.id.ll_about_appvault);
            ll_about_appvault.setVisibility(View.VISIBLE);
            ll_about_appvault.setOnClickListener(this);
        }
    }

    /**
     * Attached only to the added list; the not-added list gets no rearrange listener, so only
     * added cards can be dragged.
     */
    private DynamicListView.RearrangeListener mAddedListener = new DynamicListView.RearrangeListener() {

        @Override
        public void onOrderChanged(int oldIndex, int newIndex) {
            PALog.d(TAG, "onOrderChanged from " + oldIndex + " to " + newIndex);
            // Indices at or past the list size are ignored. Otherwise the adapter is asked to swap
            // the two positions: with A, B, C and a move from 2 to 0, index 2 gets A and index 0
            // gets C, giving C, B, A.
            if (oldIndex < mEntriesAdded.size() && newIndex < mEntriesAdded.size()) {
                if (mAdapterAdded != null) {
                    SettingItem settingItem = mEntriesAdded.get(oldIndex);
                    mAdapterAdded.set(oldIndex, mEntriesAdded.get(newIndex));
                    mAdapterAdded.set(newIndex, settingItem);
                    if (mAdapterAddedNot != null) {
                        mAdapterAddedNot.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onDragStart() {
            PALog.d(TAG, "onDragStart");
            mIsTouchDrag = true;
            // Add and delete taps on both lists are switched off during a drag, and the parent
            // scroll view is told not to intercept touches so scrolling does not take over the
            // gesture.
            mAdapterAdded.setEnableAddDeleteClicks(false);
            mAdapterAddedNot.setEnableAddDeleteClicks(false);
            resetTouchEvent(mDynamicListViewAdded, true);
        }

        @Override
        public void onDragEnd() {
            PALog.d(TAG, "onDragEnd");
            // The order is saved once when the drag ends, not on each swap in onOrderChanged.
            modifyOrderStatus();
            mIsTouchDrag = false;
            resetTouchEvent(mDynamicListViewAdded, false);
            mAdapterAdded.setEnableAddDeleteClicks(true);
            mAdapterAddedNot.setEnableAddDeleteClicks(true);
        }
    };

    /**
     * Moves a tapped item between the two lists and records the add or remove event. A null item
     * is ignored. If either adapter is null the move is skipped, but the refresh and save below
     * still run.
     */
    private SettingOrderAdapter.OnSettingItemOpetateListener mItemOperateListener = new SettingOrderAdapter.OnSettingItemOpetateListener() {

        @Override
        public void onItemOpetate(SettingItem item, boolean addItem) {
            if (item == null) {
                return;
            }
            String prefKey = item.getPrefKey();
            if (mAdapterAddedNot != null && mAdapterAdded != null) {
                if (addItem) {
                    mAdapterAddedNot.remove(item);
                    mAdapterAdded.add(item);
                    transmissionProxy.recordCustomAaddOrRemoveEvent(true, prefKey);
                } else {
                    mAdapterAdded.remove(item);
                    mAdapterAddedNot.add(item);
                    transmissionProxy.recordCustomAaddOrRemoveEvent(false, prefKey);
                }
            }
            updateAdapters();
            updateMoreText();
            saveDB();
        }
    };

    /**
     * Saves first, then redraws both lists so they show the order that was just stored.
     */
    private void modifyOrderStatus() {
        saveDB();
        mAdapterAdded.notifyDataSetChanged();
        mAdapterAddedNot.notifyDataSetChanged();
    }

    /**
     * The hidden list is rebuilt on every call. Before the adapters exist, the backing lists are
     * cleared and filled directly; afterwards new items go in through each adapter's addAll.
     */
    private void initData() {
        mHiddenEntries.clear();
        mHiddenEntries.addAll(SettingCardManager.getHiddenSettingItem(this));
        if (mAdapterAdded == null) {
            mEntriesAdded.clear();
            mEntriesAdded.addAll(SettingCardManager.getOrderAddedSettingItem(this));
        } else {
            mAdapterAdded.addAll(SettingCardManager.getOrderAddedSettingItem(this));
        }
        if (mAdapterAddedNot == null) {
            mEntriesAddedNot.clear();
            mEntriesAddedNot.addAll(SettingCardManager.getAddedNotSettingItem(this));
        } else {
            mAdapterAddedNot.addAll(SettingCardManager.getAddedNotSettingItem(this));
        }

    }

    /**
     * The function row opens the shortcuts detail page. The about row fires the authorization
     * revocation action, clearing any activities above its target and allowing a new task.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.function:
                gotoDetailPage(SettingCardManager.ITEM_SHORTCUTS);
                break;
            case R.id.ll_about_appvault:
                final Intent intent = new Intent("com.mi.android.globalpersonalassistant.gdpr.AUTHORIZATION_REVOCATION");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Util.startActivity(this, intent);
                Analysis.trackEvent(Application.getAppContext(), "AppVault_About");
                break;
            default:
                break;
        }
    }

    /**
     * The database read runs on the thread pool, off the main thread; the follow-up work comes
     * back through MSG_SYNC_FOOTBAL_CONFIG.
     */
    private void getFootballConfig() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                PALog.d(TAG, "run: get football config from DB");
                mConfig = BallDataManager.getInstance().getConfig(CardSettingsActivity.this, "key_football", FootballPref.FootballConfig.class);
                updateHandler.sendEmptyMessage(MSG_SYNC_FOOTBAL_CONFIG);
            }
        });
    }

    //同步足球获取配置信息
    private void syncFootballConfig() {
        // The network is skipped only when a config is already loaded and the last request started
        // at most 600,000 ms (ten minutes) ago. For example, a request five minutes ago gives
        // 300,000 ms, so the cached config is applied at once. A missing config, or the default
        // time of 0, always leads to a request.
        long now = System.currentTimeMillis();
        long lastRequest = Preference.getLong(
                this,
                "key_ball_config_update_time", 0L);

        boolean needRequest = true;
        if (mConfig != null && now - lastRequest <= 10 * 60 * 1000) {
            PALog.d(TAG,"update ui immediately");
            needRequest = false;
            // Removing pending MSG_UPDATE_CONFIG before sending leaves at most one queued update.
            updateHandler.removeMessages(MSG_UPDATE_CONFIG);
            updateHandler.sendEmptyMessage(MSG_UPDATE_CONFIG);//立刻更新
        }
        if (!needRequest) return;

        try {//保存当前请求时间
            // The timestamp is stored before the request is sent, so the ten-minute window starts
            // even if the request later fails.
            Preference.setLong(this, "key_ball_config_update_time", now);
        } catch (Exception e1) {
            Log.e(TAG, "syncFootballConfig", e1);
        }

        // A null response or missing pref, or an activity that is finishing or destroyed, is
        // ignored. Otherwise the config replaces mConfig, is stored as JSON and triggers one
        // queued update.
        new BaseBallRequest(this, "key_football", "get_config", null).request(new IDataStatusChangedListener<FootballPref>() {
            @Override
            public void onDataStatusChanged(FootballPref response) {
                if (response == null || response.getPref() == null || isFinishing() || isDestroyed()) {
                    return;
                }
                PALog.d(TAG, response.toString());
                mConfig = response.getPref();
                BallDataManager.getInstance().setWordCupConfig(CardSettingsActivity.this, "key_football", GsonUtil.GsonString(mConfig));
                updateHandler.removeMessages(MSG_UPDATE_CONFIG);
                updateHandler.sendEmptyMessage(MSG_UPDATE_CONFIG);
            }

            @Override
            public void onNetFailed() {

            }
        });
    }

    /**
     * 根据当前配置修正界面置
     */
    private void operatorDatabyConfig() {
        PALog.d(TAG, "operatorDatabyConfig: ");

        // Only non-empty icon and title values from the config override the football item's own.
        // The lists are refreshed even when the item or the config is missing.
        SettingItem item = SettingCardManager.getSettingItemByKey("key_football");
        if (item != null && mConfig != null) {
            if (!TextUtils.isEmpty(mConfig.getIcon())) {
                item.setIconUrl(mConfig.getIcon());
            }
            if (!TextUtils.isEmpty(mConfig.getTitle())) {
                item.setTitleStr(mConfig.getTitle());
            }
        }
        updateUI();
    }

    @Override
    protected void onResume() {

        super.onResume();
        PALog.d(TAG, "onResume: ");
        // Reloads the lists each time the screen returns to the foreground.
        updateUI();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        PALog.d(TAG, "onDestroy: ");
        // Clearing the weak reference makes the handler drop any message still sent by the pool
        // thread. removeCallbacksAndMessages(null) discards everything already queued.
        if (updateHandler.weakReference != null) {
            updateHandler.weakReference.clear();
        }
        updateHandler.removeCallbacksAndMessages(null);

        if (mDynamicListViewAdded != null) {
            mDynamicListViewAdded.setAdapter(null);//解除Adapter对mDynamicListViewAdded的引用
            MemoryUtil.recycleView(mDynamicListViewAdded);
            mDynamicListViewAdded = null;
        }
        if (mDynamicListViewAddedNot != null) {
            mDynamicListViewAddedNot.setAdapter(null);
            MemoryUtil.recycleView(mDynamicListViewAddedNot);
            mDynamicListViewAddedNot = null;
        }
        if (mAdapterAdded != null) {
            mAdapterAdded.onDestroy();
        }
        if (mAdapterAddedNot != null) {
            mAdapterAddedNot.onDestroy();
        }

        if(null != mHiddenEntries){
            mHiddenEntries.clear();
        }
    }

    /**
     * Reloads the data, hands the lists to the adapters, then sets the footer text, in that order.
     */
    private void updateUI() {
        PALog.d(TAG, "updateUI() called");
        initData();
        updateAdapters();
        updateMoreText();
    }

    /**
     * The footer text says more cards are available while any not-added card remains, and says all
     * are added when that list is empty.
     */
    private void updateMoreText() {
        if (mEntriesAddedNot != null && !mEntriesAddedNot.isEmpty()) {
            mTvMore.setText(R.string.setting_cards_more);
        } else {
            mTvMore.setText(R.string.setting_cards_all_added);
        }
    }

    private void gotoDetailPage(SettingItem settingItem) {
        // Null items, items without a pref key and disabled items open nothing.
        if (settingItem == null || TextUtils.isEmpty(settingItem.getPrefKey()) || settingItem.getDisable()) {
            return;
        }
        PALog.d(TAG, "gotoDetailPage settingItem.getId()=" + settingItem.getId());
        // Shortcut cards have their own screen; every other card opens the common settings screen,
        // with its pref key passed as setting_type.
        if (TextUtils.equals("key_shortcut", settingItem.getPrefKey())) {
            Intent intent = new Intent(this, ShortCutsSettingActivity.class);
            Util.startActivity(this, intent);
        } else {
            Intent intent = new Intent(this, CommonSettingActivity.class);
            intent.putExtra("setting_type", settingItem.getPrefKey());
            Util.startActivity(this, intent);
        }
    }

    /**
     * Stores one list in the order added, not-added, hidden: added A, B, not-added C and hidden D
     * save as A, B, C, D. The customized flag is set only in content style, while the
     * recommend-games flag is always set; exceptions from the flag writes are only logged.
     */
    private void saveDB() {
        if (mEntriesAdded != null && mEntriesAddedNot != null && mHiddenEntries != null) {
            ArrayList<SettingItem> all = new ArrayList<>();
            all.addAll(mEntriesAdded);
            all.addAll(mEntriesAddedNot);
            all.addAll(mHiddenEntries);
            OrderUtil.saveCardOrder(Application.getAppContext(), all);
        }
        try {
            if (NewsFlowUtils.getInstance(this).isContentStyle()) {
                Preference.setBoolean(this, "key_has_customized_card_order", true);
            }
            Preference.setBoolean(this, "key_recommend_games_has_customized_card_order", true);
        } catch (Exception e) {
            PALog.e(TAG, "set has customized card order failed", e);
        }
    }

    /**
     * Requests the list's parent to stop or resume intercepting touch events; a null list is
     * ignored.
     */
    private void resetTouchEvent(DynamicListView listView, boolean disallowIntercept) {
        if (listView != null) {
            listView.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Works only in debug builds. Each click within one second of the previous one adds to the
     * count, and a longer gap restarts it at 1. The tenth quick click clears the card data and
     * resets the count to 0.
     */
    public void clearData(View v) {
        if (!PALog.isDebug()) {
            return;
        }
        long curTime = System.currentTimeMillis();
        if (curTime - sClickTime < 1000) {
            sClickNum++;

            if (sClickNum == MAX_CLICK_NUM) {
                CardStatusUtil.clearData(this);
                CardStatusUtil.clearInternalData(this);
                sClickNum = 0;
            }
        } else {
            sClickNum = 1;
        }
        sClickTime = curTime;
    }

    /**
     * For the IPL switch, passes the negated checked state to setIplUserConfig, tracks an open or
     * delete event, then broadcasts so the screen is updated.
     */
    private CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.ipl_setting_slide:
                    IPLUtils.getInstance(getApplicationContext()).setIplUserConfig(!isChecked);
                    Analysis.trackEvent(getApplicationContext(), isChecked ? "ipl_service_open" : "ipl_service_delete");
                    Util.sendIPLUpdateScreenBroadcast(getApplicationContext());
                    break;
            }
        }
    };

    /**
     * Hands each backing list to its adapter; a null list or adapter is skipped.
     */
    private void updateAdapters() {
        if (mEntriesAdded != null && null != mAdapterAdded) {
            mAdapterAdded.setEntries(mEntriesAdded);
        }
        if (mEntriesAddedNot != null && null != mAdapterAddedNot) {
            mAdapterAddedNot.setEntries(mEntriesAddedNot);
        }
    }
}
