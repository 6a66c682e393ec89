/*
 * Hosts a single banner ad inside a FrameLayout. The caller first sets a placement id, one size or
 * a list of sizes, whether web content is allowed, and a listener; then it calls loadAd, which
 * checks these and hands a weakly held load task to the IO executor. Once an ad is picked into
 * mBannerAdInfo, either createWebBanner renders inline HTML through an MRAID controller, or
 * createNoneWebBanner downloads two images on a background thread. Both paths end in
 * setAdContentView, which attaches an impression tracker. Impressions and clicks are reported
 * through doTrack, and clicks open the target through handleClickAction on the IO executor.
 * Because of this, fields such as mBannerAdInfo, mAdLoaded and mAdListener are read from both the
 * UI thread and worker threads.
 */
package com.miui.zeus.columbus.ad.bannerad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.miui.zeus.columbus.ad.enity.AdRequest;
import com.miui.zeus.columbus.ad.enity.BannerAdInfo;
import com.miui.zeus.columbus.ad.enity.ClickAreaInfo;
import com.miui.zeus.columbus.ad.mraid.MraidBridge;
import com.miui.zeus.columbus.ad.mraid.MraidController;
import com.miui.zeus.columbus.ad.mraid.MraidErrorCode;
import com.miui.zeus.columbus.ad.mraid.PlacementType;
import com.miui.zeus.columbus.ad.nativead.AdEvent;
import com.miui.zeus.columbus.common.GlobalHolder;
import com.miui.zeus.columbus.common.SdkConfig;
import com.miui.zeus.columbus.common.ThrowableCaughtRunnable;
import com.miui.zeus.columbus.util.CollectionUtils;
import com.miui.zeus.columbus.util.ContextUtils;
import com.miui.zeus.columbus.util.ExecutorUtils;
import com.miui.zeus.columbus.util.LogUtil;
import com.miui.zeus.columbus.util.AnalyticsUtils;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;
import com.miui.msa.internal.adjump.AdInfoBean;
import com.miui.msa.internal.adjump.AdJumpHandlerUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BannerAdView extends FrameLayout implements IBannerAd {

    private static final String TAG = "BannerAdView";

    /**
     * Background colour placed behind the brand image in the image-only layout.
     */
    private static final String DSP_COLOR = "#B5B5B5";
    /**
     * Template ids accepted by isBannerAd must start with one of these two prefixes, for example
     * "17.3" or "19.0"; "18.1" is rejected.
     */
    private static final String BANNER_TEMPLATED = "17.";
    private static final String WEB_BANNER_TEMPLATED = "19.";

    /**
     * Sent as mraidver in the request only when web content is allowed.
     */
    private static final String MRAID_VERSION = "2";
    /**
     * A landing page value starting with "<" is treated as HTML markup to render, not as a URL to
     * open; isRequestType and createWebBanner both branch on it.
     */
    private static final String WEBVIEW_TAG = "<";

    /**
     * Application context derived from the constructor argument; child views, network checks and
     * analytics all use it.
     */
    final Context mAppContext;

    /**
     * Multi-size mode uses mAdSizeList and single-size mode uses mAdSize; whichever of setAdSize
     * or setAdSizeList was called last sets the flag and decides which one loadAd and
     * isRequestSize consult.
     */
    private List<AdSize> mAdSizeList = new ArrayList<>();
    private boolean mIsMuitipleSize = false;

    private AdSize mAdSize;
    private String mTagId;
    /**
     * Passed unchanged to each new ImpressionTracker; nothing in this class assigns them another
     * value.
     */
    private int mImpressionMinVisibleDips = Integer.MIN_VALUE;
    private int mImpressionMinVisibleMs = Integer.MIN_VALUE;
    /**
     * Set true on the UI thread only once content is attached while a listener is present;
     * getAdTagId, isAdLoaded, getAdPassback and the impression callback all depend on it.
     */
    boolean mAdLoaded;
    /**
     * Makes onLoggingImpression and the view event fire once per shown ad; it is reset to false
     * before each new ad is created.
     */
    boolean mImpressioned;
    /**
     * Also chooses the creation path (web or image) and whether the request carries an MRAID
     * version.
     */
    boolean mIsWebSupported = true;

    private static final int IS_PRE_INSTALL = 1;
    private static final int NOT_PRE_INSTALL = 0;
    private static final int SINGLE_AD_SIZE = 1;
    /**
     * Given to the load task; in this mode the task drops its strong reference to the view while
     * the network request runs.
     */
    private boolean mIsDirectAccess = false;
    private MraidController mMraidController;
    private volatile boolean mRenderErrored = false;
    private ImpressionTracker mVisibilityTracker;

    /**
     * Assigned on the UI thread by the post-load task, and later read by the background image
     * download and by click handling.
     */
    BannerAdInfo mBannerAdInfo;
    BannerAdListener mAdListener;


    Bitmap mContentBitmap;
    Bitmap mDspBitmap;
    RelativeLayout mImageBannerView;
    ImageView mContentImage;
    ImageView mDspImage;

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Checked before the context is used, because ContextUtils.getAppContext needs a real
        // context.
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        mAppContext = ContextUtils.getAppContext(context);
    }

    /**
     * Set PlaceId for AdView
     */
    public void setPlaceId(String placeId) {
        if (placeId == null) {
            throw new IllegalArgumentException("tagId can not be null");
        }
        mTagId = placeId;
    }

    /**
     * Switches to single-size mode, so a list set earlier is ignored until setAdSizeList is called
     * again.
     */
    public void setAdSize(@NonNull AdSize adSize) {
        mAdSize = adSize;
        LogUtil.info(TAG, "request Size: width * height = " + adSize.getWidth() + "*" + adSize.getHeight());
        mIsMuitipleSize = false;
    }

    /**
     * Set AdSizeList for AdView
     */
    public void setAdSizeList(@NonNull List<AdSize> adSizeList) {
        // Stored as given without copying, so later changes the caller makes to the list affect
        // size matching.
        mAdSizeList = adSizeList;
        mIsMuitipleSize = true;
    }

    public void setWebViewAllowed(boolean isWebSupported) {
        mIsWebSupported = isWebSupported;
    }

    public void setDirectAccess(boolean directAccess) {
        mIsDirectAccess = directAccess;
    }

    /**
     * load Ad from corresponding platform
     */
    @Override
    public void loadAd() {
        // Preconditions are checked in order: placement id, then a non-empty list in multi-size
        // mode, then a non-null size in single-size mode; each failure is reported through the
        // listener.
        if (mTagId == null && mAdListener != null) {
            LogUtil.error(TAG, "placeId cannot be null");
            mAdListener.onAdError(BannerAdError.NO_PLACEID);
            return;
        }
        if (mIsMuitipleSize && mAdSizeList.size() == 0 && mAdListener != null) {
            mAdListener.onAdError(BannerAdError.NO_ADSIZE);
            LogUtil.error(TAG, "AdSizeList cannot be zero");
            return;
        }
        if (!mIsMuitipleSize && mAdSize == null && mAdListener != null) {
            mAdListener.onAdError(BannerAdError.NO_ADSIZE);
            LogUtil.error(TAG, "AdSize cannot be null");
            return;
        }

        // Clears the previous ad, marks the view not loaded, and drops the old MRAID controller so
        // that the next web banner gets a new one.
        removeAllViews();

        mAdLoaded = false;
        if (mMraidController != null) {
            mMraidController.destroy();
            mMraidController = null;
        }
        // The network request must not run on the UI thread; the task keeps the view only through
        // a weak reference.
        ExecutorUtils.IO_EXECUTOR.execute(new LoadAdThrowableCaughtRunnable(mAppContext, this, mIsDirectAccess));
    }

    /**
     * Create NoneWebView Banner AD
     */
    final void createNoneWebBanner() {
        // Runs on a background executor, because the two image downloads below use blocking OkHttp
        // execute calls.
        LogUtil.info(TAG, "createNoneWebView Banner");
        String adCoverImageUrl = mBannerAdInfo.getAdCoverImageUrl();
        String dspBrand = mBannerAdInfo.getDspBrand();
        if (adCoverImageUrl == null || dspBrand == null) {
            LogUtil.error(TAG, "contentUrl and dspUrl should not be null!");
            postAdErrorOnMainThread(BannerAdError.LACK_URL);
            return;
        }
        mImageBannerView = new RelativeLayout(mAppContext);
        mContentImage = new ImageView(mAppContext);
        mDspImage = new ImageView(mAppContext);
        mDspImage.setBackgroundColor(Color.parseColor(DSP_COLOR));
        mImageBannerView.addView(mContentImage, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The brand image is a fixed 60 by 45 raw pixels, pinned to the bottom-left corner over
        // the full-size cover image.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(60, 45);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mDspImage.setLayoutParams(params);
        mImageBannerView.addView(mDspImage);

        final OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(adCoverImageUrl)
                .get()
                .build();

        final Request requestDsp = new Request.Builder()
                .url(dspBrand)
                .get()
                .build();
        Call call = okHttpClient.newCall(requestDsp);
        Call call1 = okHttpClient.newCall(request);
        // The cover image is fetched first, then the brand image; try-with-resources closes both
        // responses. A null body or a non-2xx status on either one fails the whole banner with
        // DOWNLOAD_ERROR.
        try (Response response = call1.execute();
             Response responsedsp = call.execute()) {
            if (response.body() == null || responsedsp.body() == null
                    || !response.isSuccessful() || !responsedsp.isSuccessful()) {
                postAdErrorOnMainThread(BannerAdError.DOWNLOAD_ERROR);
                return;
            }
            mContentBitmap = BitmapFactory.decodeStream(response.body().byteStream());
            mDspBitmap = BitmapFactory.decodeStream(responsedsp.body().byteStream());

            // View changes must happen on the main thread, so the decoded bitmaps are applied
            // through the UI handler.
            GlobalHolder.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    mContentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mContentImage.setImageBitmap(mContentBitmap);
                    mDspImage.setImageBitmap(mDspBitmap);

                    mImageBannerView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The click target is copied into the hijack URL because
                            // handleClickAction opens the hijack URL, not the landing page.
                            mBannerAdInfo.setHiJackUrl(mBannerAdInfo.getLandingPageUrl());
                            if (mAdListener != null) {
                                mAdListener.onAdClicked();
                            }
                            handleClickAction(mBannerAdInfo, null);
                        }
                    });
                    // Content is attached and marked loaded only if a listener is still set; after
                    // destroy the listener is null, so a late download shows nothing.
                    if (mAdListener != null) {
                        mAdLoaded = true;
                        mAdListener.onAdLoaded(mBannerAdInfo.getWidth(), mBannerAdInfo.getHeight());
                        setAdContentView(mImageBannerView);
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            postAdErrorOnMainThread(BannerAdError.DOWNLOAD_ERROR);
        }
    }

    /**
     * Create Web Banner AD
     */
    final void createWebBanner() {
        // Only inline HTML is rendered; any other landing value in web mode is just logged.
        if (mBannerAdInfo.getLandingPageUrl().startsWith(WEBVIEW_TAG)) {
            LogUtil.info(TAG, "create mraid WebView Banner");
            createWebBanner(mBannerAdInfo.getLandingPageUrl());
        } else {
            LogUtil.error(TAG, "Web Banner TemplateError" + mBannerAdInfo.getTemplate());
        }
    }

    private void createWebBanner(String htmlContent) {
        // Normally null here because loadAd destroys and clears the controller; an existing one is
        // reused otherwise.
        if (mMraidController == null) {
            mMraidController = new MraidController(mAppContext, PlacementType.INLINE);
        }
        // The listener is installed before fillContent so that onLoaded, which attaches the view
        // and marks it loaded, is not missed.
        mMraidController.setMraidListener(new MraidController.MraidListener() {
            @Override
            public void onLoaded(View view) {
                if (mAdListener != null) {
                    mAdLoaded = true;
                    mAdListener.onAdLoaded(mBannerAdInfo.getWidth(), mBannerAdInfo.getHeight());
                    setAdContentView(view);
                }
            }

            @Override
            public void onFailedToLoad() {
                if (mAdListener != null) {
                    mAdListener.onAdError(BannerAdError.DOWNLOAD_ERROR);
                }
            }

            @Override
            public void onRenderProcessGone(@NonNull MraidErrorCode errorCode) {
                LogUtil.info(TAG, "onRenderProcessGone:" + errorCode);
            }

            @Override
            public void onExpand() {
                LogUtil.info(TAG, "onExpand");
            }

            @Override
            public void onResize(boolean closePosition) {
                LogUtil.info(TAG, "onResize");
            }

            @Override
            public void onOpen() {
                // Open is counted as a click: it sends the click event and notifies the listener,
                // but it does not start a jump.
                LogUtil.info(TAG, "onOpen");
                // 1: click event
                doTrack(event(1), null);
                if (mAdListener != null) {
                    mAdListener.onAdClicked();
                }
            }

            @Override
            public void onJump(String url) {
                LogUtil.info(TAG, "onJump");
                if (mAdListener != null) {
                    mAdListener.onAdClicked();
                }
                mBannerAdInfo.setHiJackUrl(url);
                handleClickAction(mBannerAdInfo, null);
            }

            @Override
            public void onClose() {
                LogUtil.info(TAG, "onClose");
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }
            }
        });

        mMraidController.fillContent(htmlContent, new MraidController.MraidWebViewCacheListener() {
            @Override
            public void onReady(MraidBridge.MraidWebView view) {
                // Enables JavaScript on the web view the controller supplies for the markup.
                view.getSettings().setJavaScriptEnabled(true);
            }
        });
    }

    /**
     * check bannerAdInfo is Banner AdInfo or not
     */
    final boolean isBannerAd(BannerAdInfo bannerAdInfo) {
        if (bannerAdInfo == null) {
            LogUtil.error(TAG, "BannerAdInfo is null");
            return false;
        }
        String templateId = bannerAdInfo.getTemplate();
        if (templateId == null) {
            LogUtil.error(TAG, "templateId is null");
            return false;
        }

        if (!templateId.startsWith(BANNER_TEMPLATED) && !templateId.startsWith(WEB_BANNER_TEMPLATED)) {
            LogUtil.error(TAG, "templateId is not banner:" + templateId);
            return false;
        }
        return true;
    }

    /**
     * check bannerAdInfo size matched requestSize or not
     */
    final boolean isRequestSize(BannerAdInfo bannerAdInfo) {
        if (bannerAdInfo == null) {
            LogUtil.error(TAG, "BannerAdInfo is null");
            return false;
        }
        int responseWidth = bannerAdInfo.getWidth();
        int responseHeight = bannerAdInfo.getHeight();
        LogUtil.info(TAG, "response Size: width * height = " + responseWidth + "*" + responseHeight);
        if (responseWidth <= 0) {
            LogUtil.error(TAG, "width is < 0");
            return false;
        }

        if (responseHeight <= 0) {
            LogUtil.error(TAG, "height is < 0");
            return false;
        }

        if (mIsMuitipleSize) {
            for (AdSize size : mAdSizeList) {
                if (size.getWidth() == responseWidth) {
                    if (size.getHeight() == responseHeight) {
                        return true;
                    }
                }
            }
            LogUtil.error(TAG, "Ad Sizes not matched!");
            return false;
        } else {
            if (mAdSize == null) {
                LogUtil.error(TAG, "mAdSize is null");
                return false;
            }
            if (mAdSize.getWidth() == responseWidth && mAdSize.getHeight() == responseHeight) {
                return true;
            } else {
                LogUtil.info(TAG, "request Size: width * height = " + mAdSize.getWidth() + "*" + mAdSize.getHeight()
                        + "\n" + "response Size: width * height = " + responseWidth + "*" + responseHeight);
                return false;
            }
        }
    }

    /**
     * check bannerAdInfo type matched request type or not
     */
    final boolean isRequestType(BannerAdInfo bannerAdInfo) {
        if (bannerAdInfo == null) {
            LogUtil.error(TAG, "BannerAdInfo is null");
            return false;
        }
        String landingPage = bannerAdInfo.getLandingPageUrl();
        if (landingPage == null) {
            LogUtil.error(TAG, "landingPage is null");
            return false;
        }
        boolean isWeb = landingPage.startsWith(WEBVIEW_TAG);
        if (mIsWebSupported && isWeb) {
            LogUtil.info(TAG, "web banner matched");
            return true;
        }

        if (!mIsWebSupported && !isWeb) {
            LogUtil.info(TAG, "no web banner matched");
            return true;
        }

        LogUtil.error(TAG, "Ad Type not Matched");
        return false;
    }

    /**
     * Runs on the UI thread. It replaces any child, sizes the content from the ad info, then
     * watches this view and the content for impressions.
     */
    final void setAdContentView(View view) {
        LogUtil.info(TAG, "setAdContentView");
        removeAllViews();
        addView(view, getAdLayoutParams(mBannerAdInfo));
        registerViewForInteraction(this, view);
    }

    /**
     * Uses the ad's own dp size when both values are positive; otherwise it falls back to the
     * requested mAdSize in pixels. The content is always centred in the frame.
     */
    private FrameLayout.LayoutParams getAdLayoutParams(BannerAdInfo bannerAdInfo) {
        Integer w = bannerAdInfo.getWidth();
        Integer h = bannerAdInfo.getHeight();
        if (w == null || h == null || w <= 0 || h <= 0) {
            return new FrameLayout.LayoutParams(mAdSize.getWidthInPixels(mAppContext),
                    mAdSize.getHeightInPixels(mAppContext), Gravity.CENTER);
        }

        int width = asIntPixels(w, mAppContext);
        int height = asIntPixels(h, mAppContext);
        return new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
    }

    /**
     * Converts dp to pixels with the display density and truncates. For example, 50 dp at density
     * 1.5 gives 75, and 33 dp at 1.5 gives 49.5, which becomes 49.
     */
    private static int asIntPixels(int dips, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Lets any thread report errors on the main thread; the listener is read when the post runs,
     * so a view destroyed in between reports nothing.
     */
    final void postAdErrorOnMainThread(final BannerAdError error) {
        GlobalHolder.getUIHandler().post(new ThrowableCaughtRunnable(TAG, "post error") {
            @Override
            protected void execute() {
                if (mAdListener != null) {
                    mAdListener.onAdError(error);
                }
            }
        });
    }

    /**
     * Always asks for exactly one ad; the MRAID version is added only when web content is allowed.
     */
    final AdRequest buildAdRequest() {
        AdRequest adRequest = new AdRequest();
        adRequest.tagId = mTagId;
        adRequest.adCount = 1;
        if (mIsWebSupported) {
            adRequest.mraidver = MRAID_VERSION;
        }
        return adRequest;
    }

    @Override
    public String getAdTagId() {
        // Returns null until an ad has been attached, so tracking sent before then carries a null
        // tagId.
        return mAdLoaded ? mTagId : null;
    }

    /**
     * check AdInfo is present and the ad is loaded
     */
    public boolean isAdLoaded() {

        return mBannerAdInfo != null && mAdLoaded;
    }

    /**
     * registerView for Interaction with user
     */
    private void registerViewForInteraction(View viewGroup, View mainView) {
        // Any previous tracker is destroyed first so that only the current content is watched; if
        // setup throws, the whole view is torn down through destroy.
        try {
            if (mVisibilityTracker != null) {
                mVisibilityTracker.destroy();
            }
            mVisibilityTracker = new ImpressionTracker(mAppContext, viewGroup, mainView,
                    mImpressionMinVisibleDips, mImpressionMinVisibleMs);
            mVisibilityTracker.setImpressionListener(new ImpressionTracker.ImpressionListener() {
                @Override
                public void onImpression() {
                    // Reports only the first impression of a loaded ad while a listener is
                    // attached; the flag then blocks repeats until the next ad resets it.
                    if (!mImpressioned && mAdLoaded && mAdListener != null) {
                        mAdListener.onLoggingImpression();
                        // 0: view event
                        doTrack(event(0), null);
                        mImpressioned = true;
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.error(TAG, "registerViewForInteraction e :", e);
            destroy();
        }
    }

    /**
     * Event type 0 is the view event and 1 is the click event; doTrack picks the monitor URLs by
     * this number.
     */
    final AdEvent event(int eventType) {
        return new AdEvent(eventType, mBannerAdInfo);
    }

    /**
     * clear all resources
     */
    @Override
    public void destroy() {
        // Clearing the listener also silences any callbacks already posted. The MRAID controller
        // is destroyed here but the field still holds it.
        LogUtil.info(TAG, "destroy");
        if (mVisibilityTracker != null) {
            mVisibilityTracker.destroy();
            mVisibilityTracker = null;
        }
        removeAllViews();
        mAdListener = null;
        if (mMraidController != null) {
            mMraidController.destroy();
        }
    }

    /**
     * Null unless an ad is both present and loaded; doTrack sends this value as the ex parameter.
     */
    public String getAdPassback() {
        if (!isAdLoaded()) {
            return null;
        }
        return mBannerAdInfo.getAdPassBack();
    }

    /**
     * set Event Listener for AdView
     */
    public void setAdEventListener(BannerAdListener listener) {
        mAdListener = listener;
    }

    /**
     * set whether the impression of the current ad has been reported
     */
    final void setIsImpressioned(boolean isImpressioned) {
        mImpressioned = isImpressioned;
    }

    /**
     * track an ad event
     *
     * @param action : click, view
     */
    final void doTrack(AdEvent action, ClickAreaInfo clickAreaInfo) {
        if (action == null) {
            LogUtil.error(TAG, "doTrack event is null");
            return;
        }
        LogUtil.debug(TAG, "bannerAd try Track: " + action.name());
        if (mBannerAdInfo == null) {
            LogUtil.error(TAG, "doTrack bannerAdInfo is null");
            return;
        }

        List<String> monitors = null;
        if (action.mType == 0 && !CollectionUtils.isEmpty(mBannerAdInfo.getViewMonitorUrls())) {
            monitors = mBannerAdInfo.getViewMonitorUrls();
        } else if (action.mType == 1 && !CollectionUtils.isEmpty(mBannerAdInfo.getClickMonitorUrls())) {
            monitors = mBannerAdInfo.getClickMonitorUrls();
        }

        AdAction adAction = Actions.newAdAction("nativeAd", action.name());
        if (monitors != null && monitors.size() > 0) {
            try {
                adAction.addAdMonitor(monitors);
            } catch (Throwable throwable) {
                postAdErrorOnMainThread(BannerAdError.ANALYTICS_ERROR);
                LogUtil.error(TAG, "adAction.addAdMonitor(monitors) error", throwable);
            }
        }
        adAction.addParam("v", "v1.0")
                .addParam("e", action.name())
                .addParam("tagId", getAdTagId())
                .addParam("t", System.currentTimeMillis())
                .addParam("ile", ContextUtils.getInstallLevel(mAppContext))
                .addParam("isPre", ContextUtils.isPreInstalled(mAppContext.getPackageName()) ?
                        IS_PRE_INSTALL : NOT_PRE_INSTALL)
                .addParam("ex", getAdPassback());
        // The click area is added only for clicks that supply one; the image click and the MRAID
        // jump both pass null.
        if (clickAreaInfo != null) {
            adAction.addParam("aarea", clickAreaInfo.toString());
        }
        AnalyticsUtils.track(SdkConfig.USE_STAGING ? "systemadsolution_globalnativestaging"
                : "systemadsolution_globalnative", adAction);
        LogUtil.debug(TAG, "bannerAd Track success : " + action.name());

    }

    /**
     * Runs on the IO executor. The jump uses the ad's hijack URL, so callers set it first. The
     * click event is sent only after the jump call returns, so an exception from the jump also
     * skips tracking.
     */
    final void handleClickAction(final BannerAdInfo bannerAdInfo, final ClickAreaInfo clickAreaInfo) {
        ExecutorUtils.IO_EXECUTOR.execute(new ThrowableCaughtRunnable(TAG, "handleClickAction") {
            @Override
            protected void execute() {
                try {
                    AdJumpHandlerUtils.handleJumpAction(mAppContext, new AdInfoBean.Builder()
                            .setLandingPageUrl(bannerAdInfo.getHiJackUrl())
                            .setDownloadPackageName(bannerAdInfo.getDownloadPackageName())
                            .setDspName(bannerAdInfo.getDspName())
                            .setAdId(bannerAdInfo.getId())
                            .setTargetType(bannerAdInfo.getTargetType()).build(), bannerAdInfo.getAdJumpControl());
                    // 1: click event
                    doTrack(event(1), clickAreaInfo);
                } catch (Exception e) {
                    LogUtil.error(TAG, "handleClickAction e : ", e);
                }
            }
        });
    }
}
