/*
 * Background task for a click. It builds an AdInfoBean from the ad's landing page, download
 * package, DSP name, id and target type. It hands that bean, with the ad's jump control, to
 * AdJumpHandlerUtils.handleJumpAction, and then records a CLICK event with the touch area.
 */
package com.miui.zeus.columbus.ad.nativead;

import com.miui.msa.internal.adjump.AdInfoBean;
import com.miui.msa.internal.adjump.AdJumpHandlerUtils;
import com.miui.zeus.columbus.ad.enity.ClickAreaInfo;
import com.miui.zeus.columbus.ad.enity.NativeAdInfo;
import com.miui.zeus.columbus.common.ThrowableCaughtRunnable;
import com.miui.zeus.columbus.util.LogUtil;

class ClickActionRunnable extends ThrowableCaughtRunnable {
    final NativeAd nativeAd;
    final NativeAdInfo adInfo;
    final ClickAreaInfo clickAreaInfo;

    ClickActionRunnable(NativeAd nativeAd, String tag, String name, NativeAdInfo adInfo, ClickAreaInfo clickAreaInfo) {
        super(tag, name);
        this.nativeAd = nativeAd;
        this.adInfo = adInfo;
        this.clickAreaInfo = clickAreaInfo;
    }

    @Override
    protected void execute() {
        try {
            AdInfoBean infoBean = new AdInfoBean.Builder()
                    .setLandingPageUrl(adInfo.getCustomActionUrl())
                    .setDownloadPackageName(adInfo.getDownloadPackageName())
                    .setDspName(adInfo.getDspName())
                    .setAdId(adInfo.getId())
                    .setTargetType(adInfo.getTargetType())
                    .build();
            AdJumpHandlerUtils.handleJumpAction(nativeAd.mContext, infoBean,
                    adInfo.getAdJumpControl());
            // Tracking runs only after the jump call returns; if building the bean, jumping or
            // tracking throws, the exception is logged here, and a failure before this line means
            // no click is tracked.
            nativeAd.doTrack(nativeAd.event(AdEvent.TYPE_CLICK), clickAreaInfo);
        } catch (Exception e) {
            LogUtil.w("NativeAd", "handleClickAction e : ", e);
        }
    }
}
