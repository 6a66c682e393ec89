/*
 * Drives the header card of the assistant page: a search box showing a search engine name and icon
 * read from the browser's search engine provider, a date block or settings button depending on
 * content style, and a promotional slot that shows either a banner ad or an animated head icon.
 * Work that touches storage runs in the background and posts messages to localHandler, whose
 * handleMessage makes the UI updates that follow on the thread that created the view. refreshView
 * is the main entry: it redraws the date, queues the search icon lookup, requests or reads the
 * head icon config and counts an impression. Head icon show, click and close records go through
 * SearchCardItem so later refreshes can consult them.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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

import com.mi.android.globalpersonalassistant.newsflow.util.NewsFlowUtils;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.miui.home.launcher.assistant.apprecommend.model.AppRecommendItem;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardManager;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.module.carditem.NotificationCardItem;
import com.miui.home.launcher.assistant.module.carditem.SearchCardItem;
import com.miui.home.launcher.assistant.module.receiver.AssistantReceiver;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.ui.widget.GifView;
import com.miui.home.launcher.assistant.ui.widget.gif.GifDrawableUtil;
import com.miui.home.launcher.assistant.ui.widget.gif.GifImageLoader;
import com.mi.android.globalpersonalassistant.util.Network;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.WeakHashMap;

import miui.date.Calendar;
import miui.date.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the search box, date title, head icon and its close button, and
 * as the update listener whose update and updateConfig re-read the search engine and the head icon
 * config.
 */
public class SearchCardView extends LinearLayout implements View.OnClickListener, AssistantReceiver.IUpdateListener {
    private static final int HIDE_STRATEGY_DEFAULT = 0;
    private static final int HIDE_STRATEGY_AUTO_HIDE = 1;
    /**
     * 344 / 82 = 4.195122; used to derive the banner height from the width the card gives it, e.g.
     * 1000 px wide gives 238 px tall.
     */
    private static final float BANNER_RATIO_DP = 4.195122f; // BANNER_WIDTH_DP / BANNER_HEIGHT_DP
    private static final int BANNER_WIDTH_DP = 344;
    private static final int BANNER_HEIGHT_DP = 82;
    private static String TAG = "SearchCardView";
    private BannerAdManager mBannerAdManager;
    /**
     * Placement id passed both to BannerAdManager and to the impression report, so both refer to
     * the same slot.
     */
    private static final String BANNER_AD_POSITION_AD = "1.319.2.1";
    /**
     * Message codes for localHandler. Codes 5 and 6 are public; localHandler is passed to the
     * config loaders in refreshView, updateHeadIcon and updateConfig.
     */
    private static final int UPDATE_SEARCH_ICON = 1;
    private static final int REFRESH_SEARCH_ICON = 2;
    private static final int RESET_SEARCH_ICON = 3;
    public static final int UPDATE_HEADICON_CONFIG = 5;
    public static final int CLEAR_MARKET_UPDATE_SWITCH_DATA = 6;
    private Context mContext;
    private LinearLayout mDateContainer;
    private TextView mDateContent;
    private TextView mDateTitle;
    private String mDecs;
    private FrameLayout mBannerAdParent;
    private GifImageLoader.LoadGifCallback mGifCallback;
    private GifView mHeadIcon;
    private RelativeLayout mHeadIconLayout;
    private String mHeadIconUrl;
    /**
     * Image URL of the head icon currently shown; loadHeadIcon clears it to empty until a load
     * succeeds, so show and close records made meanwhile carry an empty image.
     */
    private String mHeadIconImage;
    /**
     * URL of the last GIF that was set successfully; loadSuccess compares against it so reloading
     * the same image while it is visible does not report a second impression.
     */
    private String mLastSuccessHeadIconImage;
    private String mHeadIconDeepLink;
    private ImageView mHeadIconDelete;
    private Handler mHandler;
    private FrameLayout mHeaderLayout;
    private String mImpTrackUrl;
    private String mClickTrackUrl;
    private boolean mIsChinese;
    private boolean mIsJapan;
    private int mSearchViewMargin;
    private ImageView mSettingIcon;
    private TextView mTextView;
    /**
     * Read from head_config_hide_strategy; value 1 turns on auto-hide, any other value keeps the
     * default behaviour.
     */
    private int mHideStrategy;
    /**
     * Raw config string received with message 5; kept so a failed or forbidden banner can fall
     * back to parseHeadIconData with the same config.
     */
    private String mBannerConfig;
    /**
     * name and icon hold the last row read from the search engine provider; they are written on
     * the background thread and reapplied by message 2 when it carries no payload.
     */
    private String name;
    private byte[] icon;
    private ImageView searchIcon;
    private String currentImageName;
    /**
     * Decoded search engine icons keyed by engine name. WeakHashMap holds keys weakly, so an entry
     * can vanish once nothing else references the name string, and the icon is then decoded again.
     */
    private WeakHashMap<String, Bitmap> bitmapCache = new WeakHashMap<>();
    /**
     * The field initializer runs inside the constructor, and the no-argument Handler constructor
     * binds to the looper of the thread that builds the view.
     */
    private LocalHandler localHandler = new LocalHandler(this);
    /**
     * Last visibility passed to onVisibilityChanged; stays -1 until the first call, so
     * reportShowEvent reports nothing before then.
     */
    private int mVisibility = -1;

    /**
     * Holds the view through a WeakReference so pending messages do not keep it reachable; once
     * the view is collected, messages are logged and dropped.
     */
    private static class LocalHandler extends Handler {
        WeakReference<SearchCardView> weakReference;

        public LocalHandler(SearchCardView searchCardView) {
            weakReference = new WeakReference<>(searchCardView);
        }

        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            SearchCardView searchCardView = weakReference.get();
            if (searchCardView == null) {
                PALog.d(TAG, "handleMessage: null ");
                return;
            }
            PALog.d(TAG, "handleMessage: what =  " + what);
            // Dispatch: 1 re-runs the search icon lookup, 2 applies a name and icon, 3 restores
            // the default icon, 5 stores the banner config and starts the banner, 6 shows the
            // notification card; any other code is ignored.
            if (what != 1) {
                if (what != 2) {
                    if (what != 3) {
                        if (what != 5) {
                            if (what == 6) {
                                NotificationCardItem.showNotificationCard(searchCardView.mContext);
                            }
                        } else {
                            searchCardView.mBannerConfig = (String) message.obj;
                            searchCardView.showBannerAd();
                        }
                    } else {
                        searchCardView.resetIconAndName();
                    }
                } else {
                    // Applies the name/icon pair carried by the message when present, so both
                    // come from the same row. Otherwise it reapplies the stored fields.
                    if (message.obj instanceof Object[]) {
                        Object[] pair = (Object[]) message.obj;
                        searchCardView.updateIconAndName((String) pair[0], (byte[]) pair[1]);
                    } else {
                        searchCardView.updateIconAndName(searchCardView.name, searchCardView.icon);
                    }
                }
            } else {
                searchCardView.updateSearchIcon();
            }
        }
    }

    public SearchCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        PALog.d(TAG, "SearchCardView: ");
        // mContext holds the application context, which outlives any activity and is what the
        // background tasks and static helpers receive.
        mContext = context.getApplicationContext();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        PALog.d(TAG, "onFinishInflate() called");
        // Child views can only be found after inflation, so view lookup runs here rather than in
        // the constructor.
        initView();
    }

    private void initView() {
        mSearchViewMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.search_margin_top);
        mIsChinese = "zh".equals(Locale.getDefault().getLanguage());
        mIsJapan = "ja".equals(Locale.getDefault().getLanguage());
        mTextView = (TextView) findViewById(R.id.action_search_text);
        // Plain style inflates the date block with its clickable title, content style the settings
        // button; the fields of the other style stay null, which updateHeadIconVisible checks for
        // and refreshView avoids by testing the same flag.
        if (!CardManager.sIsContentStyle) {
            mDateContainer = (LinearLayout) findViewById(R.id.date_container);
            mDateTitle = (TextView) findViewById(R.id.date_title);
            mDateTitle.setOnClickListener(this);
            mDateContent = (TextView) findViewById(R.id.date_content);
        } else {
            mSettingIcon = (ImageView) findViewById(R.id.search_box_setting);
            mSettingIcon.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    Util.gotoSettingActivity(mContext);
                    Analysis.trackOnClickItemEvent(mContext, "custom", "custom", "", "", "0");
                }
            });
        }
        mHeaderLayout = (FrameLayout) findViewById(R.id.card_header);
        mHeadIconLayout = (RelativeLayout) findViewById(R.id.head_icon_container);
        mBannerAdParent = (FrameLayout) findViewById(R.id.frame_banner_ad_parent);
        mHeadIcon = (GifView) findViewById(R.id.head_icon);
        mHeadIconDelete = (ImageView) findViewById(R.id.head_icon_delete);
        mHeadIcon.setOnClickListener(this);
        mHeadIconDelete.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.search_box)).setOnClickListener(this);
        searchIcon = (ImageView) findViewById(R.id.search_box_engine);
        // Queues the first engine lookup as soon as the views exist.
        updateSearchIcon();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        PALog.d(TAG, "onVisibilityChanged: " + visibility);
        mVisibility = visibility;
    }

    /**
     * Runs the auto-hide rule when leaving the page: under strategy 1, once
     * SearchCardItem.hasShowTwice reports true for this image, URL and deep link, the icon is
     * hidden and the close time and data are saved just as for a manual close. The GIF is paused
     * whenever it was visible, whether or not it was hidden.
     */
    public void onLeaveMinus() {
        if (isHeadIconVisible()) {
            if (isAutoHideStrategy() && SearchCardItem.hasShowTwice(mContext, mHeadIconImage, mHeadIconUrl, mHeadIconDeepLink)) {
                updateHeadIconVisible(false);
                SearchCardItem.saveHeadIconCloseTime(mContext);
                SearchCardItem.saveHeadIconCloseData(mContext, mHeadIconImage, mHeadIconUrl, mHeadIconDeepLink);
            }
            if (mHeadIcon != null) {
                mHeadIcon.pause();
            }
        }
    }

    private void updateSearchIcon() {
        PALog.d(TAG, "updateSearchIcon");
        // Both views must exist because the handler later writes to them. The provider query runs
        // on a background thread; when the browser activity is not needed, message 3 restores the
        // default icon instead.
        if (searchIcon != null && mTextView != null) {
            ThreadDispatcher.runInBackground(new Runnable() {
                public void run() {
                    if (!Util.isNeedStartMiBrowerActivity(mContext)) {
                        localHandler.sendMessage(localHandler.obtainMessage(3));
                        return;
                    }
                    updateSearchIconFromBrowserDB();
                }
            });
        }
    }

    /**
     * Reads every row of the browser search engine provider. Each row overwrites name and icon and
     * replaces any refresh still pending, so the row read last wins. A null cursor is turned into
     * an exception, so it takes the same path as a query error: message 2 without payload
     * reapplies whatever name and icon were stored before.
     */
    private void updateSearchIconFromBrowserDB() {
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(Uri.parse("content://com.android.browser.searchengine/searchengine"), null, null, null, null);
            if (cursor == null) {
                throw new Exception("can't find cursor");
            }
            while (cursor.moveToNext()) {
                PALog.d(TAG, "moveToNext");
                String rowName = cursor.getString(cursor.getColumnIndex("name"));
                byte[] rowIcon = cursor.getBlob(cursor.getColumnIndex("icon"));
                SearchCardView.this.name = rowName;
                SearchCardView.this.icon = rowIcon;
                PALog.d(TAG, "name = " + name + " icon = " + icon);
                // Drops any refresh still queued so one update is pending for all rows. Earlier
                // queued messages carry older rows that the last row replaces anyway.
                localHandler.removeMessages(2);
                localHandler.sendMessage(localHandler.obtainMessage(2, new Object[]{rowName, rowIcon}));
            }
            if (cursor == null) {
                return;
            }
        } catch (Exception e) {
            PALog.d(TAG, "load icon failed", e);
            localHandler.sendMessage(localHandler.obtainMessage(2));
            if (cursor == null) {
                return;
            }
        } catch (Throwable t) {
            if (cursor != null) {
                cursor.close();
            }
            throw t;
        }
        // Reached after the loop, and after a caught Exception when the cursor had been opened.
        cursor.close();
    }

    /**
     * Does nothing when the name is empty or the icon bytes are null. A cached name only touches
     * the views when it differs from currentImageName; an unseen name is decoded and shown.
     * Example: rows "a" then "a" again: the first decodes and shows, the second finds the cache
     * entry and an equal currentImageName and changes nothing.
     */
    private void updateIconAndName(String imageName, byte[] iconBytes) {
        PALog.d(TAG, "updateIconAndName: ");
        if (!TextUtils.isEmpty(imageName) && iconBytes != null) {
            if (bitmapCache.containsKey(imageName)) {
                if (!TextUtils.equals(currentImageName, imageName)) {
                    PALog.d(TAG, "refresh icon");
                    searchIcon.setImageBitmap(bitmapCache.get(imageName));
                    mTextView.setText(Util.captureName(imageName));
                }
            } else {
                PALog.d(TAG, "new icon");
                // decodeByteArray returns null for bytes it cannot decode; that null is cached and
                // set on the view as well.
                Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
                bitmapCache.put(imageName, bitmap);
                searchIcon.setImageBitmap(bitmap);
                mTextView.setText(Util.captureName(imageName));
            }
            currentImageName = imageName;
        }
    }

    private void resetIconAndName() {
        PALog.d(TAG, "resetIconAndName() called");
        mTextView.setText("");
        // Clearing currentImageName makes the next updateIconAndName for a cached name write the
        // views again.
        currentImageName = "";
        searchIcon.setImageResource(R.drawable.ic_search_icon);
    }

    /**
     * External handler that receives message 1002 when the search box is tapped; without it the
     * tap still starts the search.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Returns 0 before the header is found, and the laid-out height otherwise, which is also 0
     * before the first layout.
     */
    public int getHeaderLayoutHeight() {
        if (mHeaderLayout == null) {
            return 0;
        }
        return mHeaderLayout.getHeight();
    }

    public void refreshView(boolean isStatusBarDark) {
        PALog.d(TAG, "refreshView isStatusBarDark=" + isStatusBarDark + ";sIsContentStyle:" + CardManager.sIsContentStyle);
        Analysis.trackScreenCards(mContext, "search", 0, 0, "", "", "");
        Calendar calendar = new Calendar();
        // The date block is written only in plain style, where its views exist.
        if (!CardManager.sIsContentStyle) {
            mDateTitle.setText(DateUtils.formatDateTime(calendar.getTimeInMillis(), 384));
            mDateContent.setText(calendar.format(getContext().getString(R.string.search_card_view_date)));
            if (isStatusBarDark) {
                mDateTitle.setTextColor(getContext().getResources().getColor(R.color.search_card_date_content_dark_color));
                mDateContent.setTextColor(getContext().getResources().getColor(R.color.search_card_date_content_dark_color));
            } else {
                mDateTitle.setTextColor(getContext().getResources().getColor(R.color.search_card_date_content_light_color));
                mDateContent.setTextColor(getContext().getResources().getColor(R.color.search_card_date_content_light_color));
            }
        }
        // Then queues the search icon lookup, possibly requests diversion config, resolves the
        // head icon, loads the market update config with localHandler as target, and finally
        // counts a head icon impression if the icon is already on screen.
        update();
        updateDiversion();
        updateHeadIcon();
        NotificationCardItem.getMarketUpdateConfigFromDB(mContext, localHandler);
        reportShowEvent();
    }

    /**
     * Requires the card itself to be VISIBLE (0) as last reported, in addition to the head icon
     * container and icon being visible.
     */
    private void reportShowEvent() {
        if (mVisibility == 0 && mHeadIconLayout != null && mHeadIconLayout.getVisibility() == 0 && mHeadIcon.getVisibility() == 0) {
            PALog.d(TAG, "reportShowEvent: ");
            reportHeadIconImp();
        }
    }

    /**
     * Logs the event, pings the impression tracking URL with its placeholders filled, and under
     * auto-hide records a show with clicked set to false.
     */
    private void reportHeadIconImp() {
        Analysis.reportNormalEvent(mContext, "head_icon_show");
        Analysis.trackingUrl(mContext, getReplaceTrackingUrl(mImpTrackUrl));
        if (isAutoHideStrategy()) {
            SearchCardItem.saveHeadIconHasShow(mContext, false, mHeadIconImage, mHeadIconUrl, mHeadIconDeepLink);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_box) {
            if (mHandler != null) {
                Message message = mHandler.obtainMessage();
                // 1002 goes to the front of the queue with arg1 = mSearchViewMargin minus the
                // box's current top; e.g. a margin of 48 px and a top of 120 px give -72.
                message.what = 1002;
                message.arg1 = mSearchViewMargin - view.getTop();
                mHandler.sendMessageAtFrontOfQueue(message);
            }
            Analysis.trackOnClickSearchEvent(mContext);
            // Starting the search activity is moved off the calling thread.
            ThreadDispatcher.runInBackground(new Runnable() {
                public void run() {
                    Util.startSearchActivity(mContext);
                }
            });
        } else if (id == R.id.date_title) {
            try {
                // Opens the main activity of the calendar package; 268435456 is
                // Intent.FLAG_ACTIVITY_NEW_TASK. Any failure, such as no calendar app installed,
                // is ignored.
                Intent intent = new Intent();
                intent.setPackage("com.android.calendar");
                intent.setAction("android.intent.action.MAIN");
                intent.addFlags(268435456);
                Util.startActivityNewTask(getContext(), intent);
            } catch (Exception unused) {
            }
        } else if (id == R.id.head_icon) {
            SearchCardItem.startActivity(mContext, mHeadIconUrl, mHeadIconDeepLink);
            Analysis.reportNormalEvent(mContext, "head_icon_click");
            Analysis.trackingUrl(mContext, getReplaceTrackingUrl(mClickTrackUrl));
            // Under auto-hide the click records a show with clicked set to true for this image,
            // URL and deep link.
            if (isAutoHideStrategy()) {
                SearchCardItem.saveHeadIconHasShow(mContext, true, mHeadIconImage, mHeadIconUrl, mHeadIconDeepLink);
            }
        } else if (id == R.id.head_icon_delete) {
            // Closing hides the slot, stores the close time and the closed item, and destroys any
            // banner ad held in the same slot.
            Analysis.reportNormalEvent(mContext, "head_icon_close");
            updateHeadIconVisible(false);
            SearchCardItem.saveHeadIconCloseTime(mContext);
            SearchCardItem.saveHeadIconCloseData(mContext, mHeadIconImage, mHeadIconUrl, mHeadIconDeepLink);
            if (mBannerAdManager != null) {
                mBannerAdManager.destroyAd();
            }
        }
    }

    private void updateHeadIconVisible(boolean visible) {
        // 0 and 8 are View.VISIBLE and View.GONE: this method shows one of the head icon container
        // and the date block and hides the other, and switches the bottom padding to the matching
        // dimension.
        int i = 0;
        if (mHeadIconLayout != null) {
            mHeadIconLayout.setVisibility(visible ? i : 8);
        }
        if (mDateContainer != null) {
            mDateContainer.setVisibility(visible ? 8 : i);
        }
        if (visible) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getResources().getDimensionPixelOffset(R.dimen.search_card_head_padding_bottom));
        } else {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getResources().getDimensionPixelOffset(R.dimen.search_card_padding_bottom));
        }
    }

    /**
     * True only when both the container and the GIF view are VISIBLE; a banner ad shown in the
     * container with the GIF set GONE counts as not visible.
     */
    public boolean isHeadIconVisible() {
        return mHeadIconLayout != null && mHeadIconLayout.getVisibility() == 0 && mHeadIcon.getVisibility() == 0;
    }

    private void updateDiversion() {
        // Calls the remote service for utilities_card only when
        // SearchCardItem.shouldRequestDiversionConfig allows it, and stores the request time right
        // after.
        if (SearchCardItem.shouldRequestDiversionConfig(mContext)) {
            TransmissionProvider.getInstance(mContext).invokeService(null, "utilities_card", null, null);
            SearchCardItem.saveDiversionRequestTime(mContext);
        }
    }

    private void updateHeadIcon() {
        PALog.d(TAG, "updateHeadIcon: ");
        // Three cases in order: when SearchCardItem.isClosing reports true the slot is hidden;
        // when a request is due the config is fetched remotely and the time recorded; otherwise
        // the stored config is read with localHandler as the reply target.
        if (SearchCardItem.isClosing(mContext)) {
            updateHeadIconVisible(false);
        } else if (SearchCardItem.shouldRequestHeadIconConfig(mContext)) {
            TransmissionProvider.getInstance(mContext).invokeService(null, "get_head_icon_config", null, null);
            SearchCardItem.saveHeadIconRequestTime(mContext);
        } else {
            SearchCardItem.getHeadIconConfigFromDB(mContext.getApplicationContext(), localHandler);
        }
    }

    /**
     * Non-string data is ignored; head_config_enable 0 hides the slot, 1 continues, any other
     * value changes nothing. An empty image hides the slot. The device filter is a substring test
     * on Build.DEVICE: filter "abc,xyz" hides the icon on device "abc" and also on device "ab".
     * Otherwise links, tracking URLs, strategy and position are stored and the image loads unless
     * it was already recorded as shown. A malformed string is logged and leaves the view as it
     * was.
     */
    private void parseHeadIconData(Object data) {
        PALog.d(TAG, "parseHeadIconData: ");
        if (data instanceof String) {
            try {
                JSONObject config = new JSONObject((String) data);
                int optInt = config.optInt("head_config_enable");
                if (optInt == 1) {
                    String image = config.optString("head_config_image");
                    if (TextUtils.isEmpty(image)) {
                        updateHeadIconVisible(false);
                        return;
                    }
                    String deviceFilter = config.optString("head_config_device_filter");
                    if (TextUtils.isEmpty(deviceFilter) || !deviceFilter.contains(Build.DEVICE)) {
                        mHeadIconUrl = config.optString("head_config_url");
                        mHeadIconDeepLink = config.optString("head_config_deeplink");
                        mClickTrackUrl = config.optString("head_config_click_track_url");
                        mImpTrackUrl = config.optString("head_config_imp_track_url");
                        mHideStrategy = config.optInt("head_config_hide_strategy");
                        savePosition(config.optInt("head_config_position"));
                        if (SearchCardItem.hasShowHeadIcon(mContext, image, mHeadIconUrl, mHeadIconDeepLink)) {
                            updateHeadIconVisible(false);
                        } else {
                            loadHeadIcon(image);
                        }
                    } else {
                        PALog.d(TAG, "filter this device" + Build.DEVICE);
                        updateHeadIconVisible(false);
                    }
                } else if (optInt == 0) {
                    updateHeadIconVisible(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void savePosition(int position) {
        // Writes only when the position differs from the stored one. Position 0 sets the
        // head-at-bottom flag, any other value clears it, and in content style the layout is
        // flagged for a rebuild.
        if (SearchCardItem.getHeadIconPosition(mContext) != position) {
            SearchCardItem.saveHeadIconPosition(mContext, position);
            CardManager.sIsHeadAtBottom = position == 0;
            if (CardManager.sIsContentStyle) {
                CardManager.sNeedRefreshLayout = true;
            }
        }
    }

    private void initBannerAd() {
        // Creates the manager only when banner ads are allowed on this device; otherwise
        // mBannerAdManager stays null and showBannerAd falls back to the head icon. WebView
        // banners are turned off and a fixed 344 by 82 dp size is requested.
        if (!Util.isNeedForbiddenBannerAD(getContext())) {
            AppRecommendItem.getInstance(mContext);
            mBannerAdManager = new BannerAdManager(mContext, BANNER_AD_POSITION_AD);
            mBannerAdManager.setBannerAdCallback(new BannerAdCallback() {
                @Override
                public void adLoaded() {
                    PALog.d(TAG, "banner adLoaded");
                    // Acts only if the manager reports ready: the container is shown, the ad
                    // attached, and the ad's first child sized to the card's inner width with
                    // height from BANNER_RATIO_DP. Example: measured width 1080 with 40 px padding
                    // on each side gives 1000 wide. The GIF is then hidden, so isHeadIconVisible
                    // becomes false.
                    if (mBannerAdManager.isReady()) {
                        updateHeadIconVisible(true);
                        mBannerAdManager.showAd(mBannerAdParent);
                        View childAt = mBannerAdParent.getChildAt(0);
                        if (childAt instanceof BannerAdView) {
                            View childAt2 = ((BannerAdView) childAt).getChildAt(0);
                            ViewGroup.LayoutParams layoutParams = childAt2.getLayoutParams();
                            layoutParams.width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                            // Integer width divided by the float ratio; the cast truncates, so
                            // 1000 / 4.195122 = 238.37 becomes 238.
                            layoutParams.height = (int) ((float) (layoutParams.width / BANNER_RATIO_DP));
                            childAt2.setLayoutParams(layoutParams);
                        }
                        mBannerAdParent.setVisibility(0);
                        mHeadIcon.setVisibility(8);
                        ViewUtils.setClipViewCornerRadius(mBannerAdParent, mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_8));
                    }
                }

                @Override
                public void adFailedToLoad(int errorCode) {
                    PALog.e(TAG, "banner adFailedToLoad:" + errorCode);
                    // Fall back to the head icon described by the same config
                    parseHeadIconData(mBannerConfig);
                }

                @Override
                public void adLoaded(int i2, int i3) {
                }

                @Override
                public void adImpression(INativeAd ad) {
                    // Impressions are counted both by the ad report for this placement and by
                    // analytics; clicks only by analytics.
                    AdReportHelper.reportPV(BANNER_AD_POSITION_AD);
                    PALog.d(TAG, "banner adImpression");
                    HashMap<String, String> adEventMap = new HashMap<>();
                    Analysis.trackEvent(getContext(), "miads_banner_show", adEventMap);
                }

                @Override
                public void adClicked(INativeAd ad) {
                    PALog.d(TAG, "banner adClicked");
                    HashMap<String, String> adEventMap = new HashMap<>();
                    Analysis.trackEvent(getContext(), "miads_banner_click", adEventMap);
                }

                @Override
                public void adDisliked(INativeAd ad, int reason) {
                    PALog.d(TAG, "banner adDisliked");
                }

                @Override
                public void adClosed() {
                }
            });
            mBannerAdManager.setIsWebViewBannerSupported(false);
            mBannerAdManager.setBannerSize(new BannerAdSize(BANNER_WIDTH_DP, BANNER_HEIGHT_DP));
        }
    }

    private void showBannerAd() {
        if (mBannerAdManager == null) {
            // Builds the manager on first use and reuses it afterwards.
            initBannerAd();
        }
        if (mBannerAdManager == null) {
            // Banner ads are forbidden on this device, show the head icon instead
            parseHeadIconData(mBannerConfig);
            return;
        }
        PALog.d(TAG, "showBannerAd loadAd");
        // The result arrives in adLoaded or adFailedToLoad; a failure shows the head icon from the
        // same mBannerConfig.
        mBannerAdManager.loadAd();
    }

    /**
     * mHeadIconImage is cleared until the load succeeds. The callback is kept in mGifCallback for
     * the life of the view while the loader receives the wrapper, which is registered for the URL
     * before the load starts.
     */
    private void loadHeadIcon(final String url) {
        PALog.d(TAG, "loadHeadIcon: ");
        ImageUtil.init(mContext);
        mHeadIconImage = "";
        mGifCallback = new GifImageLoader.LoadGifCallback() {
            @Override
            public void loadSuccess(byte[] resultByte) {
                // A close that began during the download wins: the slot is hidden and nothing is
                // played.
                if (SearchCardItem.isClosing(mContext)) {
                    updateHeadIconVisible(false);
                    return;
                }
                PALog.d(TAG, "loadSuccess");
                mHeadIconImage = url;
                if (mHeadIcon.setGifResource(resultByte)) {
                    // Reports an impression only when the slot was not already showing or the URL
                    // differs from the last successful one, so refreshes that reload the same
                    // visible URL report once.
                    if (!isHeadIconVisible() || (!TextUtils.isEmpty(url) && !url.equals(mLastSuccessHeadIconImage))) {
                        reportHeadIconImp();
                    }
                    updateHeadIconVisible(true);
                    mBannerAdParent.setVisibility(8);
                    mHeadIcon.setVisibility(0);
                    ViewUtils.setClipViewCornerRadius(mHeadIcon, mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_8));
                    mLastSuccessHeadIconImage = url;
                } else {
                    PALog.e(TAG, "load headIcon fail");
                }
                // play runs even when setGifResource returned false.
                mHeadIcon.play();
            }

            @Override
            public void loading(int progress) {
                PALog.d(TAG, "loading:" + progress);
            }

            @Override
            public void loadFail() {
                PALog.e(TAG, "loadFail:");
                // Hides the slot, including any icon shown by an earlier load.
                updateHeadIconVisible(false);
            }
        };
        GifImageLoader.WeakRefLoadGifCallback weakRefLoadGifCallback = new GifImageLoader.WeakRefLoadGifCallback(mGifCallback);
        GifDrawableUtil.registerLoadingCallback(url, weakRefLoadGifCallback);
        GifDrawableUtil.loadGif(url, weakRefLoadGifCallback);
    }

    @Override
    public void update() {
        PALog.d(TAG, "update: " + Thread.currentThread());
        // Only posts message 1, so it can be called from any thread; the lookup itself starts on
        // the handler's thread.
        localHandler.sendMessage(localHandler.obtainMessage(UPDATE_SEARCH_ICON));
    }

    @Override
    public void updateConfig() {
        PALog.d(TAG, "updateConfig: ");
        // Same as the last two cases of updateHeadIcon, except the config is never requested
        // remotely.
        if (SearchCardItem.isClosing(mContext)) {
            updateHeadIconVisible(false);
        } else {
            SearchCardItem.getHeadIconConfigFromDB(mContext.getApplicationContext(), localHandler);
        }
    }

    /**
     * Fills {uuid}, {DeviceBrand}, {DeviceModel}, {ua}, {carrier} and {NetType} with URL-encoded
     * device values. Empty or null input is returned unchanged. If any step throws, for example on
     * a null value, the string is returned with the replacements made up to that point. Example:
     * "t?m={DeviceModel}" with model "A B" becomes "t?m=A+B".
     */
    private String getReplaceTrackingUrl(@NonNull String trackUrl) {
        try {
            if (!TextUtils.isEmpty(trackUrl)) {
                trackUrl = trackUrl.replace("{uuid}", URLEncoder.encode(NewsFlowUtils.getInstance(mContext).getAnonymousIDFromMiStat(), "UTF-8"));
                trackUrl = trackUrl.replace("{DeviceBrand}", URLEncoder.encode(Build.BRAND, "UTF-8"));
                trackUrl = trackUrl.replace("{DeviceModel}", URLEncoder.encode(Build.MODEL, "UTF-8"));
                trackUrl = trackUrl.replace("{ua}", URLEncoder.encode(System.getProperty("http.agent"), "UTF-8"));
                trackUrl = trackUrl.replace("{carrier}", URLEncoder.encode(Network.getSimOperatorName(mContext), "UTF-8"));
                trackUrl = trackUrl.replace("{NetType}", URLEncoder.encode(Util.getNetworkClass(mContext), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trackUrl;
    }

    private boolean isAutoHideStrategy() {
        // Only 1 counts as auto-hide; 0 and unknown values behave as the default.
        return mHideStrategy == 1;
    }
}
