/*
 * Adapts AdMob unified native ads to the SDK's NativeAdAdapter contract. loadNativeAd validates
 * the extras, then builds an inner AdmobNativeAd, which reads the placement id, an optional load
 * config and a non-personalized flag from those extras. It sets the AdChoices corner and muted
 * video, then starts an AdLoader. When an ad arrives, its headline, body, first image, icon and
 * call to action are copied into the BaseNativeAd fields before the adapter reports success. Load
 * failures, impressions and opens are forwarded as failure, impression and click notifications,
 * and removeAdapterListener detaches and destroys the current ad.
 */
package com.xiaomi.miadsdkdemo.adsdk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;

import java.util.List;
import java.util.Map;

public class AdmobNativeAdapter extends NativeAdAdapter {
    private static final String TAG = "AdmobNativeAdapter";
    /**
     * Holds the ad from the latest load; removeAdapterListener destroys it and sets this back to
     * null.
     */
    private AdmobNativeAd mAdmobNativeAd = null;

    @Override
    public void loadNativeAd(@NonNull Context context, @NonNull Map<String, Object> localExtras) {
        // Invalid extras fail at once with code 10009, and no AdMob request is made.
        if (!extrasAreValid(localExtras)) {
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }
        mAdmobNativeAd = new AdmobNativeAd(context, localExtras);
        mAdmobNativeAd.loadAd();
    }

    @Override
    public void removeAdapterListener() {
        super.removeAdapterListener();
        // Removal can arrive before any load or after an earlier removal, so a missing ad is
        // simply skipped.
        if (mAdmobNativeAd != null) {
            // Unhooks the dismissed listener, destroys the AdMob ad through unregisterView, then
            // drops the reference so a later call skips this block.
            mAdmobNativeAd.setOnAdDismissedListener(null);
            mAdmobNativeAd.unregisterView();
            mAdmobNativeAd = null;
        }
    }

    @Override
    public String getAdKeyType() {
        return "ab";
    }

    @Override
    public long getDefaultCacheTime() {
        // 60 * 60 * 1000 = 3,600,000 ms, so the default cache time is one hour.
        return 60 * 60 * 1000;
    }

    @Override
    public String getReportPkgName(String pkg) {
        return "ab";
    }

    @Override
    public int getReportRes(String s) {
        return 0;
    }

    private class AdmobNativeAd extends BaseNativeAd implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        private Context mContext;
        private Map<String, Object> mExtras;
        private UnifiedNativeAd mNativeAd;

        public AdmobNativeAd(@NonNull Context context, @Nullable Map<String, Object> localExtras) {
            // Keeps only the application context, so the loader does not retain the caller's
            // context, such as an Activity.
            mContext = context.getApplicationContext();
            mExtras = localExtras;
        }

        public void loadAd() {
            // Unchecked cast: a non-String value under "placementid" throws ClassCastException
            // here.
            String unitId = (String) mExtras.get("placementid");
            MLog.e(TAG, "ADMOB: mUnitId:" + unitId);
            LoadConfigBean loadConfigBean = null;
            if (mExtras.containsKey("load_config_adapter")) {
                loadConfigBean = (LoadConfigBean) mExtras.get("load_config_adapter");
            }
            boolean isNonPersonalizedAd = false;
            if (mExtras.containsKey("is_non_personalized_ad")) {
                // Unboxing cast: a null or non-Boolean value under this key throws here.
                isNonPersonalizedAd = (boolean) mExtras.get("is_non_personalized_ad");
                MLog.d(TAG, "isNonPersonalizedAd: " + isNonPersonalizedAd);
            }

            // Defaults to the top-right corner; a positionAB value that matches none of the four
            // constants keeps this default.
            int adChoicesPlacement = NativeAdOptions.ADCHOICES_TOP_RIGHT;
            if (loadConfigBean != null) {
                if (loadConfigBean.positionAB == LoadConfigBean.NativeAdOptions.ADCHOICES_TOP_LEFT) {
                    adChoicesPlacement = NativeAdOptions.ADCHOICES_TOP_LEFT;
                } else if (loadConfigBean.positionAB == LoadConfigBean.NativeAdOptions.ADCHOICES_TOP_RIGHT) {
                    adChoicesPlacement = NativeAdOptions.ADCHOICES_TOP_RIGHT;
                } else if (loadConfigBean.positionAB == LoadConfigBean.NativeAdOptions.ADCHOICES_BOTTOM_LEFT) {
                    adChoicesPlacement = NativeAdOptions.ADCHOICES_BOTTOM_LEFT;
                } else if (loadConfigBean.positionAB == LoadConfigBean.NativeAdOptions.ADCHOICES_BOTTOM_RIGHT) {
                    adChoicesPlacement = NativeAdOptions.ADCHOICES_BOTTOM_RIGHT;
                }
            }
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                    .setAdChoicesPlacement(adChoicesPlacement)
                    .build();
            AdLoader adLoader = new AdLoader.Builder(mContext, unitId)
                    .forUnifiedNativeAd(this)
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            MLog.e(TAG, "ADMOB: errorCode:" + errorCode);
                            // Qualified with the outer class so that the failure reaches this
                            // adapter; AdMob's integer error code, e.g. 3, is passed on as the
                            // string "3".
                            AdmobNativeAdapter.this.notifyNativeAdFailed(String.valueOf(errorCode));
                        }

                        @Override
                        public void onAdImpression() {
                            // AdMob's impression and opened events map to the SDK's impression and
                            // click notifications for this ad object.
                            notifyNativeAdImpression(AdmobNativeAd.this);
                        }

                        @Override
                        public void onAdOpened() {
                            notifyNativeAdClick(AdmobNativeAd.this);
                        }
                    }).withNativeAdOptions(adOptions)
                    .build();
            // An extras bundle is always attached; the "npa" = "1" entry is added only when the
            // non-personalized flag is true.
            Bundle npaBundle = new Bundle();
            if (isNonPersonalizedAd) {
                MLog.d(TAG, "Admob set isNonPersonalizedAd");
                npaBundle.putString("npa", "1");
            }
            adLoader.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, npaBundle)
                    .build());
        }

        @Override
        public void unregisterView() {
            // The null check turns repeated calls, or calls made before any load, into no-ops.
            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }
        }

        @Override
        public Object getAdObject() {
            // Null until onUnifiedNativeAdLoaded runs, and null again after unregisterView.
            return mNativeAd;
        }

        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
            // The fields are filled before notifyNativeAdLoaded, so listeners receive a fully
            // populated ad.
            setUpData(nativeAd);
            mNativeAd = nativeAd;
            AdmobNativeAdapter.this.notifyNativeAdLoaded(this);
        }

        private void setUpData(@NonNull final UnifiedNativeAd admobNativeAd) {
            setTitle(admobNativeAd.getHeadline());
            setAdBody(admobNativeAd.getBody());

            List<NativeAd.Image> images;
            images = admobNativeAd.getImages();
            // Only the first image becomes the cover; a null or empty list, or an image without a
            // URI, leaves the cover unset.
            if (images != null && !images.isEmpty()) {
                NativeAd.Image image = images.get(0);
                if (image != null && image.getUri() != null) {
                    setAdCoverImageUrl(image.getUri().toString());
                }
            }

            NativeAd.Image icon = admobNativeAd.getIcon();
            if (icon != null && icon.getUri() != null) {
                setAdIconUrl(icon.getUri().toString());
            }

            setAdCallToAction(admobNativeAd.getCallToAction());
        }

        @Override
        public String getAdTypeName() {
            return "ab";
        }

        @Override
        public boolean registerViewForInteraction(View view) {
            // Reports success without passing the view to AdMob.
            return true;
        }

    }

}
