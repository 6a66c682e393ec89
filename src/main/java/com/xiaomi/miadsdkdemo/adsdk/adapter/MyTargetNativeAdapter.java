/*
 * Adapts the myTarget native ad SDK to the NativeAdAdapter contract. loadNativeAd applies the
 * consent flag and reads the placement id, the requested count and the advertising id from the
 * extras map, then starts one of two inner loaders. MyTargetNativeAd loads and wraps a single
 * NativeAd and listens for its events, while MyTargetAdsAdapter uses a NativeAdLoader for several
 * ads and wraps each result in MyTargetNativeAd. Both inner classes read the outer mContext,
 * mPlacementId and mGaid, so these are set before either is created. MyTargetNativeAd builds its
 * default NativeAd in a field initializer from those fields.
 */
package com.xiaomi.miadsdkdemo.adsdk.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.util.ViewUtils;
import com.miui.zeus.logger.MLog;
import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetPrivacy;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.NativeAdLoader;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyTargetNativeAdapter extends NativeAdAdapter {

    private static final String TAG = "MyTargetNativeAdapter";
    private Context mContext;
    private Map<String, Object> mExtras;
    private String mPlacementId;
    private String mGaid;

    @Override
    public void loadNativeAd(@NonNull Context context, @NonNull Map<String, Object> extras) {
        this.mContext = context;
        this.mExtras = extras;

        if (!extrasAreValid(extras)) {
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }

        // The flag is inverted for the SDK: true for is_non_personalized_ad sets user consent to
        // false, and false sets it to true. Without the key, consent is left untouched.
        if(mExtras.containsKey("is_non_personalized_ad")) {
            boolean isNonPersonalizedAd = (Boolean) mExtras.get("is_non_personalized_ad");
            MLog.d(TAG, "isNonPersonalizedAd: " + isNonPersonalizedAd);
            MyTargetPrivacy.setUserConsent(!isNonPersonalizedAd);
        }
        mPlacementId = (String) mExtras.get("placementid");
        // Defaults to one ad. A null or non-Integer value throws in the cast or unboxing, and the
        // empty catch keeps 1.
        int loadSize = 1;
        if (mExtras.containsKey("load_size")) {
            try {
                loadSize = (Integer) mExtras.get("load_size");
            } catch (Exception ignore) {
            }
        }
        // mGaid stays null when the key is absent or the cast fails, and that null is then set as
        // the advertising_id custom parameter.
        if (mExtras.containsKey("extra_gaid")) {
            try {
                mGaid = (String) mExtras.get("extra_gaid");
            } catch (Exception e) {
                MLog.e(TAG, "Get gaid exception", e);
            }
        }
        // Above 1 uses the batch loader; otherwise one ad is loaded, with no package-exclusion
        // option here. Creating MyTargetNativeAd runs its field initializer, so a placement id
        // that Integer.valueOf cannot parse throws inside this try and is caught.
        try {
            if (loadSize > 1) {
                new MyTargetAdsAdapter().loadNativeAd(loadSize);
            } else {
                new MyTargetNativeAd().loadAd();
            }
        } catch (Exception e) {
            notifyNativeAdFailed("MyTargetNativeAd load error");
            MLog.e(TAG, "MyTargetNativeAd load error", e);
        }
    }

    @Override
    public long getDefaultCacheTime() {
        // Cache lifetime reported for myTarget ads, shorter than the Columbus adapter's value.
        return 1800000L;
    }

    @Override
    public String getAdKeyType() {
        return "mt";
    }

    @Override
    public String getReportPkgName(String packageName) {
        return "mt";
    }

    @Override
    public int getReportRes(String packageName) {
        return 0;
    }

    /**
     * Batch loader that requests loadSize ads in one NativeAdLoader call and wraps each returned
     * ad.
     */
    public class MyTargetAdsAdapter implements NativeAdLoader.OnLoad {

        private NativeAdLoader mNativeAdLoader;

        public void loadNativeAd(int loadSize) {
            // The placement id must be a numeric string, since the loader takes it as an Integer.
            mNativeAdLoader = NativeAdLoader.newLoader(Integer.valueOf(mPlacementId), loadSize, mContext);
            CustomParams customParams = mNativeAdLoader.getCustomParams();
            // The advertising id and tracking flag are set on the loader's params before load() so
            // they go with this request.
            customParams.setCustomParam("advertising_id", mGaid);
            customParams.setCustomParam("advertising_tracking_enabled", "1");
            mNativeAdLoader.setOnLoad(this);
            mNativeAdLoader.load();
        }

        @Override
        public void onLoad(@NonNull List<NativeAd> list) {
            List<INativeAd> ads = new ArrayList<>();
            for (NativeAd nativeAd : list) {
                ads.add(new MyTargetNativeAd(nativeAd));
            }
            MLog.d(TAG, "MyTargetAds ResultPool: " + ads.size());
            if (ads.isEmpty()) {
                MyTargetNativeAdapter.this.notifyNativeAdFailed(String.valueOf(10002));
            } else {
                MyTargetNativeAdapter.this.notifyNativeAdLoaded(ads);
            }
        }
    }

    /**
     * Wraps one myTarget NativeAd as a BaseNativeAd and serves as its listener, forwarding show
     * and click events to the outer adapter as impression and click.
     */
    public class MyTargetNativeAd extends BaseNativeAd implements NativeAd.NativeAdListener {

        /**
         * Built at construction from the outer placement id and context. The wrapping constructor
         * then replaces it with the ad it is given.
         */
        private NativeAd nativeAd = new NativeAd(Integer.valueOf(mPlacementId), mContext);

        public MyTargetNativeAd() {
        }

        /**
         * Used for loader results: the wrapper becomes the ad's listener, and data is copied only
         * when the ad already has a banner.
         */
        public MyTargetNativeAd(NativeAd nativeAd) {
            this.nativeAd = nativeAd;
            if(this.nativeAd != null) {
                this.nativeAd.setListener(this);
                NativePromoBanner promoBanner = nativeAd.getBanner();
                if (promoBanner != null) {
                    updateData(promoBanner);
                }
            }
        }

        public void loadAd() {
            MLog.i(TAG, "loadAd");
            if (this.nativeAd != null) {
                CustomParams customParams = nativeAd.getCustomParams();
                customParams.setCustomParam("advertising_id", mGaid);
                customParams.setCustomParam("advertising_tracking_enabled", "1");
                this.nativeAd.setListener((NativeAd.NativeAdListener) this);
                // Chooses AdChoices placement 2 for right-to-left layouts and 3 otherwise.
                this.nativeAd.setAdChoicesPlacement(ViewUtils.isRtl(mContext.getResources()) ? 2 : 3);
                this.nativeAd.load();
            }
        }

        @Override
        public void onLoad(@NonNull NativePromoBanner promoBanner, NativeAd nativeAd) {
            // Data is read from the ad's own getBanner() rather than from the promoBanner
            // argument, and a null ad or banner is reported as no fill.
            if (nativeAd != null) {
                NativePromoBanner promoBanner2 = nativeAd.getBanner();
                if (promoBanner2 != null) {
                    updateData(promoBanner2);
                    MyTargetNativeAdapter.this.notifyNativeAdLoaded(this);
                    MLog.i(TAG, "onAdLoadFinish");
                    return;
                }
            }
            MyTargetNativeAdapter.this.notifyNativeAdFailed("MyTargetNativeAdapter onAdLoaded no fill");
        }

        @Override
        public void onNoAd(String reason, NativeAd nativeAd) {
            MLog.e(TAG, "onNoAd, errorMsg: " + reason);
            // The SDK's reason string is passed through unchanged as the failure code.
            MyTargetNativeAdapter.this.notifyNativeAdFailed(reason);
        }

        @Override
        public void onShow(NativeAd nativeAd) {
            MLog.i(TAG, "onShow");
            notifyNativeAdImpression(this);
        }

        @Override
        public void onVideoPlay(@NonNull NativeAd nativeAd) {
            // Video events are only logged and never forwarded to the outer adapter.
            MLog.i(TAG, "onVideoPlay");
        }

        @Override
        public void onVideoPause(@NonNull NativeAd nativeAd) {
            MLog.i(TAG, "onVideoPause");
        }

        @Override
        public void onVideoComplete(@NonNull NativeAd nativeAd) {
            MLog.i(TAG, "onVideoComplete");
        }

        @Override
        public void onClick(NativeAd nativeAd) {
            MLog.i(TAG, "onClick");
            notifyNativeAdClick(this);
        }

        @Override
        public Object getAdObject() {
            return nativeAd;
        }

        @Override
        public boolean registerViewForInteraction(View view) {
            if (nativeAd != null) {
                nativeAd.registerView(view);
            }
            return true;
        }

        @Override
        public boolean registerViewForInteraction(View view, List<View> list) {
            if (nativeAd != null) {
                nativeAd.registerView(view, list);
            }
            return true;
        }

        @Override
        public void unregisterView() {
            // Detaches the listener and drops the ad reference. Afterwards getAdObject returns
            // null, and loadAd and the register methods skip the SDK calls.
            if (nativeAd != null) {
                nativeAd.setListener(null);
                nativeAd.unregisterView();
                nativeAd = null;
            }
        }

        @Override
        public String getAdTypeName() {
            return "mt";
        }

        /**
         * Image and icon URLs are set only when those objects exist, while title, description,
         * call-to-action and rating are copied directly.
         */
        private void updateData(NativePromoBanner promoBanner) {
            if (promoBanner.getImage() != null) {
                setAdCoverImageUrl(promoBanner.getImage().getUrl());
            }
            if (promoBanner.getIcon() != null) {
                setAdIconUrl(promoBanner.getIcon().getUrl());
            }
            setTitle(promoBanner.getTitle());
            setAdBody(promoBanner.getDescription());
            setAdCallToAction(promoBanner.getCtaText());
            setAdStarRate(promoBanner.getRating());
        }
    }
}
