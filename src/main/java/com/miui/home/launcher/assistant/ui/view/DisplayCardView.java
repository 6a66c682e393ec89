/*
 * Builds the header card of the assistant screen. The card shows the date, the temperature and a
 * weather icon, a rotating list of agenda and birthday events, and one slot that holds either a
 * banner ad or a GIF head icon set by config. updateView drives a refresh: it sets the date, reads
 * weather on a worker thread and posts it back, asks the agenda item to query events, and starts
 * the banner/head-icon flow. A banner ad is tried first, and only when that ad fails to load is
 * the cached head-icon JSON config parsed. Background changes restyle the text through
 * updateContainerContent, which skips values it has already applied.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mi.android.globalpersonalassistant.model.CardConfig;
import com.mi.android.globalpersonalassistant.newsflow.util.NewsFlowUtils;
import com.miui.home.launcher.assistant.util.Device;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.util.StatusBarUtil;
import com.miui.calendar.event.schema.AgendaEvent;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.BirthdayEvent;
import com.miui.home.launcher.assistant.apprecommend.model.AppRecommendItem;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.module.carditem.AgendaAssistantItem;
import com.miui.home.launcher.assistant.module.carditem.DisplayItem;
import com.miui.home.launcher.assistant.module.carditem.NotificationCardItem;
import com.miui.home.launcher.assistant.module.carditem.SearchCardItem;
import com.miui.home.launcher.assistant.module.receiver.AssistantReceiver;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.ui.AssistHolderController;
import com.miui.home.launcher.assistant.ui.adapter.DisplayLinkageAdapter;
import com.miui.home.launcher.assistant.ui.widget.CustomVerticalSwitcher;
import com.miui.home.launcher.assistant.ui.widget.GifView;
import com.miui.home.launcher.assistant.ui.widget.gif.GifDrawableUtil;
import com.miui.home.launcher.assistant.ui.widget.gif.GifImageLoader;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.Network;
import com.miui.home.launcher.assistant.util.TimeUtils;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.home.launcher.assistant.util.ViewUtils;
import com.miui.internal.R;
import com.miui.zeus.columbus.ad.bannerad.BannerAdView;
import com.xiaomi.miglobaladsdk.bannerad.BannerAdCallback;
import com.xiaomi.miglobaladsdk.bannerad.BannerAdManager;
import com.xiaomi.miglobaladsdk.bannerad.BannerAdSize;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import miui.app.AlertDialog;
import miui.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * for (show date temperature headIcon banner ad) Card
 */
public class DisplayCardView extends LinearLayout
        implements View.OnClickListener, AssistantReceiver.IUpdateListener {

    private static String TAG = DisplayCardView.class.getSimpleName();

    /**
     * Ad position id given to BannerAdManager and to the impression report in adImpression; both
     * must use the same value.
     */
    private static final String BANNER_AD_POSITION_AD = "1.319.2.1";
    private static final int BANNER_WIDTH_DP = 344;
    private static final int BANNER_HEIGHT_DP = 82;
    /**
     * Width-to-height ratio of the requested banner size, 344/82 ≈ 4.195. adLoaded divides the
     * available width by it to get the banner height, so a 1000 px wide area gives a 238 px tall
     * banner.
     */
    private static final float BANNER_RATIO_DP = BANNER_WIDTH_DP / (float) BANNER_HEIGHT_DP;

    private static final int MAX_CLICK_INTERVAL = 1000;

    /**
     * Values of the head_config_hide_strategy config field. Only AUTO_HIDE (1) changes behaviour:
     * it enables show tracking and the automatic close in onLeaveMinus.
     */
    private static final int HIDE_STRATEGY_DEFAULT = 0;
    private static final int HIDE_STRATEGY_AUTO_HIDE = 1;

    private Context mContext;
    private DisplayLinkageAdapter mLinkageAdapter;
    private CustomVerticalSwitcher mLinkageFlipper;
    private long mClickTimes[];
    private ImageView mSettingIv;
    private TextView mDateTv;
    private TextView mTemperatureTv;
    private View mDivider;
    private ImageView mWeatherIv;

    /**
     * True once updateAssistBgHeader has applied a background bitmap; while true, updateView
     * leaves text colours to the background path.
     */
    private boolean mHasBackground;
    private boolean mIsContentDark;
    /**
     * Bitmap whose colour mode decides the text styling in refreshBackground; it is recycled when
     * the background is removed.
     */
    private Bitmap mContainerBitmap;

    /**
     * Last visibility from onVisibilityChanged; it stays -1 until the first callback, so
     * reportShowEvent sends nothing before then.
     */
    private int mVisibility = -1;
    /**
     * Last values applied by updateContainerContent, used to skip repeated restyling; mLastBgLight
     * holds the content-dark flag and is also passed to the linkage adapter.
     */
    private boolean mLastBgLight;
    private boolean mLastHasBg;

    /**
     * loadHeadIcon gives GifDrawableUtil only a WeakRefLoadGifCallback wrapper, so this field
     * holds the callback itself.
     */
    private GifImageLoader.LoadGifCallback mGifCallback;

    /**
     * Top padding from the inflated layout; setPaddingTop adds its argument to this base instead
     * of replacing it.
     */
    private int mOriginalPaddingTop;

    private FrameLayout mBannerAdParent;
    private RelativeLayout mHeadIconLayout;
    private GifView mHeadIcon;
    private ImageView mHeadIconDelete;
    /**
     * URL of the head icon now being shown. It is cleared when a load starts and set on load
     * success, and it keys the show and close records saved through SearchCardItem.
     */
    private String mHeadIconImage;
    /**
     * URL of the last icon that decoded successfully; a different URL replacing it triggers a new
     * impression report.
     */
    private String mLastSuccessHeadIconImage;
    /**
     * Target URL, deep link, tracking URLs and hide strategy are all filled from the head-icon
     * JSON in parseHeadIconData.
     */
    private String mHeadIconUrl;
    private String mHeadIconDeepLink;
    private String mClickTrackUrl;
    private String mImpTrackUrl;
    private int mHideStrategy;

    /**
     * Created lazily by initBannerAdManager. It stays null when banner ads are forbidden for the
     * device, so every use null-checks it.
     */
    private BannerAdManager mBannerAdManager;

    private int mTextColorLight;
    private int mTextColorDark;
    private int mTextShadowColor;

    /**
     * Top margins already include the status bar height; the WithLinkage variants apply while the
     * event flipper is shown.
     */
    private int mMarginTop;
    private int mMarginTopWithLinkage;
    private int mPaddingBottom;
    private int mPaddingBottomWithLinkage;

    private String mBannerConfig;
    private String mDateInfo;
    /**
     * Set by updateView; the deferred runnable reschedules itself each second while this is true.
     */
    private boolean mIsUpdating;
    /**
     * False after a null WeatherInfo put the default temperature text in place.
     */
    private boolean mHasWeatherInfo;

    private LinearLayout mContentLayout;
    /**
     * Y offset just below the date and weather row, recomputed in onSizeChanged; it stays 0 until
     * the row has a positive bottom.
     */
    private float mWeatherLayoutBottom = 0;
    /**
     * Last list given to refreshLinkageFlipper, including null or empty, so that the public
     * refreshLinkageFlipper can replay it.
     */
    private List<CardConfig.Display> mLinkageDisplayInfos;

    public DisplayCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Most singleton calls and click handlers in this class receive this application context
        // rather than the view's own context.
        this.mContext = context.getApplicationContext();
        mClickTimes = new long[5];

        mTextColorLight = getResources().getColor(R.color.display_text_light);
        mTextColorDark = getResources().getColor(R.color.display_text_dark);
        mTextShadowColor = getResources().getColor(R.color.display_text_shadow);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        // The status bar height is added to the layout dimension so the content starts below the
        // status bar; for example, a 20 px dimen with a 24 px status bar gives 44 px.
        mMarginTop = getResources().getDimensionPixelSize(R.dimen.display_content_padding_top) + statusBarHeight;
        mMarginTopWithLinkage = getResources().getDimensionPixelSize(R.dimen.display_content_padding_top_with_linkage) + statusBarHeight;
        mPaddingBottom = getResources().getDimensionPixelSize(R.dimen.display_content_padding_bottom);
        mPaddingBottomWithLinkage = getResources().getDimensionPixelSize(R.dimen.display_content_padding_bottom_with_linkage);

        // Registers for receiver updates; update() then reloads the banner without the daily
        // config check.
        AssistantReceiver.getInstance(mContext).addBrowserUpdateListener(this);

        // Agenda query results are turned into flipper rows by mAgendaUpdateListener.
        AgendaAssistantItem.getInstance(getContext()).addViewUpdateListener(mAgendaUpdateListener);
    }

    @Override
    protected void onFinishInflate() {
        // Most methods use these child views without null checks, so they depend on this having
        // run after inflation.
        super.onFinishInflate();

        mLinkageFlipper = (CustomVerticalSwitcher) findViewById(R.id.display_linkage);
        mLinkageAdapter = new DisplayLinkageAdapter(mContext);
        mLinkageFlipper.setAdapter(mLinkageAdapter);
        mContentLayout = findViewById(R.id.display_content);
        mTemperatureTv = findViewById(R.id.temperature);
        mWeatherIv = findViewById(R.id.weather);
        mDateTv = findViewById(R.id.date);
        mDivider = findViewById(R.id.divider_vertical);
        mSettingIv = findViewById(R.id.iv_setting);
        mSettingIv.setOnClickListener(this);
        mHeadIconLayout = findViewById(R.id.head_icon_container);
        mBannerAdParent = findViewById(R.id.frame_banner_ad_parent);
        mHeadIcon = findViewById(R.id.head_icon);
        mHeadIconDelete = findViewById(R.id.head_icon_delete);
        mHeadIcon.setOnClickListener(this);
        mHeadIconDelete.setOnClickListener(this);
        setOnClickListener(this);
        mTemperatureTv.setOnClickListener(this);
        mWeatherIv.setOnClickListener(this);
        mDateTv.setOnClickListener(this);
        // Captured after inflation so that setPaddingTop can offset from the XML padding.
        mOriginalPaddingTop = getPaddingTop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PALog.d(TAG, "onAttachedToWindow attempt to analysisDisplay!");
        analysisDisplay();
    }

    public void updateView(boolean isContentDark) {
        PALog.d(TAG, "updateView isContentDark = " + isContentDark + " mHasBackgournd = " + mHasBackground);
        // Colours follow the content-dark flag only while no background bitmap is applied; with a
        // background, updateAssistBgHeader sets them from the bitmap instead.
        this.mIsContentDark = isContentDark;
        if (!mHasBackground) {
            updateContainerContent(mIsContentDark, mHasBackground,false);
        }
        mDateInfo = DisplayItem.getInstance(mContext).getDateInfo();
        mDateTv.setText(mDateInfo);

        // Weather is read on a worker thread and applied by RefreshWeatherRunnable on the main
        // thread; both runnables hold the card only weakly.
        ThreadDispatcher.submitRunnable(new UpdateWeatherRunnable(this));

        updateLinkageView();
        mIsUpdating = true;
        // With true, a daily head-icon config request that is due replaces the banner load on this
        // pass; update() calls again with the check off.
        updateBannerConfig(true);
        NotificationCardItem.getMarketUpdateConfigFromDB(mContext);
        // Sends a head-icon impression only when the card and the icon are both currently visible.
        reportShowEvent();
        if (isAttachedToWindow()) {
            PALog.d(TAG, "updateView attempt to analysisDisplay!");
            analysisDisplay();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        PALog.d(TAG, "onVisibilityChanged: " + visibility);
        mVisibility = visibility;
    }

    private void reportShowEvent() {
        // Requires a VISIBLE visibility callback (the -1 start value fails), a visible icon
        // container and a visible GIF image rather than a banner.
        if (mVisibility == View.VISIBLE && mHeadIconLayout != null && mHeadIconLayout.getVisibility() == View.VISIBLE && mHeadIcon.getVisibility() == View.VISIBLE) {
            PALog.d(TAG, "reportShowEvent: ");
            reportHeadIconImp();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // getBottom() is 0 before the row is laid out, so the old value is kept. Otherwise the
        // result adds the row's bottom margin and 4.7 dp; bottom 300 px, margin 20 px and 4.7 dp
        // at density 2 give about 329 px.
        if (mContentLayout != null && mContentLayout.getBottom() > 0) {
            LayoutParams layoutParams = (LayoutParams) mContentLayout.getLayoutParams();
            mWeatherLayoutBottom = mContentLayout.getBottom() + layoutParams.bottomMargin + Device.dp2px(getContext(), 4.7f);
        }
    }

    /**
     * Skipped while the shortcuts expand or are expanded, or when Util.isKorea() holds and the
     * permission button has not been clicked. Otherwise agenda events are queried off the main
     * thread; the listener registered in the constructor is the way events reach this view.
     */
    public void updateLinkageView() {
        if (isShortCutsExpandingOrExpanded()) return;
        if (Util.isKorea() && !AgendaAssistantItem.getInstance(mContext).isHasClickPermissionButton()) {
            return;
        }
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                AgendaAssistantItem.getInstance(mContext).queryItem(null, 0);
            }
        });
    }

    private void refreshLinkageFlipper(List<CardConfig.Display> displays) {
        // The list is stored before the shortcut and region checks, so even a list that those
        // checks reject can be replayed later.
        mLinkageDisplayInfos = displays;
        if (displays != null && displays.size() > 0) {
            if (isShortCutsExpandingOrExpanded()) return;
            if (Util.isKorea() && !AgendaAssistantItem.getInstance(mContext).isHasClickPermissionButton()) {
                return;
            }
            // A non-empty list shows the flipper and switches the content to the linkage margins;
            // null or empty hides it and restores the plain margins.
            mLinkageFlipper.setVisibility(View.VISIBLE);
            mLinkageAdapter.setData(displays);
            // The adapter's dark flag is the last content-dark value applied by
            // updateContainerContent.
            mLinkageAdapter.setContentDark(mLastBgLight);
            // Inside the minus screen the flipper redraws in place; elsewhere it is reset to its
            // default state.
            if (AssistHolderController.getInstance().isInMinusScreen()) {
                mLinkageFlipper.refresh();
            } else {
                mLinkageFlipper.resetToDefault();
            }
            updateContentLayout(true);
        } else {
            mLinkageFlipper.stopFlipping();
            mLinkageFlipper.setVisibility(View.GONE);
            updateContentLayout(false);
        }
    }

    public void refreshLinkageFlipper() {
        PALog.d(TAG, "refreshLinkageFlipper");
        // Does nothing when no rows are stored; otherwise it passes a copy, so the private
        // overload stores a new list instance.
        if (mLinkageDisplayInfos != null && mLinkageDisplayInfos.size() > 0) {
            refreshLinkageFlipper(new ArrayList<>(mLinkageDisplayInfos));
        }
    }

    private void refreshLinkageFlipperAfterChangeBg() {
        PALog.d(TAG, "refreshLinkageFlipperAfterChangeBg bgLight = " + mLastBgLight);
        // Redraws only while the flipper is showing and the minus screen is active, so that rows
        // pick up the new dark flag after a background change.
        if (mLinkageFlipper != null && mLinkageFlipper.getVisibility() == View.VISIBLE &&
                mLinkageAdapter != null && AssistHolderController.getInstance().isInMinusScreen()) {
            mLinkageAdapter.setContentDark(mLastBgLight);
            mLinkageFlipper.refresh();
        }
    }

    /**
     * Changes the content row's top margin and the card's bottom padding together;
     * setPaddingBottom keeps the other three paddings.
     */
    private void updateContentLayout(boolean withLinkage) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) mContentLayout.getLayoutParams();
        layoutParams.topMargin = withLinkage? mMarginTopWithLinkage : mMarginTop;
        mContentLayout.setLayoutParams(layoutParams);
        setPaddingBottom(withLinkage? mPaddingBottomWithLinkage : mPaddingBottom);
    }

    private void updateWeatherRun() {
        // Runs on the worker thread from UpdateWeatherRunnable; the WeatherInfo, which may be
        // null, is posted to the main thread because views may only be changed there.
        DisplayItem.WeatherInfo weatherInfo = DisplayItem.getInstance(mContext).getWeatherInfo();
        ThreadDispatcher.postToMainThread(new RefreshWeatherRunnable(this, weatherInfo));
    }

    private void refreshWeatherRun(DisplayItem.WeatherInfo weatherInfo) {
        PALog.d(TAG, "refreshWeatherInfo ");
        // A null info shows the default temperature string and leaves the weather icon as it was.
        if (weatherInfo == null) {
            mHasWeatherInfo = false;
            bindTextView(mTemperatureTv, R.string.display_temperature_default);
            return;
        }
        mHasWeatherInfo = true;

        int temperature = weatherInfo.getTemperature();
        // Any unit other than 0 or 1 shows the bare number; for example, 23 with unit 1 shows 23℃.
        int temperatureUnit = weatherInfo.getTemperatureUnit();
        if (temperatureUnit == 0) {//华氏度
            bindTextView(mTemperatureTv, temperature + "℉");
        } else if (temperatureUnit == 1) {//摄氏度
            bindTextView(mTemperatureTv, temperature + "℃");
        } else {
            bindTextView(mTemperatureTv, String.valueOf(temperature));
        }

        int weatherType = weatherInfo.getWeatherType();
        int weatherIconId = DisplayItem.getTransparentIconByWeatherType(weatherType);
        mWeatherIv.setImageResource(weatherIconId);
    }

    public void refreshBackground(boolean hasBitmap, boolean forceRefresh) {
        // Without a bitmap, the header background is removed on the calling thread.
        if (!hasBitmap) {
            updateAssistBgHeader(false, mIsContentDark);
        } else {
            ThreadDispatcher.submitRunnable(new Runnable() {
                @Override
                public void run() {
                    // Colour mode is computed off the main thread; any non-zero mode counts as a
                    // light background.
                    boolean lastBgLight = getBitmapColorModeSafely(mContainerBitmap) != 0;
                    ThreadDispatcher.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // mContainerBitmap is read again on the main thread, so if it became
                            // null meanwhile, the content-dark flag is used instead.
                            boolean hasBg = mContainerBitmap != null;
                            updateAssistBgHeader(hasBg, hasBg?lastBgLight:mIsContentDark);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        PALog.d(TAG, "onClick view = " + v);
        switch (v.getId()) {
            case R.id.date:
                DisplayItem.getInstance(mContext).startCalendar();
                break;
            case R.id.temperature:
                DisplayItem.getInstance(mContext).startWeather();
                break;
            case R.id.weather:
                DisplayItem.getInstance(mContext).startWeather();
                break;
            case R.id.head_icon:
                // Opens the configured URL or deep link and reports the click with its
                // placeholders filled; for auto-hide icons it also records the click through
                // saveHeadIconHasShow with true.
                SearchCardItem.startActivity(mContext, mHeadIconUrl, mHeadIconDeepLink);
                Analysis.reportNormalEvent(mContext, "head_icon_click");
                Analysis.trackingUrl(mContext, getReplaceTrackingUrl(mClickTrackUrl));
                if (isHeadIconAutoHide()) {
                    SearchCardItem.saveHeadIconHasShow(mContext, true, mHeadIconImage, mHeadIconUrl, mHeadIconDeepLink);
                }
                break;
            case R.id.head_icon_delete:
                // Closing hides the icon container, saves the close time and the closed image, URL
                // and deep link, and destroys any banner ad.
                Analysis.reportNormalEvent(mContext, "head_icon_close");
                updateHeadIconVisible(false);
                SearchCardItem.saveHeadIconCloseTime(mContext);
                SearchCardItem.saveHeadIconCloseData(mContext, mHeadIconImage, mHeadIconUrl, mHeadIconDeepLink);
                if (mBannerAdManager != null) {
                    mBannerAdManager.destroyAd();
                }
                break;
            case R.id.iv_setting:
                Util.gotoSettingActivity(mContext);
                Analysis.trackOnClickItemEvent(mContext, "custom", "custom", "", "", "0");
                break;
            default:
                break;
        }
    }

    private AlertDialog.Builder mBuilder;
    private AlertDialog mPickDialog;

    private AssistHolderController.ActivityResultReceiver mResultReceiver = new AssistHolderController.ActivityResultReceiver() {
        @Override
        public void onResult(Bundle bundle) {
            bundle.getInt("requestCode");
            int resultCode = bundle.getInt("resultCode");
            Intent data = (Intent) bundle.getParcelable("reintentdata");
            // Any result code other than -1 (Activity.RESULT_OK) dismisses the pick dialog.
            if (resultCode != -1) {
                PALog.d(TAG, "pick or crop photo cancled(or failed) resultCode=" + resultCode);
                dismissPickDialog();
            }
        }
    };

    /**
     * Does nothing when no dialog exists or it is not showing.
     */
    public void dismissPickDialog() {
        if (mPickDialog != null && mPickDialog.isShowing()) {
            mPickDialog.dismiss();
        }
    }

    /**
     * Restyles the text first, then pushes the bitmap to the holder background. Removing the
     * background recycles the bitmap if it is not already recycled, so mContainerBitmap must not
     * be drawn afterwards even though the field keeps the reference.
     */
    private void updateAssistBgHeader(boolean hasBg, boolean isContentDark) {
        updateContainerContent(isContentDark, hasBg, true);
        if (hasBg) {
            AssistHolderController.getInstance().getAssistHolderBg().updateHeaderBackground(true, mContainerBitmap, isContentDark);
            mHasBackground = true;
        }else {
            if (mContainerBitmap != null && !mContainerBitmap.isRecycled()) {
                mContainerBitmap.recycle();
            }
            AssistHolderController.getInstance().getAssistHolderBg().updateHeaderBackground(false, null, false);
            mHasBackground = false;
        }
    }

    private void updateContainerContent(boolean isContentDark, boolean hasBg, boolean needFlipperRefresh) {
        PALog.d(TAG, "updateContainerContent lastBgLight = " + mLastBgLight + " curBgLight = " + isContentDark + " hasBg = " + hasBg);
        // Restyling runs only when the dark flag or background presence differs from the last
        // applied values, so repeated calls with the same values return early.
        if (mLastBgLight == isContentDark && mLastHasBg == hasBg) return;
        mLastBgLight = isContentDark;
        mLastHasBg = hasBg;

        // Dark content uses the dark text colour and divider; for example, (true, false) after
        // (false, false) switches both texts to mTextColorDark and keeps the shadow.
        if (isContentDark) {
            mTemperatureTv.setTextColor(mTextColorDark);
            mDateTv.setTextColor(mTextColorDark);
            mDivider.setBackgroundResource(R.drawable.bg_display_divider_vertical_dark);
        } else {
            mTemperatureTv.setTextColor(mTextColorLight);
            mDateTv.setTextColor(mTextColorLight);
            mDivider.setBackgroundResource(R.drawable.bg_display_divider_vertical_light);
        }

        /*text shadow only when there is no background image*/
        final int shadowRadius;
        final int shadowDy;
        // Radius 10 with a 5 px downward offset; a radius of 0 removes the shadow layer entirely.
        if (!hasBg) {
            shadowRadius = 10;
            shadowDy = 5;
        }else {
            shadowRadius = 0;
            shadowDy = 0;
        }
        mTemperatureTv.setShadowLayer(shadowRadius, 0, shadowDy, mTextShadowColor);
        mDateTv.setShadowLayer(shadowRadius, 0, shadowDy, mTextShadowColor);
        // Only the background path asks for a flipper redraw; updateView's call passes false.
        if (needFlipperRefresh) {
            refreshLinkageFlipperAfterChangeBg();
        }
    }

    private void updateBannerConfig(boolean checkDailyRequest) {
        PALog.d(TAG, "updateHeadIcon: ");
        // A closing state hides the icon container and skips all other work.
        if (SearchCardItem.isClosing(mContext)) {
            updateHeadIconVisible(false);
            return;
        }
        // With checkDailyRequest false, this goes straight to loadBannerAd.
        if (checkDailyRequest && SearchCardItem.shouldRequestHeadIconConfig(mContext)) {
            TransmissionProvider.getInstance(mContext).invokeService(null, "get_head_icon_config", null, null);
            SearchCardItem.saveHeadIconRequestTime(mContext);
        } else {
            loadBannerAd();
        }
    }

    private boolean isShortCutsExpandingOrExpanded() {
        // Guard used by most entry points: no flipper, banner or head-icon work happens while the
        // shortcuts expand or are expanded.
        boolean isShortCutsExpanding = AssistHolderController.getInstance().isShortCutsExpanding();
        boolean isShortCutsExpanded = AssistHolderController.getInstance().isShortCutsExpanded();
        return isShortCutsExpanding || isShortCutsExpanded;
    }

    private void loadBannerAd() {
        if (isShortCutsExpandingOrExpanded()) {
            PALog.d(TAG, "shortCuts is expanding or isShortCutsExpanded");
            return;
        }

        // Created on first use. If banners are forbidden, the manager stays null and no ad is
        // requested, so the head-icon fallback in adFailedToLoad is not reached on this path.
        if (mBannerAdManager == null) {
            initBannerAdManager();
        }

        if (mBannerAdManager != null) {
            mBannerAdManager.loadAd();
        }

        PALog.d(TAG, "showBannerAd loadAd");
    }

    private void initBannerAdManager() {
        if (Util.isNeedForbiddenBannerAD(getContext())) return;
        AppRecommendItem.getInstance(mContext);
        // Callbacks run at load time, not at request time, so the shortcut guard is checked again
        // on success and on failure.
        mBannerAdManager = new BannerAdManager(mContext, BANNER_AD_POSITION_AD);
        mBannerAdManager.setBannerAdCallback(new BannerAdCallback() {
            @Override
            public void adLoaded() {
                if (isShortCutsExpandingOrExpanded()) return;
                PALog.d(TAG, "banner adLoaded");
                // On a ready ad, shows the container, attaches the banner, sizes it, shows the
                // banner slot and hides the GIF icon.
                if (mBannerAdManager.isReady()) {
                    updateHeadIconVisible(true);
                    mBannerAdManager.showAd(mBannerAdParent);
                    View rootView = mBannerAdParent.getChildAt(0);
                    // Only when the first child is a BannerAdView is its own first child resized;
                    // otherwise the size set by the ad SDK is kept.
                    if (rootView instanceof BannerAdView) {
                        View bannerView = ((BannerAdView) rootView).getChildAt(0);
                        ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
                        // Inner width of the card, with height from the 344:82 ratio; a measured
                        // width of 1080 with 48 px side paddings gives 984 wide and 234 tall.
                        layoutParams.width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                        layoutParams.height = (int) (layoutParams.width / BANNER_RATIO_DP);
                        bannerView.setLayoutParams(layoutParams);
                    }
                    mBannerAdParent.setVisibility(View.VISIBLE);
                    mHeadIcon.setVisibility(View.GONE);
                    ViewUtils.setClipViewCornerRadius(mBannerAdParent, mContext.getResources().getDimensionPixelOffset(R.dimen.card_bg_radius));
                }
            }

            @Override
            public void adFailedToLoad(int errorCode) {
                PALog.e(TAG, "banner adFailedToLoad:" + errorCode);
                if (isShortCutsExpandingOrExpanded()) return;
                // A failed ad falls back to the head icon from the cached config.
                parseHeadIconData();
            }

            @Override
            public void adLoaded(int i, int i1) {

            }

            @Override
            public void adClicked(INativeAd iNativeAd) {
                PALog.d(TAG, "banner adClicked");
                HashMap<String, String> map = new HashMap<>();
                Analysis.trackEvent(getContext(), "miads_banner_click", map);
            }

            @Override
            public void adImpression(INativeAd iNativeAd) {
                // The impression is reported under the same position id and also tracked as an
                // analytics event.
                AdReportHelper.reportPV(BANNER_AD_POSITION_AD);
                PALog.d(TAG, "banner adImpression");
                HashMap<String, String> map = new HashMap<>();
                Analysis.trackEvent(getContext(), "miads_banner_show", map);
            }

            @Override
            public void adDisliked(INativeAd iNativeAd, int i) {
                PALog.d(TAG, "banner adDisliked");
            }

            @Override
            public void adClosed() {

            }
        });

        // Set after the callback and before the first loadAd, which runs only after this method
        // returns.
        mBannerAdManager.setIsWebViewBannerSupported(false);
        mBannerAdManager.setBannerSize(new BannerAdSize(BANNER_WIDTH_DP, BANNER_HEIGHT_DP));
    }

    private void parseHeadIconData() {
        // Reads the cached config off the main thread and parses it on the main thread, where view
        // state is changed.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                final String configStr = Cache.get(mContext, "head_icon_config");
                NotificationCardItem.getMarketUpdateConfigFromDB(mContext, null);
                PALog.d(TAG, "parseHeadIconData: " + configStr);
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing cache entry leaves the view unchanged.
                        if (configStr == null) return;
                        try {
                            JSONObject object = new JSONObject(configStr);
                            // optInt gives 0 for a missing or non-numeric key, so an absent flag
                            // counts as disabled and hides the container.
                            int status = object.optInt("head_config_enable");
                            if (status != 1) {
                                updateHeadIconVisible(false);
                                return;
                            }
                            String image = object.optString("head_config_image");
                            if (TextUtils.isEmpty(image)) {
                                updateHeadIconVisible(false);
                                return;
                            }
                            String deviceFilter = object.optString("head_config_device_filter");
                            // The filter text is a comma-separated list matched exactly against
                            // Build.DEVICE. A filter "alpha,beta" hides device "beta" only.
                            if (!TextUtils.isEmpty(deviceFilter) && Arrays.asList(deviceFilter.split("\\s*,\\s*")).contains(Build.DEVICE)) {
                                PALog.d(TAG, "filter this device" + Build.DEVICE);
                                updateHeadIconVisible(false);
                                return;
                            }
                            // optString yields an empty string for missing keys;
                            // getReplaceTrackingUrl returns empty URLs unchanged. These fields are
                            // stored before the show-history check, so they reflect this config
                            // even when the icon stays hidden.
                            mHeadIconUrl = object.optString("head_config_url");
                            mHeadIconDeepLink = object.optString("head_config_deeplink");
                            mClickTrackUrl = object.optString("head_config_click_track_url");
                            mImpTrackUrl = object.optString("head_config_imp_track_url");
                            mHideStrategy = object.optInt("head_config_hide_strategy");

                            // An icon already recorded as shown for this image, URL and deep link
                            // stays hidden.
                            if (SearchCardItem.hasShowHeadIcon(mContext, image, mHeadIconUrl, mHeadIconDeepLink)) {
                                updateHeadIconVisible(false);
                                return;
                            }
                            loadHeadIcon(image);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void loadHeadIcon(final String url) {
        if (isShortCutsExpandingOrExpanded()) return;
        PALog.d(TAG, "loadHeadIcon: " + url);
        ImageUtil.init(mContext);
        // Cleared before loading so that records made while the load is in flight do not use the
        // previous image; success sets it to this URL.
        mHeadIconImage = "";

        mGifCallback = new GifImageLoader.LoadGifCallback() {
            @Override
            public void loadSuccess(byte[] bytes) {
                // Closing and shortcut state are checked again because the load can finish well
                // after it started.
                if (SearchCardItem.isClosing(mContext)) {
                    updateHeadIconVisible(false);
                    return;
                }
                if (isShortCutsExpandingOrExpanded()) return;
                PALog.d(TAG, "loadSuccess");
                mHeadIconImage = url;
                if (mHeadIcon.setGifResource(bytes)) {
                    // An impression is sent when the container was hidden, or when the URL is
                    // non-empty and differs from the last decoded one; loading the same URL again
                    // while it is shown sends nothing.
                    if (!isHeadIconVisible() || (!TextUtils.isEmpty(url) && !url.equals(mLastSuccessHeadIconImage))) {
                        reportHeadIconImp();
                    }

                    updateHeadIconVisible(true);
                    mBannerAdParent.setVisibility(View.GONE);
                    mHeadIcon.setVisibility(View.VISIBLE);
                    ViewUtils.setClipViewCornerRadius(mHeadIcon, mContext.getResources().getDimensionPixelOffset(R.dimen.card_bg_radius));
                    mLastSuccessHeadIconImage = url;
                } else {
                    PALog.e(TAG, "load headIcon fail");
                }

                mHeadIcon.play();
            }

            @Override
            public void loading(int progress) {
                PALog.d(TAG, "loading:" + progress);
            }

            @Override
            public void loadFail() {
                PALog.e(TAG, "loadFail:");
                updateHeadIconVisible(false);
            }
        };

        // The same wrapper is registered for this URL and passed to loadGif.
        final GifImageLoader.WeakRefLoadGifCallback weakRefLoadGifCallback = new GifImageLoader.WeakRefLoadGifCallback(mGifCallback);
        GifDrawableUtil.registerLoadingCallback(url, weakRefLoadGifCallback);
        GifDrawableUtil.loadGif(url, weakRefLoadGifCallback);
    }

    public boolean isHeadIconVisible() {
        // True only when both the container and the GIF image are visible; a banner in the slot
        // with the GIF hidden counts as not visible.
        return mHeadIconLayout != null && mHeadIconLayout.getVisibility() == View.VISIBLE &&
                mHeadIcon.getVisibility() == View.VISIBLE;
    }

    private void updateHeadIconVisible(boolean show) {
        // Toggles only the outer container; the GIF and banner children keep their own visibility.
        if (mHeadIconLayout != null) {
            mHeadIconLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void reportHeadIconImp() {
        // Called from loadSuccess on a fresh show and from reportShowEvent on each updateView
        // while visible, so the same icon can be reported more than once.
        Analysis.reportNormalEvent(mContext, "head_icon_show");
        Analysis.trackingUrl(mContext, getReplaceTrackingUrl(mImpTrackUrl));

        // 只有当合规头图为自动隐藏状态时，才记录展示数据，用于策略判断
        if (isHeadIconAutoHide()) {
            SearchCardItem.saveHeadIconHasShow(mContext, false, mHeadIconImage, mHeadIconUrl, mHeadIconDeepLink);
        }
    }

    private boolean isHeadIconAutoHide() {
        return mHideStrategy == HIDE_STRATEGY_AUTO_HIDE;
    }

    private String getReplaceTrackingUrl(@NonNull String originUrl) {
        // Fills {uuid}, {DeviceBrand}, {DeviceModel}, {ua}, {carrier} and {NetType} with
        // URL-encoded values; a model "A B" becomes "A+B". Empty input comes back as is. An
        // exception at any step stops further replacements and returns the URL with the
        // replacements done so far.
        String replaceUrl = originUrl;
        try {
            if (TextUtils.isEmpty(originUrl)) return originUrl;
            replaceUrl = originUrl.replace("{uuid}", URLEncoder.encode(NewsFlowUtils.getInstance(mContext).getAnonymousIDFromMiStat(), "UTF-8"));
            replaceUrl = replaceUrl.replace("{DeviceBrand}", URLEncoder.encode(Build.BRAND, "UTF-8"));
            replaceUrl = replaceUrl.replace("{DeviceModel}", URLEncoder.encode(Build.MODEL, "UTF-8"));
            replaceUrl = replaceUrl.replace("{ua}", URLEncoder.encode(System.getProperty("http.agent"), "UTF-8"));
            replaceUrl = replaceUrl.replace("{carrier}", URLEncoder.encode(Network.getSimOperatorName(mContext), "UTF-8"));
            replaceUrl = replaceUrl.replace("{NetType}", URLEncoder.encode(Util.getNetworkClass(mContext), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return replaceUrl;
    }

    private int getBitmapColorModeSafely(Bitmap bmp) {
        // Returns 0 for a null bitmap or when the analysis throws, including OutOfMemoryError, so
        // refreshBackground treats a failure as a background that is not light.
        int colorMode = 0;
        if (bmp != null) {
            try {
                colorMode = BitmapFactory.getBitmapColorMode(bmp, 3);
            } catch (OutOfMemoryError e) {
                PALog.e(TAG, "getBitmapColorModeSafely", e);
            } catch (Exception e2) {
                PALog.e(TAG, "getBitmapColorModeSafely", e2);
            }
        }
        return colorMode;
    }

    public void setPaddingTop(int paddingTop) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // Adds to the inflated top padding: a base of 12 with an argument of 30 gives 42, and
        // passing 0 restores the base.
        setPadding(paddingLeft, paddingTop + mOriginalPaddingTop, paddingRight, paddingBottom);
    }

    private void setPaddingBottom(int paddingBottom) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void intoMinus() {
        // Entering the minus screen queries the agenda events again.
        updateLinkageView();
    }

    public void onResume() {
        PALog.i(TAG, "onResume");
        if (mLinkageFlipper != null) {
            // Restarts flipping; onLeaveMinus and onDisplayFlipperStop stop it.
            mLinkageFlipper.startFlipping();
        }
    }

    public void onLeaveMinus() {
        // Leaving the screen dismisses the pick dialog, stops flipping and, for a visible icon,
        // pauses the GIF.
        dismissPickDialog();
        if (mLinkageFlipper != null) {
            mLinkageFlipper.stopFlipping();
        }

        if (isHeadIconVisible()) {

            // An auto-hide icon that SearchCardItem reports as shown twice is hidden and recorded
            // as closed, like a user close but without destroying the banner.
            if (isHeadIconAutoHide() && SearchCardItem.hasShowTwice(mContext, mHeadIconImage, mHeadIconUrl, mHeadIconDeepLink)) {
                updateHeadIconVisible(false);
                SearchCardItem.saveHeadIconCloseTime(mContext);
                SearchCardItem.saveHeadIconCloseData(mContext, mHeadIconImage, mHeadIconUrl, mHeadIconDeepLink);
            }

            if (mHeadIcon != null) {
                mHeadIcon.pause();
            }
        }
    }

    public void onDisplayFlipperStop() {
        if (mLinkageFlipper != null) {
            mLinkageFlipper.stopFlipping();
        }
    }

    public void onDisplayFlipperStart() {
        if (mLinkageFlipper != null) {
            mLinkageFlipper.startFlipping();
        }
    }

    private void analysisDisplay() {
        if (!AssistHolderController.getInstance().isInMinusScreen()) {
            PALog.d(TAG, "analysisDisplay not in minusScreen!");
            return;
        }
    }

    private Runnable mAnalysisDisplayAfterUpdating = new Runnable() {
        @Override
        public void run() {
            PALog.d(TAG, "analysisDisplay after updating content, isUpdating = " + mIsUpdating);
            if (mIsUpdating) {
                postDelayed(this, 1000);
                return;
            }
        }
    };

    private void bindTextView(TextView view, CharSequence text) {
        if (view == null) return;
        // Skips setText when the text is equal, avoiding redundant updates; null views are
        // ignored.
        if (TextUtils.equals(view.getText(), text)) return;
        view.setText(text);
    }

    private void bindTextView(TextView view, int resId) {
        if (view == null) return;
        try {
            // Resource lookup failures, such as a missing id, are logged instead of thrown.
            bindTextView(view, mContext.getResources().getText(resId));
        } catch (Exception e) {
            PALog.e(TAG, "bindTextView", e);
        }
    }


    /**
     * Turns calendar events into flipper rows: type 1 is an agenda, type 2 a birthday, and other
     * types are skipped. Birthday rows set only the title. A list with no rows hides the flipper
     * through refreshLinkageFlipper.
     */
    private AgendaAssistantItem.IViewUpdateListener mAgendaUpdateListener = new AgendaAssistantItem.IViewUpdateListener() {
        @Override
        public void onViewUpdate(List<BaseEvent> events) {
            if (Util.isKorea() && !AgendaAssistantItem.getInstance(mContext).isHasClickPermissionButton()) {
                return;
            }
            List<CardConfig.Display> displays = new ArrayList<>();
            for(BaseEvent data: events) {
                CardConfig.Display display = new CardConfig.Display();
                switch (data.eventType) {
                    case 1: // agenda
                        AgendaEvent agendaInfo = (AgendaEvent) data;
                        String title = TextUtils.isEmpty(agendaInfo.title)
                                ? mContext.getResources().getString(R.string.agenda_no_title) : agendaInfo.title;
                        // An all-day event shows the all-day string. Otherwise the row shows
                        // start-end times, with "  |  location" appended when a location exists,
                        // as in 09:00-10:00  |  Room 2.
                        String subTitle = agendaInfo.isAllDay ? mContext.getResources().getString(R.string.agenda_assistant_allday)
                                : TimeUtils.formatTimeNoDays(mContext, agendaInfo.startTimeMillis) + "-" +
                                TimeUtils.formatTimeNoDays(mContext, agendaInfo.endTimeMillis) + (TextUtils.isEmpty(agendaInfo.location)? "" : "  |  " + agendaInfo.location);
                        display.setContent(title);
                        display.setDate(subTitle);
                        display.setEvent(agendaInfo);
                        display.setType(1);
                        PALog.d(TAG, agendaInfo.toString());
                        break;
                    case 2: // birthday
                        BirthdayEvent birthdayInfo = (BirthdayEvent) data;
                        display.setContent(birthdayInfo.title);
                        display.setEvent(birthdayInfo);
                        display.setType(2);
                        PALog.d(TAG, birthdayInfo.toString());
                        break;
                    default:
                        continue;
                }
                displays.add(display);
            }
            refreshLinkageFlipper(displays);
        }
    };

    @Override
    public void update() {
        // Receiver callback; it loads the banner without the daily config check.
        updateBannerConfig(false);
    }

    @Override
    public void updateConfig() {

    }

    /**
     * Carries the weather data to the main thread and applies it only if the card is still
     * referenced.
     */
    private static class RefreshWeatherRunnable extends BaseRunnable {

        private DisplayItem.WeatherInfo mWeatherInfo;

        public RefreshWeatherRunnable(DisplayCardView cardView, DisplayItem.WeatherInfo weatherInfo) {
            super(cardView);
            mWeatherInfo = weatherInfo;
        }

        @Override
        public void run() {
            DisplayCardView cardView = getCardView();
            if (cardView != null) {
                cardView.refreshWeatherRun(mWeatherInfo);
            }
        }

    }

    /**
     * Worker-thread step that reads weather for a card that is still referenced.
     */
    private static class UpdateWeatherRunnable extends BaseRunnable {

        public UpdateWeatherRunnable(DisplayCardView cardView) {
            super(cardView);
        }

        @Override
        public void run() {
            DisplayCardView cardView = getCardView();
            if (cardView != null) {
                cardView.updateWeatherRun();
            }
        }
    }

    /**
     * Holds the card through a WeakReference, so pending runnables do not keep a removed view
     * reachable; getCardView returns null once it is collected, and the subclasses then do
     * nothing.
     */
    private static class BaseRunnable implements Runnable {

        private WeakReference<DisplayCardView> mCardWf;

        public BaseRunnable(DisplayCardView cardView) {
            mCardWf = new WeakReference<>(cardView);
        }

        protected DisplayCardView getCardView() {
            return mCardWf != null ? mCardWf.get() : null;
        }

        @Override
        public void run() {}
    }

    /**
     * Value computed in onSizeChanged; it is 0 before the first layout with a positive content
     * bottom.
     */
    public float getWeatherLayoutBottom() {
        return mWeatherLayoutBottom;
    }
}
