/*
 * Keeps one process-wide controller that ties the minus-screen content view and background view to
 * broadcasts from the launcher, settings and cloud config. onCreate(Context, content) must run
 * first: it stores the application object and the content view, which the receivers and most
 * methods use directly, and registers the receivers once. An update broadcast either ends a visit
 * (stop tracking, unbind the gesture service, restore the status bar) or starts one (track, bind,
 * refresh the card list), then runs throttled config and games checks. mIsInMinusScreen is the
 * shared state that gates service binding, list refreshes, note expansion and the status bar mode.
 */
package com.miui.home.launcher.assistant.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.mi.android.globalpersonalassistant.util.Network;
import com.mi.android.globalpersonalassistant.util.StatusBarUtil;
import com.miui.home.launcher.assistant.AssistantApplication;
import com.miui.home.launcher.assistant.apprecommend.model.AppRecommendItem;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.ipl.IPLUtils;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardManager;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.module.receiver.MapUpdate;
import com.miui.home.launcher.assistant.module.receiver.PackageInstallReceiver;
import com.miui.home.launcher.assistant.newsflow.AdRequestManager;
import com.miui.home.launcher.assistant.newsflow.request.NewsFlowRequest;
import com.miui.home.launcher.assistant.newsflow.utils.NewsFlowUtils;
import com.miui.home.launcher.assistant.note.NoteboardCardView;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.recommendgames.module.RecommendGamesInfo;
import com.miui.home.launcher.assistant.recommendgames.request.RecommendGamesRequest;
import com.miui.home.launcher.assistant.recommendgames.ui.RecommendGamesCardView;
import com.miui.home.launcher.assistant.recommendgames.util.RecommendGamesUtils;
import com.miui.home.launcher.assistant.shortcuts.module.util.ShortCutsUtils;
import com.miui.home.launcher.assistant.ui.fsgesture.IFsGestureService;
import com.miui.home.launcher.assistant.ui.view.AssistHolderBgView;
import com.miui.home.launcher.assistant.ui.view.AssistHolderContentView;
import com.miui.home.launcher.assistant.util.BrowserLaunchConfigUtils;
import com.miui.home.launcher.assistant.util.Device;
import com.miui.home.launcher.assistant.util.NavBarHelper;
import com.miui.home.launcher.assistant.util.Preference;
import com.miui.home.launcher.assistant.util.Util;

import java.lang.ref.WeakReference;

public class AssistHolderController {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile AssistHolderController sInstance;
    /**
     * Static guard for initBroadcastOnCreate so receivers are registered only once per process;
     * unregisterReceiver clears it so a later onCreate can register again.
     */
    private static volatile boolean sInitBroadcast;
    public static final int MIN_MINUS_SCREEN_REQUEST_CODE = 10000;

    /**
     * Callback saved by startActivityForResult and called by the on-resume receiver with the full
     * extras bundle whenever those extras contain "requestCode".
     */
    public static interface ActivityResultReceiver {
        void onResult(Bundle b);
    }
    private WeakReference<AssistHolderContentView> mAssistHolderContentWf;
    /**
     * Weak so the long-lived singleton does not keep the background view alive; getAssistHolderBg
     * and the header-bg checks return null or false once it has been collected.
     */
    private WeakReference<AssistHolderBgView> mAssistHolderBgWf;
    /**
     * Starts at 0, so the first checkCommonConfig call always fetches;
     * clearCheckNewsFlowConfigStamp resets it to 0 to force the next fetch.
     */
    private long mLastCheckConfigStamp;
    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms between remote news-flow and shortcut config fetches.
     */
    private static final long CONFIG_CHECK_INTERVAL = 3 * 60 * 60 * 1000L;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, the throttle used by checkAppRecommendConfig.
     */
    public static final long APP_RECOMMEND_CONFIG_CHECK_INTERVAL = 24*60*60*1000L; // 1 Day
    private long mLastCheckRecommendConfigStamp;

    /**
     * Strong reference set in onCreate; many methods and receivers dereference it without a null
     * check, so they rely on onCreate having run.
     */
    private AssistHolderContentView mAssistHolderView;
    /**
     * Set by reLoadMinusScreen and consumed by refreshListView; it is cleared only when a list
     * view exists, so a pending forced refresh survives until a list is available.
     */
    private boolean mRefresh;
    /**
     * Volatile because it is written inside the synchronized startActivityForResult and read on
     * the broadcast thread; only one receiver is kept, so a new request replaces the previous one.
     */
    private volatile  ActivityResultReceiver mCurrentReceiver = null;

    private boolean mIsStatusBarDark = false;
    /**
     * Mirrored into the "key_minus_is_light_bg" preference whenever an update bundle carries
     * "hasLightBgForClock".
     */
    private boolean mLightBgForClock = false;
    /**
     * Time the current visit began; 0 means no visit has started, and trackPageEnd then skips the
     * analytics call.
     */
    private long mLastScreenViewTime = 0;
    /**
     * Visits no longer than this are reported to analytics with an empty card count instead of the
     * real one.
     */
    private final long MIN_SESSION_TIME = 1000; // ms
    /**
     * True between a "from home" update and the matching leave update; checked again on background
     * threads and in the service connection.
     */
    private boolean mIsInMinusScreen = false;

    private AssistantApplication mApp;

    /**
     * Handles the minus-screen update action from both the local and the global broadcast
     * registration. A "leavePersonalAssistant" extra ends the visit; otherwise the extras are
     * classified as a settings change, a header setting or an entry from home, in that order.
     */
    private BroadcastReceiver mMinusScreenViewUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PALog.i(TAG, " " + intent.toString());
            if (TextUtils.equals("miui.intent.action.MINUS_SCREEN_UPDATE", intent.getAction())) {
                if(intent.getBooleanExtra("leavePersonalAssistant", false)) {
                    // Guards against a second leave broadcast repeating the teardown and ending
                    // analytics twice.
                    if(!mIsInMinusScreen)return;
                    mIsInMinusScreen = false;
                    // Must run before setFocusableInTouchMode(false) below, because trackPageEnd
                    // only reports while the view is still focusable in touch mode.
                    trackPageEnd();
                    PALog.i(TAG, "go out of minus screen");
                    if(mAssistHolderView.getListView() != null) {
                        mAssistHolderView.getListView().onLeaveMinus();
                        mAssistHolderView.getListView().onExitMinus();
                    }

                    AdRequestManager.getInstance().removeAd();
                    mAssistHolderView.onLeaveMinus();
                    unbindFsGestureService();
                    // mIsInMinusScreen is already false here, so changeStatusBarMode takes its
                    // restore branch.
                    changeStatusBarMode();
                    mAssistHolderView.setFocusableInTouchMode(false);
                    mAssistHolderView.clearFocus();
                } else {
                    Bundle bundle = intent.getExtras();
                    if(bundle == null)return;

                    // Checked before classification so the preference is updated even when the
                    // same bundle is later treated as a settings or home update.
                    if (bundle.containsKey("hasLightBgForClock")) {
                        PALog.i(TAG, "hasLightBgForClock");
                        mLightBgForClock = intent.getBooleanExtra("hasLightBgForClock", false);
                        if (mLightBgForClock) {
                            Preference.setBoolean(mApp.getAppContext(), "key_minus_is_light_bg", true);
                        } else {
                            Preference.setBoolean(mApp.getAppContext(), "key_minus_is_light_bg", false);
                        }
                    }

                    // A settings bundle returns early, so it skips the config, games and ad checks
                    // below and is never also treated as entering from home.
                    if(checkFromSetting(bundle)){

                        PALog.i(TAG, "isFromSetting");

                        {
                            // Resets the price timer for just that card, so the reload below
                            // fetches it again.
                            if(bundle.containsKey("cardKey")){
                                String cardKey = bundle.getString("cardKey");
                                CardManager.resetLastUpdatePriceTime(cardKey);
                            }
                            if(bundle.containsKey("isFromLaunch")){
                                // Read once through isLaunchSettingUpdate, which clears it.
                                mLaunchRefresh = true;
                            }
                            reLoadMinusScreen();

                        }
                        return;
                    } else if (checkFromHeaderSetting(bundle)) {
                        PALog.i(TAG, "isFromHeaderSetting");
                    } else if(checkFromHome(bundle)) {
                        // Set before trackPageStart, changeStatusBarMode and bindFsGestureService,
                        // which all read it to choose the "inside" behaviour.
                        mIsInMinusScreen = true;
                        trackPageStart();
                        changeStatusBarMode();
                        bindFsGestureService();
                        mAssistHolderView.onEnterMinus(mStatusBarContentDarkInLauncher, mIsLauncherLightBg);
                        // A pending layout change rebuilds the view through refreshLayout;
                        // otherwise only the card source is refreshed.
                        if(CardManager.sNeedRefreshLayout){
                            refreshLayout();
                        }else{
                            refreshListView();
                        }
                        mAssistHolderView.updateSearchCard();
                        triggerGuidingOnFirstEnter();
                    }

                    // Runs for every non-leave update not handled as a settings change, including
                    // unrecognised bundles; each check applies its own throttle or condition.
                    checkCommonConfig();
                    checkAppRecommendConfig();
                    checkGamesCardStatus();
                    loadGamesInfo();
                    AdRequestManager.getInstance().requestNativeAd(context);

                }
            }
        }
    };

    private static final String TAG = "AssistHolderController";
    /**
     * Non-null only between a connection made while in the minus screen and the next unbind or
     * disconnect.
     */
    private IFsGestureService mFsGestureService;
    /**
     * The result of bindService; unbindFsGestureService only calls unbindService when this is
     * true.
     */
    private boolean mFsGestureServiceBinded = false;
    public boolean mBlockClosePanel = false;

    /**
     * Callbacks for the system gesture service binding. A connection that arrives after the visit
     * has ended is dropped at once by unbinding.
     */
    private ServiceConnection mFsGestureServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PALog.i(TAG, "FsGestureService connected, inMinus = "
                            + mIsInMinusScreen);
            if (mIsInMinusScreen) {
                mFsGestureService = IFsGestureService.Stub.asInterface(service);
                AssistHolderContentView holderView = getAssistHolderView();
                // The back-gesture state is pushed only when the shortcuts area is already
                // expanded at connect time.
                if(holderView != null && holderView.isExpanded()) {
                    notifyBackGestureStatus(true);
                }
            } else {
                unbindFsGestureService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFsGestureService = null;
            PALog.i(TAG, "FsGestureService disconnected!");
        }
    };

    /**
     * Keeps the cloud state of the app-recommend card in line with the "off" extra. Both branches
     * reload the list, refresh the search card and detach the shared recommend item; when the
     * state already matches, nothing happens.
     */
    private BroadcastReceiver mAppRecommendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.mi.android.globalpersonalassistant.app_recommend_switch".equals(intent.getAction())) {
                try {
                    boolean off = intent.getBooleanExtra("off", false);

                    if(off && !CardStatusUtil.isCardCloudDisable(context,"key_app_recomment")) //如果关闭了卡片
                    {
                        CardStatusUtil.setCardCloudState(context, "key_app_recomment", false);
                        AssistHolderController.this.reLoadMinusScreen();
                        AssistHolderController.this.mAssistHolderView.updateSearchCard();
                        AppRecommendItem.getInstance(mApp.getAppContext()).onDetachedFromWindow();

                    } else if(!off && CardStatusUtil.isCardCloudDisable(context,"key_app_recomment")) //如果开启了卡片
                    {
                        CardStatusUtil.setCardCloudState(context, "key_app_recomment", true);
                        AssistHolderController.this.reLoadMinusScreen();
                        AssistHolderController.this.mAssistHolderView.updateSearchCard();
                        AppRecommendItem.getInstance(mApp.getAppContext()).onDetachedFromWindow();
                    }

                } catch (Exception e){
                    PALog.e(TAG,"Exception", e);
                }
            }
        }
    };

    /**
     * On resume, either delivers an activity result to mCurrentReceiver, when the extras hold
     * "requestCode", or resets the cards and list for a plain resume.
     */
    private BroadcastReceiver mMinusScreenViewOnResumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("miui.intent.action.MINUS_SCREEN_ONRESUME".equals(intent.getAction())) {
                    if (intent.getExtras() != null
                            && intent.getExtras().containsKey("requestCode")) {
                        // With no pending receiver the result is dropped.
                        if(mCurrentReceiver != null)
                            mCurrentReceiver.onResult(intent.getExtras());
                    } else {
                        mAssistHolderView.requestFocus();
                        if (mAssistHolderView.getListView() != null) {
                            mAssistHolderView.resetCard();
                            mAssistHolderView.getListView().onLeaveMinus();
                            PALog.d(TAG, ">>> mMinusScreenViewOnResumeReceiver onLeaveMinus called ");

                            // While the expanded note card is showing, the search card reset and
                            // resume callback are skipped so the note stays as it is.
                            if (!(mAssistHolderView.getExpandNoteCard() != null && mAssistHolderView.getExpandNoteCard().isShowing()))
                            {
                                mAssistHolderView.resetSearchCard();
                                mAssistHolderView.getListView().onMinusResume();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                PALog.e(TAG," onReceive " + e.getMessage());
            }

        }
    };

    private BroadcastReceiver mListViewAnimationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            PALog.i(TAG,"mListViewAnimationReceiver bundle=" + data);
            if(data != null && data.containsKey("hideCards")) {
                boolean hideCards = data.getBoolean("hideCards");
                PALog.i(TAG,"hideCards=" + hideCards);
                // Goes through the singleton, which is this same instance.
                AssistHolderController.getInstance().playAnimation(hideCards);
            }
        }
    };

    /**
     * Sends the user to the home screen and then ends this process, so nothing after killProcess
     * runs.
     */
    private BroadcastReceiver mRevokeAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Util.gotoHome(context);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    /**
     * Handles two IPL actions: preparing the view before the second screen closes, and refreshing
     * the IPL cache after a cloud config update.
     */
    private BroadcastReceiver mIPLReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.mi.android.globalpersonalassistant.action_ipl_before_close_second_screen")) {
                getAssistHolderView().readyForCloseSecondScreen();
            } else if (TextUtils.equals(action, "com.mi.android.globalpersonalassistant.action_ipl_update_cloud_config")) {
                IPLUtils.getInstance(context).refreshCache();
            }
        }
    };

    /**
     * True once getInstance has been called, even if onCreate has not run yet.
     */
    public static boolean hasInit() {
        return  sInstance != null;
    }

    /**
     * Double-checked locking: the unsynchronised read avoids locking after creation, and the
     * second check inside the lock stops two threads from each creating an instance.
     */
    public static AssistHolderController getInstance() {
        if (sInstance == null) {
            synchronized (AssistHolderController.class) {
                if (sInstance == null) {
                    sInstance = new AssistHolderController();
                }
            }
        }

        return sInstance;
    }

    private AssistHolderController() {
    }

    /**
     * Binds on a background thread and rechecks mIsInMinusScreen there, so a leave that happens
     * before the task runs skips the bind. The explicit package is needed because Android rejects
     * implicit service intents in bindService.
     */
    private void bindFsGestureService() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                if(AssistHolderController.this.mApp.getAppContext() != null && mIsInMinusScreen) {
                    Intent intent = new Intent("com.android.systemui.fsgesture.FsGestureService");
                    intent.setPackage("com.android.systemui");
                    mFsGestureServiceBinded = AssistHolderController.this.mApp.getAppContext().bindService(intent,
                        mFsGestureServiceConnection, Context.BIND_AUTO_CREATE);
                    PALog.i(TAG, "bindFsGestureService " + mFsGestureServiceBinded);
                } else {
                    PALog.w(TAG, "bindFsGestureService isInMinus = "
                            + mIsInMinusScreen + (mApp.getAppContext() == null ? " context is null!" : ""));
                }
            }
        });
    }

    /**
     * Unbinds only when a bind succeeded, but always clears both fields so a later connection
     * starts from a clean state.
     */
    private void unbindFsGestureService() {
        PALog.i(TAG, "unbindFsGestureService isInMinus = "
                + mIsInMinusScreen + " mFsGestureServiceBinded = " + mFsGestureServiceBinded);
        if (mApp.getAppContext() != null && mFsGestureServiceBinded) {
            mApp.getAppContext().unbindService(mFsGestureServiceConnection);
            PALog.i(TAG, "unbindFsGestureService success!");
        }
        mFsGestureService = null;
        mFsGestureServiceBinded = false;
    }

    /**
     * Forwards the state only when the service is connected and full-screen gestures are on; any
     * failure, including a remote call error, is logged and swallowed.
     */
    public void notifyBackGestureStatus(boolean enable) {
        try {
            boolean isFsGestureOpen = NavBarHelper.getInstance(mApp.getAppContext()).isFullScreenGestureOpen();
            PALog.i(TAG, "notifyBackGestureStatus enable = " + enable + " isFsGestureOpen = "
                    + isFsGestureOpen + (mFsGestureService == null ? " fsGestureService is null!" : ""));
            if (mFsGestureService != null && isFsGestureOpen) {
                mFsGestureService.notifyHomeStatus(enable);
            }
        } catch (Exception e) {
            PALog.e(TAG, "notifyBackGestureStatus", e);
        }
    }

    /**
     * Returns true when the bundle is a settings-driven update and handles it. General or backup
     * settings reload now if in the minus screen, or else set the deferred refresh flag; shortcut
     * settings reload the shortcuts card; card config only sets the flag. Example:
     * {"isFromCardConfig": true} sets mRefreshSource and returns true without touching the view.
     */
    private boolean checkFromSetting(Bundle data) {

        if(data == null)return false;

        // && binds tighter than ||, so either true flag selects this branch.
        if(data.containsKey("isFromSetting") && data.getBoolean("isFromSetting", false) ||
           data.containsKey("isFromBackup") && data.getBoolean("isFromBackup", false)){

            // Outside the minus screen the work is postponed: setRefreshSource(true) is read later
            // through needRefreshSource.
            if(isInMinusScreen()) {
                reLoadMinusScreen();
                refreshDisplayLinkage();
                if (data.getBoolean("isIPLStatusChanged", false)) {
                    mAssistHolderView.notifyIPLStatusChanged();
                }
            }else{
                setRefreshSource(true);
            }
            return true;
        } else if(data.containsKey("isFromShortCutSetting") && data.getBoolean("isFromShortCutSetting", false)){
            if(data.containsKey("isFromAppSuggestSetting") && data.getBoolean("isFromAppSuggestSetting", false)){
                reLoadShortCuts(true, false, false);
            }else if(data.containsKey("isFromQuickAppSetting") && data.getBoolean("isFromQuickAppSetting")){
                reLoadShortCuts(false, true, false);
            }else if(data.containsKey("isFromShortCutCloudControl") && data.getBoolean("isFromShortCutCloudControl", false)){
                reLoadShortCuts(false, false, true);
            }else{
                reLoadShortCuts(false, false, false);
            }

            // Checked independently of the flags above, so it can follow any of the four reloads.
            if(data.getBoolean("isFromMiotDeviceSetting", false)) {
                updateMiotDeviceCardStatus();
            }

            return true;
        } else if(data.containsKey("isFromCardConfig") && data.getBoolean("isFromCardConfig", false)){
            setRefreshSource(true);
            return true;
        }
        return false;
    }

    /**
     * Runs the guide only on the first entry: the preference defaults to true and is set to false
     * before the guide starts, so later entries skip it. The list is first scrolled to position 0.
     */
    private void triggerGuidingOnFirstEnter() {
        AssistHolderContentView holderView = getAssistHolderView();
        if (holderView != null
                && holderView.getContext() != null
                && Preference.getBoolean(holderView.getContext(),
                "key_is_minus_first_show", true)) {
            Preference.setBoolean(holderView.getContext(),
                    "key_is_minus_first_show", false);
            scrollAssistListToPos(0);
            GuidingManager.getInstance().init(getAssistHolderView(), (byte) 1,
                    (byte) 1, System.currentTimeMillis());
        }
    }

    /**
     * Returns true whenever the bundle holds a non-null "_sendHeaderSetting" bundle, even if no
     * update is needed; only a search-visibility change without any background key refreshes the
     * bottom search.
     */
    private boolean checkFromHeaderSetting(Bundle bundle) {
        AssistHolderContentView holderView = getAssistHolderView();
        if (holderView == null) {
            return  false;
        }
        if (bundle!= null && bundle.containsKey("_sendHeaderSetting")) {
            Bundle headerSetting = bundle.getBundle("_sendHeaderSetting");
            if  (headerSetting == null) {
                return false;
            }

            // Background changes need no handling here.
            if (!headerSetting.containsKey("_changeBg")
                    && !headerSetting.containsKey("_cleanBg")
                    && headerSetting.containsKey("_setSearchVisible")) {
                holderView.updateBottomSearch();
            }
            return true;
        }
        return false;
    }

    private boolean mStatusBarContentDarkInLauncher = false;
    private boolean mStatusBarContentDarkInMinus = false;
    private boolean mIsLauncherLightBg = false;

    /**
     * Treats a bundle with "hasLightBgForClock" as entering from home and stores the launcher
     * colour hints. The status-bar hint is taken only when the background colour's alpha byte is
     * 0; a missing colour counts as 0. Example: 0x80FFFFFF has alpha 0x80, so the previous
     * mStatusBarContentDarkInLauncher is kept.
     */
    private boolean checkFromHome(Bundle data) {
        if (data!= null && data.containsKey("hasLightBgForClock")) {
            mIsLauncherLightBg = data.getBoolean("hasLightBgForClock", false);
            int  backgroundColor = 0;
            if (data.containsKey("backgroundColor")) {
                backgroundColor = data.getInt("backgroundColor");
            }
            if ((backgroundColor & 0xFF000000) == 0 && data.containsKey("hasLightBgForStatusBar")) {
                mStatusBarContentDarkInLauncher = data.getBoolean("hasLightBgForStatusBar", false);
            }
            return true;
        }
        return false;
    }


    /**
     * The remote news-flow and shortcut fetches run at most once per CONFIG_CHECK_INTERVAL, while
     * the browser and IPL checks are invoked on every call. Math.abs also triggers a fetch when
     * the clock has moved back by more than the interval. Example: a stamp of 0 makes the elapsed
     * time huge, so the first call fetches.
     */
    private void checkCommonConfig() {
        long timeElapsed = System.currentTimeMillis() - mLastCheckConfigStamp;
        if (Math.abs(timeElapsed) > CONFIG_CHECK_INTERVAL) {
            mLastCheckConfigStamp = System.currentTimeMillis();
            NewsFlowRequest.getNewsFlowConfig(mApp.getAppContext(), "key_news_flow");

            ShortCutsUtils.updateDataFromRemoteConfig(mApp.getAppContext());
        }

        BrowserLaunchConfigUtils.invokeCheckUpdateConfig(mApp.getAppContext());

        // invoke IPL get config.
        IPLUtils.getInstance(mApp.getAppContext()).invokeCheckIPLConfig(mApp.getAppContext());
    }

    /**
     * Requests games data only with a network connection and once the time since the last query,
     * measured in either direction, exceeds the card's pull interval.
     */
    private void loadGamesInfo() {
        boolean isNetWorkConnected = Network.isNetWorkConnected(mApp.getAppContext());
        if (isNetWorkConnected && Math.abs(System.currentTimeMillis() - RecommendGamesCardView.sQueryStamp)
            > RecommendGamesCardView.sPullInterval) {
            RecommendGamesRequest.getGamesInfo(mApp.getAppContext());
        }
    }

    /**
     * Clearing the stamp makes the next update broadcast fetch news-flow config again for the new
     * locale or region.
     */
    public void onLocalOrRegionChanged() {
        clearCheckNewsFlowConfigStamp();
        mAssistHolderView.onLocalOrRegionChanged();
    }

    private void clearCheckNewsFlowConfigStamp() {
        mLastCheckConfigStamp = 0;
    }

    private boolean mRefreshSource;
    private boolean mLaunchRefresh;

    /**
     * The content style is chosen only when the next style is 2 and the Util check passes; the
     * view is reset before the news-flow style is updated to match.
     */
    private void refreshLayout() {
        if(CardManager.sNextStyle == 2 && Util.showTwitterMoments()){
            CardManager.sIsContentStyle = true;
        }else{
            CardManager.sIsContentStyle = false;
        }
        mAssistHolderView.resetView();
        NewsFlowUtils.getInstance(mApp.getAppContext()).updateStyle(CardManager.sIsContentStyle);
    }

    /**
     * mRefresh is set before refreshListView so the list does a forced source update; the map
     * query time is also reset to 0.
     */
    public void reLoadMinusScreen(){
        PALog.i(TAG, "reLoadMinusScreen");
        mRefresh = true;
        refreshListView();
        MapUpdate.resetQueryTime(0);
    }

    /**
     * Card attachment refreshes the list only during a visit.
     */
    public void onAttachedCards(){
        if(mIsInMinusScreen){
            refreshListView();
        }
    }

    /**
     * Deferred-refresh flag; nothing here clears it, so callers reset it through this setter.
     */
    public void setRefreshSource(boolean needRefreshSource){
        this.mRefreshSource = needRefreshSource;
    }

    public boolean needRefreshSource(){
        return this.mRefreshSource;
    }

    /**
     * The receiver is stored before the launch so the result broadcast finds it; a missing
     * activity or launch failure is only logged, and the receiver stays stored.
     */
    public synchronized void startActivityForResult(Intent intent, int requestCode, Bundle options, ActivityResultReceiver r) {
        try {
            mCurrentReceiver = r;
            mApp.getActivity().startActivityForResult(intent, requestCode, options);
        } catch (Exception e) {
            PALog.e(TAG," startActivityForResult " + e.getMessage());
        }
    }

    public boolean isInMinusScreen(){
        return  mIsInMinusScreen;
    }

    /**
     * Records the start time that trackPageEnd uses to measure visit length.
     */
    private void trackPageStart() {
        PALog.i(TAG, "trackPageStart");
        mLastScreenViewTime = System.currentTimeMillis();
        Analysis.trackPageStart(mApp.getAppContext(), mAssistHolderView.getCardViewCount());
        Util.recordHourOfDayAnalytics(mApp.getAppContext(), "hour_" + Util.getTimeIn24Format());
    }

    /**
     * Reports the visit only if one started and the view is still focusable in touch mode.
     * Example: a visit of 800 ms is not over MIN_SESSION_TIME, so "" is sent instead of the card
     * count. The leave notification is sent in every case.
     */
    public void trackPageEnd() {
        PALog.i(TAG, "trackPageEnd");
        if(mLastScreenViewTime != 0 && mAssistHolderView.isFocusableInTouchMode()) {
            if(System.currentTimeMillis() - mLastScreenViewTime > MIN_SESSION_TIME) {
                Analysis.trackPageEnd(mApp.getAppContext(), String.valueOf(mAssistHolderView.getCardViewCount()));
            } else {
                Analysis.trackPageEnd(mApp.getAppContext(), "");
            }
        }

        TransmissionProvider.getInstance(mApp.getAppContext()).invokeService(null, "leave_minus", null, null);
    }

    /**
     * Must run before any broadcast arrives or other method is called, since both fields set here
     * are used without null checks.
     */
    public void onCreate(Context context, AssistHolderContentView content) {
        PALog.i(TAG, "onCreate");
        mApp = AssistantApplication.getInstance(context);
        mAssistHolderView = content;

        initBroadcastOnCreate();
    }

    /**
     * Only a weak reference is kept, so this view may disappear without notice.
     */
    public void onCreate(AssistHolderBgView content) {
        PALog.i(TAG, "AssistHolderBgView onCreate");
        mAssistHolderBgWf = new WeakReference<> (content);
    }

    /**
     * Without a list view nothing happens and mRefresh stays as it is.
     */
    public void refreshListView() {
        if(mAssistHolderView.getListView() != null){
            mAssistHolderView.getListView().updateCardSource(mRefresh);
            mRefresh = false;
        }
    }

    /**
     * Read-and-clear: the first call after a launch-triggered setting update returns true and
     * later calls return false.
     */
    public boolean isLaunchSettingUpdate() {
        boolean lastValue = mLaunchRefresh;
        mLaunchRefresh = false;
        return lastValue;
    }

    public void playAnimation(boolean hideCards) {
        if (mAssistHolderView.getListView() != null) {
            mAssistHolderView.getListView().playAnimation(hideCards);
        }
    }

    /**
     * Asks the service to check the recommend ad switch at most once per day, or when the clock
     * has moved back more than a day.
     */
    private void checkAppRecommendConfig() {

        long timeElapsed = System.currentTimeMillis() - mLastCheckRecommendConfigStamp;
        if (Math.abs(timeElapsed) > APP_RECOMMEND_CONFIG_CHECK_INTERVAL) {
            mLastCheckRecommendConfigStamp = System.currentTimeMillis();
            TransmissionProvider.getInstance(mApp.getAppContext()).invokeService(null, "check_recommend_ad_switch", null, null);
        }
    }

    public void playAnimationForNoteCard(boolean hideCards) {
        if (mAssistHolderView.getListView() != null) {
            mAssistHolderView.getListView().playAnimationForNoteCard(hideCards);
        }
    }

    /**
     * Undoes initBroadcastOnCreate, including the update receiver's local and global
     * registrations, and clears sInitBroadcast; any exception is logged and the rest of the calls
     * are skipped.
     */
    public void unregisterReceiver() {

        try {
            if (mApp != null && mApp.getAppContext() != null) {
                Context context = mApp.getAppContext();
                CardManager.unRegisterCardReceiver(context);
                final LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(context);
                mgr.unregisterReceiver(mMinusScreenViewUpdateReceiver);
                mgr.unregisterReceiver(mMinusScreenViewOnResumeReceiver);
                context.unregisterReceiver(mMinusScreenViewUpdateReceiver);

                context.unregisterReceiver(mListViewAnimationReceiver);
                context.unregisterReceiver(mAppRecommendReceiver);
                context.unregisterReceiver(mRevokeAuthReceiver);
                context.unregisterReceiver(mIPLReceiver);

                NavBarHelper.getInstance(context).unregisterObserver();
                sInitBroadcast = false;
            }
        } catch (Exception e) {
            PALog.e(TAG, "onDestroy " + e.getMessage());
        }
    }

    /**
     * After the news feed shrinks, the display flipper restarts and the IPL views are shown again.
     */
    public void onNewsFeedCardViewShrinkEnd() {
        onDisplayFlipperStart();
        onNewsFeedExpandChangedNotifyIPLVisible(true);
    }

    /**
     * After the news feed expands, the back-gesture state is enabled and the IPL views are hidden.
     */
    public void onNewsFeedCardViewExpandEnd(){
        notifyBackGestureStatus(true);
        onNewsFeedExpandChangedNotifyIPLVisible(false);
    }

    public void onNewsFeedExpandChangedNotifyIPLVisible(boolean expanded) {
        final AssistHolderContentView assistHolderContentView = getAssistHolderView();
        if (assistHolderContentView != null) {
            assistHolderContentView.onNewsFeedExpandChangedNotifyIPLVisible(expanded);
        }
    }

    /**
     * Reconciles the games card type, kept in static CardManager fields, with stored games info on
     * a background thread. The type, or -1 for none, is saved under a key built from region and
     * language. When the type or the enable state disagree, the view is rebuilt on the main
     * thread.
     */
    private void checkGamesCardStatus() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                RecommendGamesInfo info = RecommendGamesUtils.getInstance(mApp.getAppContext()).getGamesInfo();
                boolean needNotified = false;

                if(CardManager.sGamesCardType == -1 || info == null || !CardManager.sGamesCardEnable) {
                    Preference.setInt(mApp.getAppContext(), Preference.PREF_GAMES_CARD_TYPE + Device.getRegion() +  Device.getLanguage(), -1);
                } else {
                    Preference.setInt(mApp.getAppContext(), Preference.PREF_GAMES_CARD_TYPE + Device.getRegion() +  Device.getLanguage(),
                            CardManager.sGamesCardEnable ? CardManager.sGamesCardType : -1);
                }

                // Example: stored info of type 3 while sGamesCardType is 2 changes the type to 3
                // and triggers a rebuild; a disabled card with a type other than -1 also triggers
                // one.
                if((info != null && info.getType().intValue() != CardManager.sGamesCardType) ||
                            (CardManager.sGamesCardType != -1 &&
                                    CardManager.sGamesCardEnable == false) ||
                            (CardManager.sGamesCardType == -1 &&
                                    CardManager.sGamesCardEnable == true) ||
                            info == null && CardManager.sGamesCardType > 0) {
                    CardManager.sGamesCardType = info != null ? info.getType().intValue() : -1;
                    needNotified = true;
                    Preference.setInt(mApp.getAppContext(), Preference.PREF_GAMES_CARD_TYPE + Device.getRegion() +  Device.getLanguage(),
                            CardManager.sGamesCardEnable ? CardManager.sGamesCardType : -1);
                    PALog.d(TAG, " type : " + (info != null ? info.getType().intValue() : -1));
                }

                if(needNotified) {
                    // View work is posted to the main thread; sNeedRefreshLayout is cleared
                    // because resetView has already rebuilt the layout.
                    ThreadDispatcher.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mAssistHolderView.resetView();
                            TransmissionProvider.getInstance(mApp.getAppContext()).invokeService(new String[]{null}, "clear_card_enabled_cache", null, null);
                            mAssistHolderView.updateSearchCard();
                            CardManager.sNeedRefreshLayout = false;
                        }
                    });
                }

            }
        });
    }

    /**
     * The expanded note card is inflated even outside the minus screen, but the note is only
     * expanded during a visit.
     */
    public void expandNoteBoardCardView(NoteboardCardView holderItem) {
        if (mAssistHolderView != null && mAssistHolderView.inflateExpandNoteCard() != null) {
            if (mIsInMinusScreen) {
                mAssistHolderView.getExpandNoteCard().expandNoteBoardCardView(holderItem);
            }
        }
    }

    /**
     * Registration happens only when onCreate has set the application and the static flag is
     * clear. The application context keeps the receivers independent of any single activity, and
     * the update action is registered both locally and globally so either kind of sender reaches
     * the same receiver.
     */
    public void initBroadcastOnCreate() {
        if (mApp != null && mApp.getAppContext() != null  && !sInitBroadcast) {

            final Context context = mApp.getAppContext().getApplicationContext();
            CardManager.registerCardReceiver(context);
            final LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(context);
            mgr.registerReceiver(mMinusScreenViewUpdateReceiver, new IntentFilter("miui.intent.action.MINUS_SCREEN_UPDATE"));
            mgr.registerReceiver(mMinusScreenViewOnResumeReceiver, new IntentFilter("miui.intent.action.MINUS_SCREEN_ONRESUME"));
            context.registerReceiver(mMinusScreenViewUpdateReceiver, new IntentFilter("miui.intent.action.MINUS_SCREEN_UPDATE"));
            context.registerReceiver(mListViewAnimationReceiver, new IntentFilter("miui.intent.action.MINUS_SCREEN_PLAY_ANIMATION"));
            context.registerReceiver(mAppRecommendReceiver, new IntentFilter("com.mi.android.globalpersonalassistant.app_recommend_switch"));
            context.registerReceiver(mRevokeAuthReceiver, new IntentFilter("com.mi.android.globalpersonalassistant.gdpr_revoke_authorization"));
            IntentFilter iplFilter = new IntentFilter();
            iplFilter.addAction("com.mi.android.globalpersonalassistant.action_ipl_before_close_second_screen");
            iplFilter.addAction("com.mi.android.globalpersonalassistant.action_ipl_update_cloud_config");
            context.registerReceiver(mIPLReceiver, iplFilter);

            // Register the install receiver and the nav bar observer in a background thread.
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    PackageInstallReceiver.getInstance(context).registerInstallReceiver();
                    NavBarHelper.getInstance(context).registerObserver();
                }
            });
            // Set right after scheduling, so the install receiver and nav bar observer may still
            // be registering when this returns.
            sInitBroadcast = true;
        }
    }

    public AssistHolderContentView getAssistHolderView() {
        return mAssistHolderView;
    }

    public AssistHolderBgView getAssistHolderBg() {
        return  mAssistHolderBgWf != null ? mAssistHolderBgWf.get() : null;
    }

    public void updateBottomSearch(boolean copyIcon) {
        AssistHolderContentView holderView = getAssistHolderView();
        if (holderView != null && holderView.getBottomSearch() != null) {
            holderView.getBottomSearch().startAlphaAnim(copyIcon);
        }
    }

    /**
     * Returns false when the view or display card is not available yet, so callers can retry.
     */
    public boolean setDisplayCardPadding(int paddingTop) {
       AssistHolderContentView holderView = getAssistHolderView();
        if (holderView != null && holderView.getDisplayCard() != null) {
            holderView.getDisplayCard().setPaddingTop(paddingTop);
            return true;
        }
        return false;
    }

    /**
     * Moves the background by the same dy as the list so both stay in step.
     */
    public void scrollAssistBg(int dy) {
        AssistHolderBgView holderBg = getAssistHolderBg();
        if (holderBg != null) {
            holderBg.scrollWithAssitList(dy);
        }
    }

    /**
     * Returns whether the scroll was applied; false when the view or list is missing.
     */
    public boolean scrollAssistListBy(int dy) {
        AssistHolderContentView holderView = getAssistHolderView();
        if (holderView != null && holderView.getListView() != null) {
            holderView.getListView().scrollListBy(dy);
            return true;
        }
        return false;
    }

    public void scrollAssistListToPos(int position) {
        AssistHolderContentView holderView = getAssistHolderView();
        if (holderView != null && holderView.getListView() != null) {
            holderView.getListView().setSelection(position);
        }
    }

    /**
     * All three shortcut-state queries return false when no content view is set.
     */
    public boolean isShortCutsExpanded() {
        AssistHolderContentView holderView = getAssistHolderView();
        if(holderView != null) {
            return holderView.isExpanded();
        }
        return false;
    }

    public boolean isShortCutsShrinked() {
        AssistHolderContentView holderView = getAssistHolderView();
        if(holderView != null) {
            return holderView.isShrinked();
        }
        return false;
    }

    public boolean isShortCutsExpanding() {
        AssistHolderContentView holderView = getAssistHolderView();
        if(holderView != null) {
            return holderView.isExpanding();
        }
        return false;
    }

    /**
     * Flags are tested in priority order: app suggest, then quick app, then a full card update
     * that carries the cloud-control flag.
     */
    private void reLoadShortCuts(boolean isFromAppSuggestSetting, boolean isFromQuickAppSetting, boolean isFromShortCutCloudControl) {
        AssistHolderContentView holderView = getAssistHolderView();

        if (holderView != null && holderView.getShortCutsCard() != null) {
            if(isFromAppSuggestSetting) {
                holderView.getShortCutsCard().updateAppSuggest();
            } else if(isFromQuickAppSetting) {
                holderView.getShortCutsCard().updateQuickApp();
            }

            else {
                holderView.getShortCutsCard().updateCard(true, isFromShortCutCloudControl);
            }
        }
    }

    private void refreshDisplayLinkage() {
        AssistHolderContentView holderView = getAssistHolderView();
        if (holderView != null && holderView.getDisplayCard() != null) {
            holderView.getDisplayCard().refreshLinkageFlipper();
        }
    }


    public void refreshIPLFloatViewVisibility() {
        AssistHolderContentView holderView = getAssistHolderView();
        if (holderView != null) {
            holderView.refreshIPLFloatViewVisibility(false);
        }
    }


    private void updateMiotDeviceCardStatus() {
        AssistHolderContentView holderView = getAssistHolderView();
        if (holderView != null && holderView.getShortCutsCard() != null) {
            holderView.getShortCutsCard().updateMiotDeviceCardStatus();
        }
    }

    public boolean isLauncherLightBg() {
        return mIsLauncherLightBg;
    }

    public boolean getStatusBarContentDarkInLauncher() {
        return  mStatusBarContentDarkInLauncher;
    }

    public boolean getStatusBarContentDarkInMinus() {
        return  mStatusBarContentDarkInMinus;
    }

    /**
     * A header background, if any, sets the minus-screen status bar mode from how light it is;
     * otherwise the launcher's value is used.
     */
    public void updateStatusBarContentDarkInMinus() {
        if (hasAssistHeaderBg()) {
            mStatusBarContentDarkInMinus =  isAssistHeaderBgLight();
        } else {
            mStatusBarContentDarkInMinus = mStatusBarContentDarkInLauncher;
        }
    }

    /**
     * False when no background view was registered or it has been collected.
     */
    public boolean hasAssistHeaderBg() {
        return mAssistHolderBgWf !=null && mAssistHolderBgWf.get() != null ? mAssistHolderBgWf.get().hasHeaderBg() :  false;
    }

    public boolean isAssistHeaderBgLight() {
        return mAssistHolderBgWf !=null && mAssistHolderBgWf.get() != null ? mAssistHolderBgWf.get().isHeaderBgLight() :  false;
    }

    /**
     * Reads mIsInMinusScreen, so callers set that flag before calling: inside, the status bar
     * follows the minus-screen mode; outside, it is shown again and its mode restored.
     */
    public void changeStatusBarMode() {
        if (mIsInMinusScreen) {
            updateStatusBarContentDarkInMinus();
            StatusBarUtil.changeBGMode(mApp.getActivity(), mStatusBarContentDarkInMinus, false);
        } else {
            StatusBarUtil.hideStatusBar(mApp.getActivity(), false);
            StatusBarUtil.resetBGMode(mApp.getActivity());
        }
    }

    public void onDisplayFlipperStop() {
        AssistHolderContentView holderContentView = getAssistHolderView();
        if (holderContentView != null && holderContentView.getDisplayCard() != null) {
            holderContentView.getDisplayCard().onDisplayFlipperStop();
        }
    }

    public void onDisplayFlipperStart() {
        AssistHolderContentView holderContentView = getAssistHolderView();
        if (holderContentView != null && holderContentView.getDisplayCard() != null) {
            holderContentView.getDisplayCard().onDisplayFlipperStart();
        }
    }

    /**
     * Plain accessor for the public field mBlockClosePanel, which can also be written directly.
     */
    public boolean isBlockClosePanel() {
        return mBlockClosePanel;
    }

    public void setBlockClosePanel(boolean blockClosePanel) {
        mBlockClosePanel = blockClosePanel;
    }
}
