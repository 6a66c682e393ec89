/*
 * Shows the user's shortcut functions as a card of two horizontal rows, and hosts a full-screen
 * list of all shortcut groups that the card grows into. Each data load is split in two: a
 * worker-side method queries ShortCutsItem or settings, then posts a refresh runnable that applies
 * the result to the views. Every runnable reaches the card only through a WeakReference and does
 * nothing once the view is gone. An ExpandDetectorLayout bound through bindExpandDetector drives
 * the expand and shrink callbacks, which move margins and alphas and restore status-bar state,
 * with mExpandState recording the phase. Analytics events are sent on impressions, expand and
 * shrink transitions, and item clicks, and the updating flags hold impression tracking back until
 * the data has arrived.
 */
package com.miui.home.launcher.assistant.ui.view.shortcuts;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.model.QuickStartFunctionGroup;
import com.mi.android.globalpersonalassistant.util.CardStatusUtil;
import com.miui.home.launcher.assistant.util.Device;
import com.mi.android.globalpersonalassistant.util.StatusBarUtil;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.QuickAppHistoryBean;
import com.miui.home.launcher.assistant.module.SuggestResponse.AppBean;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.module.receiver.PackageInstallReceiver;
import com.miui.home.launcher.assistant.shortcuts.ShortCutsItem;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.miui.home.launcher.assistant.ui.GuidingManager;
import com.miui.home.launcher.assistant.ui.adapter.ShortCutsAdapter;
import com.miui.home.launcher.assistant.ui.adapter.ShortCutsExpandAdapter;
import com.miui.home.launcher.assistant.ui.view.AssistHolderContentView;
import com.miui.home.launcher.assistant.ui.view.BottomSearchView;
import com.miui.home.launcher.assistant.ui.widget.AssistOnScrollListener;
import com.miui.home.launcher.assistant.ui.widget.ExpandDetectorLayout;
import com.miui.home.launcher.assistant.ui.widget.ListLayout;
import com.miui.home.launcher.assistant.ui.widget.RoundedFrameLayout;
import com.miui.home.launcher.assistant.ui.widget.SideSlipDetector;
import com.miui.home.launcher.assistant.util.DisplayUtil;
import com.miui.home.launcher.assistant.util.QuickAppUtil;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShortCutsCardView extends FrameLayout
        implements ExpandDetectorLayout.OnExpandLayoutListener {

    /**
     * Used as the log tag, and also passed as a source argument in the click and expand-status
     * tracking events.
     */
    public static final String TAG = "ShortCutsCardView";

    /**
     * Phases of the expand/shrink gesture; onExpandEnd and onShrinkEnd read the previous phase to
     * decide which page event, if any, to send.
     */
    private enum State {
        EXPAND_START, EXPAND_END, SHRINK_START, SHRINK_END;
    }

    private Context mContext;

    /**
     * Last non-null user shortcut list given to refreshShortcuts; it is reused to query app
     * suggestions and all shortcut groups, and as the impression-tracking snapshot.
     */
    private List<FunctionLaunch> mUserData;
    private List<QuickStartFunctionGroup> mAllData;

    private LinearLayout mShrinkLayout;
    private ImageView mExpandIndicator;
    private ImageView mShortCutsIcon;
    private TextView mShortCutsTitle;
    /**
     * The first row receives the first four filled entries and the second row receives the rest,
     * so together they show the whole filled list.
     */
    private ListLayout mShortCutsList;
    private ListLayout mShortCutsList2;

    private ShortCutsAdapter mShortCutsAdapter;
    private ShortCutsAdapter mShortCutsAdapter2;

    private ExpandDetectorLayout mExpandDetector;
    private RoundedFrameLayout mExpandLayout;
    private FrameLayout mExpandContainer;
    private ListView mExpandList;
    private ShortCutsExpandAdapter mExpandAdapter;
    private View mExpandStatusBarHolderView;
    private ExpandShortCutsSelectedView mSelectedContainer;
    private AssistOnScrollListener mExpandOnScrollListener;
    private ImageView mBlurBgView;
    private Bitmap mBluredBg;

    /**
     * Last observed height of mShrinkLayout, kept so the detector is told only when the height
     * really changes.
     */
    private int mShortCutsListHeight;

    private State mExpandState;
    private HeaderCardStatusObserver mHeaderCardStatusObserver;

    /**
     * Becomes true after the first all-shortcuts load request, so later ordinary refreshes skip
     * that heavier query unless settings or cloud control asked for it.
     */
    private boolean mHasPreLoadAllShortCuts;

    /**
     * Set in updateCard and cleared once refreshShortCutsRun finishes; mTrackShortCuts keeps
     * re-posting itself while this is true.
     */
    private boolean mIsShortCutsUpdating;
    private boolean mIsAppSuggestUpdating;
    /**
     * True while an all-shortcuts query is in flight; onExpandEnd checks it so it does not submit
     * a second identical load.
     */
    private boolean mIsAllShortCutsUpdating;

    /**
     * Status-bar content darkness captured when expansion ends, and handed back to StatusBarUtil
     * when shrinking starts.
     */
    private boolean mOriginalStatusBarContentDark;
    /**
     * Chooses between two animations: keeping the shortcut row in place so it slides into the
     * selected list, or fading the whole shrink layout out.
     */
    private boolean mIsKeepLineAnim;

    /**
     * Vertical distance from the first shortcut row to the selected-shortcuts list inside the
     * expanded header, recomputed at each expand and shrink start.
     */
    private int mShrinkDownDy;
    private int mInitRadius;
    private int mShrinkLayoutTop;
    /**
     * Expanded container height minus shrink layout height; isKeepLineAnim rejects any
     * mShrinkDownDy above this bound.
     */
    private int mMaxShrinkDownDy;
    private int mCardPaddingLeft;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Only consulted while the detector reports the card as expanded, so side swipes are handled
     * only in the expanded list.
     */
    private SideSlipDetector mSideSlipDetector;
    /**
     * Factor 5 makes getInterpolation return input to the tenth power, so the expand arrow fades
     * very quickly once the gesture starts.
     */
    private AccelerateInterpolator mAppSuggestInterpolator;

    /**
     * Invalidates the first-row adapter and the selected-shortcuts view after any package change,
     * so their items are rebuilt.
     */
    private PackageInstallReceiver.OnPackageChangeListener mOnPackageChageListener =
            new PackageInstallReceiver.OnPackageChangeListener() {

        @Override
        public void onAppChanged(String action, String packageName, boolean cardShown) {
            PALog.i(TAG, "onAppChanged " + packageName);
            if (mShortCutsAdapter != null) {
                mShortCutsAdapter.notifyDataSetChanged();
            }
            if (mSelectedContainer != null) {
                mSelectedContainer.notifyDataChanged();
            }
        }

    };

    /**
     * Registers the package listener with the PackageInstallReceiver singleton and caches the
     * corner radius and left padding that onLayoutExpand interpolates toward zero.
     */
    public ShortCutsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        PackageInstallReceiver.getInstance(mContext)
                .addUpdateListener(mOnPackageChageListener);
        mInitRadius = context.getResources().getDimensionPixelOffset(
                com.miui.internal.R.dimen.card_bg_radius);
        mCardPaddingLeft = mContext.getResources()
                .getDimensionPixelSize(com.miui.internal.R.dimen.assist_content_padding);
        mScreenHeight = Device.getRealDisplayHeightWithoutNav(context);
        mSideSlipDetector = new SideSlipDetector(context, this);
        mAppSuggestInterpolator = new AccelerateInterpolator(5);
    }

    /**
     * Each attach sends impressions again; both tracking methods return early unless the holder
     * reports the minus screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        trackShortCutsShow();
        trackAppSuggestShow();
    }

    @Override
    protected void onFinishInflate() {
        PALog.i(TAG, "onFinishInflate");
        super.onFinishInflate();
        // Child views exist only after inflation, so all findViewById lookups happen here rather
        // than in the constructor.
        initView();
    }

    private void initView() {
        initShrinkLayout();
        initExpandLayout();
    }

    /**
     * Both rows share one click listener; their adapters start with null data until
     * refreshShortcuts supplies the filled list.
     */
    private void initShrinkLayout() {
        mShrinkLayout = (LinearLayout) findViewById(R.id.shrink_layout);
        mExpandIndicator = (ImageView) findViewById(R.id.expand_indicator);
        mShortCutsIcon = (ImageView) findViewById(R.id.shortcuts_icon);
        mShortCutsIcon.setImageResource(R.drawable.s_launch);
        mShortCutsTitle = (TextView) findViewById(R.id.shortcuts_title);

        mShortCutsList = (ListLayout) findViewById(R.id.shortcuts);
        mShortCutsList.setOrientation(LinearLayout.HORIZONTAL);
        mShortCutsAdapter = new ShortCutsAdapter(mContext, null);
        mShortCutsList.setAdapter(mShortCutsAdapter);
        mShortCutsAdapter.setOnItemClickListener(mShortCutsClickListener);

        mShortCutsList2 = (ListLayout) findViewById(R.id.shortcuts2);
        mShortCutsList2.setOrientation(LinearLayout.HORIZONTAL);
        mShortCutsAdapter2 = new ShortCutsAdapter(mContext, null);
        mShortCutsList2.setAdapter(mShortCutsAdapter2);
        mShortCutsAdapter2.setOnItemClickListener(mShortCutsClickListener);

        // When the card height changes, for example when the second row turns GONE, the detector
        // is told so its shrink height stays in sync with the real card.
        mShrinkLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                int newHeight = bottom - top;
                if (mShortCutsListHeight != newHeight) {
                    // mExpandDetector is used here without a null check, so bindExpandDetector has
                    // to run before the shrink layout's first layout, when the height first
                    // changes from 0.
                    mExpandDetector.updateShrinkHeight();
                }
                mShortCutsListHeight = newHeight;
            }
        });
    }

    /**
     * The expand layout starts at height 0 and INVISIBLE, and its container is sized to the full
     * display width and the height without navigation bar, so the expanded list can cover the
     * screen.
     */
    private void initExpandLayout() {
        mExpandLayout = (RoundedFrameLayout) findViewById(R.id.expand_layout);
        updateExpandLayoutHeight(0);
        mExpandContainer = (FrameLayout) findViewById(R.id.expand_container);
        int height = Device.getRealDisplayHeightWithoutNav(mContext);
        ViewGroup.LayoutParams layoutParams = mExpandContainer.getLayoutParams();
        layoutParams.width = Device.getDisplayWidth(mContext);
        layoutParams.height = height;
        mExpandContainer.setLayoutParams(layoutParams);
        mExpandList = (ListView) findViewById(R.id.expand_list);
        mExpandAdapter = new ShortCutsExpandAdapter(mContext);
        mExpandList.setAdapter(mExpandAdapter);

        // Header views appear in the order they are added: the status-bar spacer (only when the
        // status bar has a height), then the headline, then the selected-shortcuts view.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
        if (statusBarHeight > 0) {
            mExpandStatusBarHolderView = new View(mContext);
            AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            mExpandStatusBarHolderView.setLayoutParams(mParams);
            mExpandStatusBarHolderView.setBackgroundResource(R.color.shortcuts_expand_header_bg);
            mExpandList.addHeaderView(mExpandStatusBarHolderView);
            // The observer is only created together with the spacer whose background it resets.
            mHeaderCardStatusObserver = new HeaderCardStatusObserver();
        }

        LinearLayout headerShortCutsLine = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.card_view_shortcuts_expand_header_shortcuts_headline, null);
        mExpandList.addHeaderView(headerShortCutsLine);

        mSelectedContainer = (ExpandShortCutsSelectedView) LayoutInflater.from(mContext)
                .inflate(R.layout.card_view_shortcuts_expand_header_selected_shortcuts, null);
        mExpandList.addHeaderView(mSelectedContainer);
        mExpandOnScrollListener = new AssistOnScrollListener(mContext);
        mExpandList.setOnScrollListener(mExpandOnScrollListener);

        mBlurBgView = (ImageView) findViewById(R.id.blur_bg);
    }

    /**
     * Queues the user shortcut load and marks both shortcut and suggestion data as updating, so
     * delayed impression tracking waits for fresh content; settings-triggered updates skip the
     * quick-app reload and the re-tracking.
     */
    public void updateCard(boolean isFromSetting, boolean isFromCloudControl) {
        PALog.i(TAG, "updateCard isFromSetting = " + isFromSetting
                + " isFromCloudControl = " + isFromCloudControl);
        ThreadDispatcher.submitRunnable(new UpdateShortCutsRunnable(this, isFromSetting,
                isFromCloudControl));
        mIsShortCutsUpdating = true;
        mIsAppSuggestUpdating = true;
        if (!isFromSetting) {
            updateQuickApp();
            if (isAttachedToWindow()) {
                trackShortCutsShow();
                trackAppSuggestShow();
            }
        }
    }

    /**
     * Runs from UpdateShortCutsRunnable, which updateCard hands to
     * ThreadDispatcher.submitRunnable; it also reads the app-suggest switch so the main-thread
     * refresh knows whether to load suggestions.
     */
    protected void updateShortCutsRun(boolean isFromSetting, boolean isFromCloudControl) {
        List<FunctionLaunch> userShortcuts = ShortCutsItem.getInstance(mContext)
                .queryUserShortcuts();
        mIsAppSuggestOpen = isAppSuggestOpen();
        ThreadDispatcher.postToMainThread(new RefreshShortCutsRunnable(this, userShortcuts,
                isFromSetting, isFromCloudControl));
    }

    /**
     * Clears the shortcut updating flag even when refreshShortcuts returns early on a null list,
     * so mTrackShortCuts stops polling.
     */
    protected void refreshShortCutsRun(List<FunctionLaunch> userShortcuts,
                                       boolean isFromSetting, boolean isFromCloudControl) {
        refreshShortcuts(userShortcuts, isFromSetting, mIsAppSuggestOpen, isFromCloudControl);
        mIsShortCutsUpdating = false;
    }

    /**
     * A null list keeps the old rows unchanged. The filled list is split at index four: 7 filled
     * entries give a first row of 4 and a second row of 3. subList(0, 4) throws
     * IndexOutOfBoundsException if the filled list has fewer than four entries.
     */
    private void refreshShortcuts(List<FunctionLaunch> userShortcuts, boolean isFromSetting,
                                  boolean isSupport, boolean isFromCloudControl) {
        PALog.i(TAG, "refreshShortcuts " + userShortcuts);
        if (userShortcuts == null) {
            return;
        }
        mUserData = userShortcuts;
        List<FunctionLaunch> fillShortCuts =
                ShortCutsItem.getInstance(mContext).fillUserShortcuts(mUserData);
        mShortCutsAdapter.setData(fillShortCuts == null ? null : fillShortCuts.subList(0, 4));
        mShortCutsAdapter.notifyDataSetChanged();
        mShortCutsAdapter2.setData(fillShortCuts != null
                ? fillShortCuts.subList(4, fillShortCuts.size())
                : null);
        mShortCutsAdapter2.notifyDataSetChanged();
        // Visibility uses the unfilled user list, so a user with 3 own shortcuts hides the second
        // row even if the filled list is longer.
        mShortCutsList2.setVisibility(mUserData.size() <= 4 ? View.GONE : View.VISIBLE);
        mSelectedContainer.updateView(fillShortCuts);

        updateAppSuggest(isSupport);
        PALog.i(TAG, "refreshShortCuts isFromCloudControl = " + isFromCloudControl +
                " hasPreLoad = " + mHasPreLoadAllShortCuts + " isFromSetting = " + isFromSetting);
        // All shortcut groups load on the first refresh; after that only cloud-control or settings
        // triggers reload them.
        if (!mHasPreLoadAllShortCuts || isFromCloudControl || isFromSetting) {
            updateAllShortcuts(isFromCloudControl);
            mHasPreLoadAllShortCuts = true;
        }
    }

    /**
     * Public entry that starts the two-phase flow with needCheck true: the worker reads the
     * switch, the main thread calls updateAppSuggest(open), and only an open switch submits the
     * actual suggestion query.
     */
    public void updateAppSuggest() {
        ThreadDispatcher.submitRunnable(new UpdateAppSuggestRunnable(this, true));
    }

    /**
     * A closed switch goes straight to refreshAppSuggestRun(null), which clears the updating flag
     * and collapses the expand layout.
     */
    private void updateAppSuggest(boolean isSupport) {
        if (!isSupport) {
            refreshAppSuggestRun(null);
            return;
        }
        ThreadDispatcher.submitRunnable(new UpdateAppSuggestRunnable(this, false));
    }

    /**
     * The parameter is the runnable's needCheck flag. When true it only reads the switch and posts
     * back a not-ready refresh. When false it queries suggestions against the current user
     * shortcuts and posts them as ready data.
     */
    private void updateAppSuggestRun(boolean isSupport) {
        if (isSupport) {
            mIsAppSuggestOpen = isAppSuggestOpen();
            ThreadDispatcher.postToMainThread(new RefreshAppSuggestRunnable(this, false,
                    mIsAppSuggestOpen, null));
        } else {
            List<AppBean> appSuggests = ShortCutsItem.getInstance(mContext)
                    .queryAppSuggest(mUserData);
            ThreadDispatcher.postToMainThread(new RefreshAppSuggestRunnable(this, true, true,
                    appSuggests));
        }
    }

    /**
     * Clears the updating flag first so tracking can proceed even when there is nothing to show;
     * an empty result resets the expand layout height only while the detector is shrunk, so an
     * open expanded page is left alone.
     */
    private void refreshAppSuggestRun(List<AppBean> appSuggests) {
        mIsAppSuggestUpdating = false;
        if (appSuggests == null || appSuggests.size() == 0) {
            if (mExpandDetector != null && mExpandDetector.isShrinked()) {
                updateExpandLayoutHeight(0);
            }
            return;
        }
        mAppSuggest = appSuggests;
    }

    /**
     * Sets the expand layout height to the given value, touching layout params only when the
     * height differs, and always leaves the layout INVISIBLE until onExpandStart shows it.
     */
    private void updateExpandLayoutHeight(int appSuggestSize) {
        if (mExpandLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mExpandLayout.getLayoutParams();
        if (layoutParams.height != appSuggestSize) {
            layoutParams.height = appSuggestSize;
            mExpandLayout.setLayoutParams(layoutParams);
        }
        mExpandLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Same two-phase pattern as the app suggestions: UpdateQuickAppRunnable with needCheck true
     * first reads the quick-app switch on the worker side.
     */
    public void updateQuickApp() {
        ThreadDispatcher.submitRunnable(new UpdateQuickAppRunnable(this, true));
    }

    private void updateQuickApp(boolean isSupport) {
        if (!isSupport) {
            refreshQuickApp(null);
            return;
        }
        ThreadDispatcher.submitRunnable(new UpdateQuickAppRunnable(this, false));
    }

    /**
     * With needCheck false it reads quick-app histories only when QuickAppUtil reports history
     * support, otherwise it posts a null list as ready data.
     */
    public void updateQuickAppRun(boolean isSupport) {
        if (isSupport) {
            mIsQuickAppOpen = isQuickAppOpen();
            ThreadDispatcher.postToMainThread(new RefreshQuickAppRunnable(this, false,
                    mIsQuickAppOpen, null));
        } else {
            List<QuickAppHistoryBean> quickApps = null;
            if (QuickAppUtil.isSupportHistory(mContext)) {
                quickApps = QuickAppUtil.getHistories(mContext, 0, 6);
            }
            ThreadDispatcher.postToMainThread(new RefreshQuickAppRunnable(this, true, true, quickApps));
        }
    }

    private void refreshQuickApp(List<QuickAppHistoryBean> quickApps) {

    }

    public void updateMiotDeviceCardInfo() {
    }

    public void updateMiotDeviceCardStatus() {
    }

    /**
     * The flag is raised before submitting, so an onExpandEnd arriving while the query runs does
     * not queue a duplicate.
     */
    private void updateAllShortcuts(boolean isFromCloudControl) {
        mIsAllShortCutsUpdating = true;
        ThreadDispatcher.submitRunnable(new UpdateAllShortCutsRunnable(this, isFromCloudControl));
    }

    /**
     * Queries groups using the current user shortcuts and the cloud-control flag, then posts the
     * result to the main thread.
     */
    private void updateAllShortCutsRun(boolean isFromCloudControl) {
        List<QuickStartFunctionGroup> allShortcuts = ShortCutsItem.getInstance(mContext)
                .queryAllShortcuts(mUserData, isFromCloudControl);
        ThreadDispatcher.postToMainThread(new RefreshAllShortCutsRunnable(this, allShortcuts));
    }

    /**
     * Clears the in-flight flag even for a null result; null keeps the previously shown groups in
     * the expanded list.
     */
    private void refreshAllShortcutsRun(List<QuickStartFunctionGroup> allShortcuts) {
        mIsAllShortCutsUpdating = false;
        if (allShortcuts == null) {
            return;
        }
        mAllData = allShortcuts;

        mExpandAdapter.setData(mAllData);
        mExpandAdapter.notifyDataSetChanged();
    }

    @Override
    public int getShrinkLayoutTop() {
        return getTop();
    }

    @Override
    public int getShrinkLayoutHeight() {
        if (mShrinkLayout == null) {
            return 0;
        }
        return mShrinkLayout.getHeight();
    }

    @Override
    public int getShrinkLayoutWidth() {
        return mShrinkLayout.getWidth();
    }

    /**
     * Applies one frame of the expand or shrink. The corner radius is mInitRadius times (1 -
     * ratio) and the list alpha equals ratio. The container top margin is -desDy times (1 - ratio)
     * and the shrink layout top margin is desDy times ratio, so with desDy 300 and ratio 0.5 both
     * move by 150 pixels in opposite directions. The left margin likewise goes from minus the card
     * padding to 0.
     */
    @Override
    public void onLayoutExpand(float ratio, int targetHeight, int targetWidth, int expandDetectorTop) {
        PALog.d(TAG, "onLayoutExpand ratio = " + ratio + " targetHeight = " + targetHeight
                + " targetWidth = " + targetWidth + " isKeepLineAnim = " + mIsKeepLineAnim);
        ViewGroup.LayoutParams layoutParams = mExpandLayout.getLayoutParams();
        layoutParams.height = targetHeight;
        layoutParams.width = targetWidth;

        mExpandLayout.setRadius(mInitRadius * (1 - ratio), false);
        mExpandLayout.setLayoutParams(layoutParams);
        mExpandList.setAlpha(ratio);

        // Keep-line mode slides by the distance to the selected list; otherwise it slides by the
        // card's own top offset.
        int desDy = mIsKeepLineAnim ? mShrinkDownDy : mShrinkLayoutTop;
        int leftMargin = (int) (-mCardPaddingLeft * (1 - ratio));
        PALog.d(TAG, "onLayoutExpand marginLeft = " + leftMargin + " topMargin = " + desDy);
        MarginLayoutParams containerParams = (MarginLayoutParams) mExpandContainer.getLayoutParams();
        containerParams.leftMargin = leftMargin;
        containerParams.topMargin = -(int) (desDy * (1 - ratio));
        mExpandContainer.setLayoutParams(containerParams);
        if (desDy > 0) {
            MarginLayoutParams shrinkLayoutParams = (MarginLayoutParams) mShrinkLayout.getLayoutParams();
            shrinkLayoutParams.topMargin = (int) (desDy * ratio);
            mShrinkLayout.setLayoutParams(shrinkLayoutParams);
        }
        // In keep-line mode the arrow fades over ratio 0 to 0.4 through the accelerate curve: at
        // ratio 0.2 the zoom is 0.5 and the alpha is 0.5 to the tenth power, about 0.001. Title
        // and icon fade linearly over 0 to 0.3, giving alpha 0.5 at ratio 0.15.
        if (mIsKeepLineAnim) {
            if (ratio <= ARROW_DISAPPEAR_RATIO) {
                float arrowAnimRatio = getZoomRatio(ratio, ARROW_DISAPPEAR_RATIO);
                float alpha = mAppSuggestInterpolator.getInterpolation(1 - arrowAnimRatio);
                mExpandIndicator.setAlpha(alpha);
            } else {
                mExpandIndicator.setAlpha(0f);
            }
            if (ratio <= ICON_DISAPPEAR_RATIO) {
                float iconAnimRatio = getZoomRatio(ratio, ICON_DISAPPEAR_RATIO);
                mShortCutsTitle.setAlpha(1 - iconAnimRatio);
                mShortCutsIcon.setAlpha(1 - iconAnimRatio);
            } else {
                mShortCutsTitle.setAlpha(0f);
                mShortCutsIcon.setAlpha(0f);
            }
        } else {
            PALog.i(TAG, "onLayoutExpand is not keepLineAnim");
            mShortCutsTitle.setAlpha(1f);
            mShortCutsIcon.setAlpha(1f);
            mExpandIndicator.setAlpha(1f);
            if (ratio <= OTHER_CARDS_DISAPPEAR_RATIO) {
                float otherCardsAnimRatio = getZoomRatio(ratio, OTHER_CARDS_DISAPPEAR_RATIO);
                mShrinkLayout.setAlpha(1 - otherCardsAnimRatio);
            } else {
                mShrinkLayout.setAlpha(0);
            }
        }

        AssistHolderContentView holderView = AssistHolderController
                .getInstance().getAssistHolderView();

        // Pushes the bottom search bar down by its measured height times ratio/0.6, capped at a
        // full height from ratio 0.6 upward; at ratio 0.3 it is moved down by half its height.
        if (holderView != null && holderView.getBottomSearch() != null) {
            BottomSearchView bottomSearchView = holderView.getBottomSearch();
            float bottomSearchRatio = 1;
            if (ratio <= BOTTOM_SEARCH_COME_BACK_RATIO) {
                bottomSearchRatio = getZoomRatio(ratio, BOTTOM_SEARCH_COME_BACK_RATIO);
            }
            bottomSearchView.setTranslationY(bottomSearchView.getMeasuredHeight() * bottomSearchRatio);
        }
    }

    /**
     * Prepares expansion. The container is resized only if the current display size differs from
     * its layout params. The slide metrics are computed before isKeepLineAnim because that method
     * reads them. In keep-line mode the selected list is hidden so the sliding shortcut row stands
     * in for it during the animation.
     */
    @Override
    public void onExpandStart() {
        PALog.d(TAG, "onExpandStart " + mExpandState);
        mExpandLayout.setVisibility(View.VISIBLE);
        mShrinkLayout.setVisibility(VISIBLE);
        if (mShrinkLayout.getBackground() != null) {
            mShrinkLayout.setBackground(null);
        }
        mScreenHeight = Device.getRealDisplayHeightWithoutNav(mContext);
        mScreenWidth = Device.getDisplayWidth(mContext);
        ViewGroup.LayoutParams layoutParams = mExpandContainer.getLayoutParams();
        boolean isChange = false;
        if (layoutParams.height != mScreenHeight) {
            layoutParams.height = mScreenHeight;
            isChange = true;
        }
        if (layoutParams.width != mScreenWidth) {
            layoutParams.width = mScreenWidth;
            isChange = true;
        }
        if (isChange) {
            mExpandContainer.setLayoutParams(layoutParams);
        }

        mShrinkLayoutTop = getShrinkLayoutTop();
        mShrinkDownDy = mSelectedContainer.getListTop() - mShortCutsList.getTop();
        mMaxShrinkDownDy = mExpandContainer.getMeasuredHeight() - mShrinkLayout.getMeasuredHeight();
        mIsKeepLineAnim = isKeepLineAnim();
        PALog.i(TAG, "onExpandStart mShrinkLayoutTop = " + mShrinkLayoutTop
                + " mShrinkDownDy = " + mShrinkDownDy + " mMaxShrinkDownDy = " + mMaxShrinkDownDy
                + " isKeepLineAnim = " + mIsKeepLineAnim);
        if (mIsKeepLineAnim) {
            mSelectedContainer.setListVisibility(View.INVISIBLE);
        } else {
            mSelectedContainer.setListVisibility(View.VISIBLE);
        }
        AssistHolderController.getInstance().onDisplayFlipperStop();
        mExpandState = State.EXPAND_START;
        trackExpandStatus(0);
    }

    /**
     * Finishes expansion: the real selected list replaces the hidden shrink row, and the current
     * status-bar state is recorded before StatusBarUtil is called with !isNight, so the shrink can
     * restore it.
     */
    @Override
    public void onExpandEnd() {
        PALog.d(TAG, "onExpandEnd " + mExpandState);
        mSelectedContainer.setListVisibility(View.VISIBLE);
        mShrinkLayout.setVisibility(GONE);
        AssistHolderController.getInstance().notifyBackGestureStatus(true);
        recordStatusBarState();

        final boolean isNight = DisplayUtil.isDarkMode(getContext());
        StatusBarUtil.updateStatusBar(getContext(), !isNight);

        if (mSelectedContainer != null) {
            mSelectedContainer.onExpandEnd();
        }

        // Only a transition that started as EXPAND_START counts as a page entry, so the stay time
        // starts here and all groups load unless a load is already running.
        if (mExpandState == State.EXPAND_START) {
            mEnterTime = System.currentTimeMillis();
            PALog.d(TAG, "onExpandEnd track page start, hasPreLoadAllShortCuts = "
                    + mHasPreLoadAllShortCuts + " isAllShortCutsUpdating = " + mIsAllShortCutsUpdating);
            trackExpandLayoutShow("page_view_shortcut_start",
                    String.valueOf(ExpandDetectorLayout.ShrinkSource.GESTURE), null);
            if (!mIsAllShortCutsUpdating) {
                updateAllShortcuts(false);
            }
        }
        mExpandState = State.EXPAND_END;
        trackExpandStatus(1);
    }

    /**
     * Recomputes mShrinkDownDy before the second isKeepLineAnim call so the mode uses the list
     * position as the expanded page left it. Keep-line shows the row opaque with the list hidden;
     * otherwise the row starts at alpha 0 and onLayoutExpand fades it in.
     */
    @Override
    public void onShrinkStart() {
        mIsKeepLineAnim = isKeepLineAnim();
        mShrinkDownDy = mSelectedContainer.getListTop() - mShortCutsList.getTop();
        mIsKeepLineAnim = isKeepLineAnim();
        PALog.i(TAG, "onShrinkStart expandState = " + mExpandState
                + " isKeepLineAnim = " + mIsKeepLineAnim + " mShrinkDownDy = " + mShrinkDownDy);
        mShrinkLayout.setVisibility(VISIBLE);
        if (mIsKeepLineAnim) {
            mShrinkLayout.setAlpha(1f);
            mSelectedContainer.setListVisibility(View.INVISIBLE);
        } else {
            mShrinkLayout.setAlpha(0);
        }

        AssistHolderController.getInstance().notifyBackGestureStatus(false);
        StatusBarUtil.updateStatusBar(getContext(), mOriginalStatusBarContentDark);

        mExpandState = State.SHRINK_START;
    }

    /**
     * Resets the list to its first item, then hides the expand layout and restores the card
     * background on the next message-queue pass. A shrink after SHRINK_START reports the stay time
     * since mEnterTime. A shrink after EXPAND_START means the expansion never finished and is
     * reported as a flash.
     */
    @Override
    public void onShrinkEnd(ExpandDetectorLayout.ShrinkSource shrinkSource) {
        PALog.d(TAG, "onShrinkEnd exapndState = " + mExpandState
                + " shrinkSource = " + shrinkSource);
        mExpandList.setSelection(0);
        post(new Runnable() {

            public void run() {
                mExpandLayout.setVisibility(View.INVISIBLE);
                mShrinkLayout.setBackgroundResource(R.drawable.shape_bg_card_content);
            }
        });
        if (mSelectedContainer != null) {
            mSelectedContainer.onShrinkEnd();
        }

        if (mExpandState == State.SHRINK_START) {
            long delta = System.currentTimeMillis() - mEnterTime;
            PALog.d(TAG, "onShrinkEnd track page end");
            trackExpandLayoutShow("page_view_shortcut_end", String.valueOf(shrinkSource),
                    String.valueOf(delta));
        }
        else if (mExpandState == State.EXPAND_START) {
            PALog.d(TAG, "onShrinkEnd track page flash");
            trackExpandLayoutShow("page_view_shortcut_flash", null, null);
        }
        AssistHolderController.getInstance().onDisplayFlipperStart();
        mExpandState = State.SHRINK_END;
    }

    /**
     * If the holder throws, the error is logged and the previously recorded value stays in use for
     * the next restore.
     */
    private void recordStatusBarState() {
        try {
            mOriginalStatusBarContentDark = AssistHolderController
                    .getInstance().getStatusBarContentDarkInMinus();
        } catch (Exception e) {
            PALog.e(TAG, "onExpandStart record original statusbar state", e);
        }
    }

    /**
     * Keep-line animation needs the slide distance within 0 to mMaxShrinkDownDy, the selected view
     * attached, and the expanded list scrolled to the top. For example dy 400 with max 1500 passes
     * the first test, while dy -10 falls back to the fade animation.
     */
    private boolean isKeepLineAnim() {
        PALog.i(TAG, "isKeepLineAnim mShrinkDownDy = " + mShrinkDownDy
                + " mMaxShrinkDownDy = " + mMaxShrinkDownDy
                + " selectedContainer.isAttachedToWindow = " + mSelectedContainer.isAttachedToWindow());
        if (mShrinkDownDy < 0 || mShrinkDownDy > mMaxShrinkDownDy
                || !mSelectedContainer.isAttachedToWindow()) {
            return false;
        }
        if (mExpandOnScrollListener == null) {
            PALog.i(TAG, "isKeepLineAnim expandOnScrollListener is null");
            return false;
        }
        PALog.i(TAG, "isKeepLineAnim isExpandOnTop = " + mExpandOnScrollListener.isOnTop());
        return mExpandOnScrollListener.isOnTop();
    }

    /**
     * Reads the card switch stored under this key through CardStatusUtil; isQuickAppOpen does the
     * same with the quick-app key.
     */
    private boolean isAppSuggestOpen() {
        return CardStatusUtil.getCardStatus(mContext, "key_app_suggest");
    }

    private boolean isQuickAppOpen() {
        return CardStatusUtil.getCardStatus(mContext, "key_quick_app");
    }

    /**
     * Registers this card as the detector's listener; the expand callbacks and the shrink-height
     * updates depend on this binding.
     */
    public void bindExpandDetector(ExpandDetectorLayout expandDetector) {
        mExpandDetector = expandDetector;
        mExpandDetector.setExpandLayoutListener(this);
    }

    /**
     * While expanded, the side-slip detector may claim the gesture; otherwise the parent is
     * allowed to intercept again, so its scrolling keeps working over the card.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mExpandDetector != null && mExpandDetector.isExpanded()) {
            if (mSideSlipDetector.onInterceptTouchEvent(ev)) {
                return true;
            }
        } else if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        triggerGuidingIfNeed();
    }

    /**
     * Starts the guide only when the manager asks for it, the detector is bound, the card is
     * neither expanded nor expanding, and the first row has items; the hole is cut around the
     * shrink layout, and a null rect skips the guide.
     */
    private void triggerGuidingIfNeed() {
        if (GuidingManager.getInstance().needGuiding(getContext(), 1)) {
            if (mExpandDetector != null && !mExpandDetector.isExpanded() && !mExpandDetector.isExpanding()
                    && mShortCutsAdapter.getCount() > 0) {
                Rect rect = GuidingManager.getInstance().calculateHolePos(mShrinkLayout);
                if(rect != null) {
                   GuidingManager.getInstance().startGuiding(rect.left, rect.top, rect.right, rect.bottom);
                }
            }
        }
    }

    /**
     * Posting the runnable rather than tracking directly lets it wait until the shortcut update
     * flag clears.
     */
    private void trackShortCutsShow() {
        if (!AssistHolderController.getInstance().isInMinusScreen()) {
            PALog.d(TAG, "trackShortCutsShow not in minusScreen!");
            return;
        }
        post(mTrackShortCuts);
    }

    private void trackAppSuggestShow() {
        if (!AssistHolderController.getInstance().isInMinusScreen()) {
            PALog.d(TAG, "trackAppSuggestShow not in minusScreen!");
            return;
        }
        PALog.d(TAG, "trackAppSuggestShow isSupport = " + isAppSuggestOpen());
    }

    /**
     * Builds a comma-terminated name list, using the package's app name when the bean has none.
     * Recent installs and default-category beans get prefixes: a recent "Maps" and a default
     * "Clock" give "RecentInstalled_Maps,DefaultSystem_Clock,". Null or empty input, or a null
     * context, gives an empty string.
     */
    private String getAppSuggestItemSequence(List<AppBean> appSuggests) {
        if (appSuggests == null || appSuggests.isEmpty() || mContext == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (AppBean app : appSuggests) {
            if (app == null)
                continue;
            String appName = app.getAppName();
            if (TextUtils.isEmpty(appName)) {
                String packageName = app.getPackageName();
                appName = Util.getAppName(mContext, packageName);
            }
            if (app.isRecentInstalled()) {
                appName = "RecentInstalled" + "_" + appName;
            } else if (TextUtils.equals(app.getCategory(), AppBean.DEFAULT_CATEGORY)) {
                appName = "DefaultSystem" + "_" + appName;
            }
            sb.append(appName + ",");
        }
        return sb.toString();
    }

    /**
     * Joins each shortcut's stats name with a trailing comma; null or empty input gives an empty
     * string.
     */
    private String getShortCutsItemSequence(List<FunctionLaunch> functionLaunches) {
        if (functionLaunches == null || functionLaunches.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (FunctionLaunch functionLaunch : functionLaunches) {
            sb.append(ShortCutsItem.getInstance(mContext).getStatsName(functionLaunch) + ",");
        }
        return sb.toString();
    }

    /**
     * Polls every 200 ms until the shortcut refresh has completed, then submits impression
     * tracking with the current user list.
     */
    private final Runnable mTrackShortCuts = new Runnable() {

        @Override
        public void run() {
            PALog.d(TAG, "trackShortCutsShow after updating content, isShortCutsUpdating = "
                    + mIsShortCutsUpdating);
            if (mIsShortCutsUpdating) {
                postDelayed(this, 200);
            } else {
                ThreadDispatcher.submitRunnable(new TrackShortCutsShowRunnable(
                        ShortCutsCardView.this, mUserData));
            }
        };
    };

    private final Runnable mTrackAppSuggest = new Runnable() {

        @Override
        public void run() {
            PALog.d(TAG, "trackAppSuggestShow after updating content, isAppSuggestUpdating = "
                    + mIsAppSuggestUpdating);
            if (mIsAppSuggestUpdating) {
                postDelayed(this, 200);
            }
        };
    };

    /**
     * Copies the list when it is built, so a later replacement of mUserData does not change what
     * is reported; run sends one card impression and then one imp_shortcut event per non-null
     * shortcut id.
     */
    private static class TrackShortCutsShowRunnable extends BaseRunnable {
        private List<FunctionLaunch> mUserData;

        public TrackShortCutsShowRunnable(ShortCutsCardView view, List<FunctionLaunch> userData) {
            super(view);
            mUserData = userData == null ? null : new ArrayList<FunctionLaunch>(userData);
        }

        @Override
        public void run() {
            ShortCutsCardView cardView = getCardView();
            if (cardView == null) {
                return;
            }
            if (mUserData == null || mUserData.isEmpty()) {
                return;
            }
            Analysis.trackScreenCards(cardView.getContext(), "key_shortcut", 0, 0, "", "", "");
            for (FunctionLaunch shortcut : mUserData) {
                if (shortcut == null) {
                    continue;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("name", shortcut.getId());
                Analysis.trackEvent(cardView.getContext(), "imp_shortcut", map);
            }
        }
    };

    private static class TrackAppSuggestShowRunnable extends BaseRunnable {
        private List<AppBean> mAppSuggests;

        public TrackAppSuggestShowRunnable(ShortCutsCardView view, List<AppBean> appSuggests) {
            super(view);
            // The copy constructor throws NullPointerException on a null list, so callers must
            // pass a non-null list.
            this.mAppSuggests = new ArrayList<AppBean>(appSuggests);
        }

        @Override
        public void run() {
            ShortCutsCardView cardView = getCardView();
            if (cardView == null) {
                return;
            }
            cardView.getAppSuggestItemSequence(mAppSuggests);
        }
    }

    /**
     * Status 1 (expand finished) is sent as a click-style event named enter_secondfloor_1; any
     * other status is sent as a plain event, for example enter_secondfloor_0 at expand start.
     */
    private void trackExpandStatus(int status) {
        PALog.d(TAG, "trackExpandStatus state = " + status);
        if (status == 1) {
            Analysis.trackOnClickItemEvent(mContext, "enter_secondfloor_" + status, "1",
                    TAG, "0", "0");
        }
        else {
            Analysis.trackEvent(mContext, "enter_secondfloor_" + status);
        }
    }

    /**
     * Only non-empty values are added, so the flash event goes out with an empty map and the start
     * event carries only its source.
     */
    private void trackExpandLayoutShow(String key, String showSource, String delta) {
        PALog.d(TAG, "tarckExpandLayoutShow key = " + key + " source = "
                + showSource + " stayMills = " + delta);
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(showSource)) {
            map.put("SHOW_SOURCE", showSource);
        }
        if (!TextUtils.isEmpty(delta)) {
            map.put("stay_mills", delta);
        }
        Analysis.trackEvent(mContext, key, map);
    }

    /**
     * Keeps one bit per header card. The card's bit is cleared and then set again if the card is
     * open: with flags 0b0110 and card 0b0010, closing gives 0b0100 and opening gives 0b0110.
     */
    public class HeaderCardStatusObserver {
        private int mCardStatusFlag;

        public void onHeaderCardStatusChanged(int cardFlag, boolean isCardOpen) {
            PALog.d(TAG, "onHeaderCardStatusChanged " + cardFlag + " " + isCardOpen);

            // reset status
            mCardStatusFlag = mCardStatusFlag & (~cardFlag);
            if (isCardOpen) {
                mCardStatusFlag = mCardStatusFlag | cardFlag;
            }

            if (mExpandStatusBarHolderView != null) {
                mExpandStatusBarHolderView.setBackgroundResource(R.color.shortcuts_expand_header_bg);
            }
        }

    }

    /**
     * Only marks quick apps as changed; the reload waits for onResume.
     */
    private final ContentObserver mQuickAppContentObserver = new ContentObserver(null) {

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            PALog.d(TAG, "onChange selfChange = " + selfChange + " uri = " + uri);
            mIsQuickAppChanged = true;
        }
    };

    public void intoMinus() {
        PALog.d(TAG, "intoMinus");
    }

    public void onLeaveMinus() {
        PALog.d(TAG, "onLeaveMinus");
    }

    /**
     * Reloads quick apps at most once per recorded change and clears the mark afterward.
     */
    public void onResume() {
        PALog.d(TAG, "onResume isQuickAppChanged = " + mIsQuickAppChanged);
        if (mIsQuickAppChanged) {
            updateQuickApp();
            mIsQuickAppChanged = false;
        }
    }

    /**
     * Carries the two trigger flags to updateShortCutsRun, which later decide whether all shortcut
     * groups must be reloaded.
     */
    private static class UpdateShortCutsRunnable extends BaseRunnable {
        private boolean mIsFromSettings;
        private boolean mIsFromCloudControl;

        public UpdateShortCutsRunnable(ShortCutsCardView view, boolean isFromSettings,
                                       boolean isFromCloudControl) {
            super(view);
            mIsFromSettings = isFromSettings;
            mIsFromCloudControl = isFromCloudControl;
        }

        @Override
        public void run() {
            ShortCutsCardView cardView = getCardView();
            if (cardView == null) {
                return;
            }
            cardView.updateShortCutsRun(mIsFromSettings, mIsFromCloudControl);
        }
    }

    private static class RefreshShortCutsRunnable extends BaseRunnable {
        private List<FunctionLaunch> mUserList;
        private boolean mIsFromSettings;
        private boolean mIsFromCloudControl;

        public RefreshShortCutsRunnable(ShortCutsCardView view, List<FunctionLaunch> userList,
                                        boolean isFromSettings, boolean isFromCloudControl) {
            super(view);
            mIsFromSettings = isFromSettings;
            mIsFromCloudControl = isFromCloudControl;
            mUserList = userList;
        }

        @Override
        public void run() {
            ShortCutsCardView cardView = getCardView();
            if (cardView == null) {
                return;
            }
            cardView.refreshShortCutsRun(mUserList, mIsFromSettings, mIsFromCloudControl);
        }
    }

    private static class UpdateAppSuggestRunnable extends BaseRunnable {
        private boolean mNeedCheck;

        public UpdateAppSuggestRunnable(ShortCutsCardView view, boolean needCheck) {
            super(view);
            mNeedCheck = needCheck;
        }

        @Override
        public void run() {
            ShortCutsCardView cardView = getCardView();
            if (cardView == null) {
                return;
            }
            cardView.updateAppSuggestRun(mNeedCheck);
        }
    }

    /**
     * mIsDataReady selects the phase: true delivers the query result, false starts the real query
     * if the switch read on the worker side is open.
     */
    private static class RefreshAppSuggestRunnable extends BaseRunnable {
        private boolean mIsDataReady;
        private boolean mIsAppSuggestOpen;
        private List<AppBean> mAppSuggests;

        public RefreshAppSuggestRunnable(ShortCutsCardView view, boolean isDataReady,
                                         boolean isAppSuggestOpen, List<AppBean> appSuggests) {
            super(view);
            mAppSuggests = appSuggests;
            mIsDataReady = isDataReady;
            mIsAppSuggestOpen = isAppSuggestOpen;
        }

        @Override
        public void run() {
            ShortCutsCardView cardView = getCardView();
            if (cardView == null) {
                return;
            }
            if (mIsDataReady) {
                cardView.refreshAppSuggestRun(mAppSuggests);
            } else {
                cardView.updateAppSuggest(mIsAppSuggestOpen);
            }
        }
    }

    private static class UpdateQuickAppRunnable extends BaseRunnable {
        private boolean mNeedCheck;

        public UpdateQuickAppRunnable(ShortCutsCardView view, boolean needCheck) {
            super(view);
            mNeedCheck = needCheck;
        }

        @Override
        public void run() {
            ShortCutsCardView cardView = getCardView();
            if (cardView == null) {
                return;
            }
            cardView.updateQuickAppRun(mNeedCheck);
        }
    }

    /**
     * Same phase switch as RefreshAppSuggestRunnable, applied to quick-app histories.
     */
    private static class RefreshQuickAppRunnable extends BaseRunnable {
        private boolean mIsDataReady;
        private boolean mIsQuickAppOpen;
        private List<QuickAppHistoryBean> mQuickApps;

        public RefreshQuickAppRunnable(ShortCutsCardView view, boolean isDataReady,
                                       boolean isQuickAppOpen, List<QuickAppHistoryBean> quickApps) {
            super(view);
            mQuickApps = quickApps;
            mIsDataReady = isDataReady;
            mIsQuickAppOpen = isQuickAppOpen;
        }

        @Override
        public void run() {
            ShortCutsCardView cardView = getCardView();
            if (cardView == null) {
                return;
            }
            if (mIsDataReady) {
                cardView.refreshQuickApp(mQuickApps);
            } else {
                cardView.updateQuickApp(mIsQuickAppOpen);
            }
        }
    }

    private static class UpdateAllShortCutsRunnable extends BaseRunnable {
        private boolean mIsFromCloudControl;

        public UpdateAllShortCutsRunnable(ShortCutsCardView view, boolean isFromCloudControl) {
            super(view);
            mIsFromCloudControl = isFromCloudControl;
        }

        @Override
        public void run() {
            ShortCutsCardView cardView = getCardView();
            if (cardView == null) {
                return;
            }
            cardView.updateAllShortCutsRun(mIsFromCloudControl);
        }
    }

    private static class RefreshAllShortCutsRunnable extends BaseRunnable {
        private List<QuickStartFunctionGroup> mAllShortCuts;

        public RefreshAllShortCutsRunnable(ShortCutsCardView view,
                                           List<QuickStartFunctionGroup> allShortCuts) {
            super(view);
            mAllShortCuts = allShortCuts;
        }

        @Override
        public void run() {
            ShortCutsCardView cardView = getCardView();
            if (cardView == null) {
                return;
            }
            cardView.refreshAllShortcutsRun(mAllShortCuts);
        }
    }

    private static class RefreshMiotRunnable extends BaseRunnable {
        private boolean mToBeDisplay;

        public RefreshMiotRunnable(ShortCutsCardView view, boolean toBeDisplay) {
            super(view);
            mToBeDisplay = toBeDisplay;
        }

        @Override
        public void run() {
            ShortCutsCardView cardView = getCardView();
            if (cardView != null) {
                cardView.refreshMiotDeviceRun(mToBeDisplay);
            }
        }
    }

    private static class UpdateMiotRunnable extends BaseRunnable {

        public UpdateMiotRunnable(ShortCutsCardView view) {
            super(view);
        }

        @Override
        public void run() {
            ShortCutsCardView cardView = getCardView();
            if (cardView != null) {
                cardView.updateMiotDeviceRun();
            }
        }
    }

    /**
     * Holds the card weakly so queued work does not keep a detached view in memory; subclasses
     * return early once getCardView yields null.
     */
    private static class BaseRunnable implements Runnable {

        private WeakReference<ShortCutsCardView> mCardWf;

        public BaseRunnable(ShortCutsCardView view) {
            mCardWf = new WeakReference<>(view);
        }

        protected ShortCutsCardView getCardView() {
            if (mCardWf != null) {
                return mCardWf.get();
            }
            return null;
        }

        @Override
        public void run() {

        }
    }

    private void updateMiotDeviceRun() {

    }

    private void refreshMiotDeviceRun(boolean toBeDisplay) {
    }

    /**
     * Scales value by 1/threshold, returning 0 for a non-positive threshold. The result is not
     * clamped, but callers only use it when value is at most threshold, so it stays within 0 to 1:
     * (0.1, 0.2) gives 0.5.
     */
    private float getZoomRatio(float value, float threshold) {
        if (threshold <= 0) {
            return 0;
        }
        return value * (1 / threshold);
    }

    /**
     * Written where the switch is read on the worker side and read by refreshShortCutsRun on the
     * main thread.
     */
    private boolean mIsAppSuggestOpen;
    private boolean mIsQuickAppOpen;
    private boolean mIsQuickAppChanged;

    /**
     * Set when a full expansion ends; onShrinkEnd subtracts it to report stay_mills.
     */
    private long mEnterTime;

    private List<AppBean> mAppSuggest;

    /**
     * Ratios at which the keep-line arrow, title and icon, and the fallback shrink-layout fades
     * reach zero, and at which the bottom search bar is fully pushed down.
     */
    private static final float ARROW_DISAPPEAR_RATIO = 0.4f;
    private static final float ICON_DISAPPEAR_RATIO = 0.3f;
    private static final float OTHER_CARDS_DISAPPEAR_RATIO = 0.2f;
    private static final float BOTTOM_SEARCH_COME_BACK_RATIO = 0.6f;
    /**
     * Shared by both rows; reports the clicked item's id, or "0" for a null item, together with
     * its position as a string.
     */
    private final ShortCutsAdapter.OnItemClickListener mShortCutsClickListener
            = new ShortCutsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int sectionNum, int position, FunctionLaunch itemData) {
            PALog.d(TAG, "onItemClick shortcuts " + position);
            String key = itemData == null ? "0" : itemData.getId();
            Analysis.trackOnClickItemEvent(mContext, "click_shortcut", "1",
                    TAG, key, String.valueOf(position));
        }
    };

}
