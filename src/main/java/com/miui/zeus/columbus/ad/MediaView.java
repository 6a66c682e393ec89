/*
 * A layout that displays a native ad's cover image. Calling setNativeAd stores the ad and rebuilds
 * the content: one NetworkImageView is created on first use and reused afterwards. It gets the
 * placeholder and error resources set earlier, is pointed at the ad's cover URL through the shared
 * image loader, and becomes the layout's only child. The placeholder and error ids must be set
 * before setNativeAd to affect that load.
 */
package com.miui.zeus.columbus.ad;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.miui.zeus.columbus.ad.nativead.INativeAd;
import com.miui.zeus.columbus.ad.nativead.NativeAd;
import com.miui.zeus.columbus.util.LogUtil;
import com.android.volley.toolbox.NetworkImageView;

public class MediaView extends RelativeLayout {

    private static final String TAG = "Columbus-MediaView";

    private Context mContext;

    private NativeAd mNativeAd;

    private NetworkImageView mImageView;

    /**
     * These are read only when an ad is loaded, so changes made later apply from the next
     * setNativeAd call.
     */
    private int mDefaultImageResId;
    private int mErrorImageResId;

    public MediaView(@NonNull Context context) {
        this(context, null);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDefaultImageResId(int resId) {
        mDefaultImageResId = resId;
    }

    public void setErrorImageResId(int resId) {
        mErrorImageResId = resId;
    }

    //provide a view to load the media
    public void setNativeAd(INativeAd nativead) {
        if (nativead == null) {
            throw new NullPointerException("ad is null");
        }
        // Ads of any other INativeAd type are ignored without error, and the current content stays
        // in place.
        if (nativead instanceof NativeAd) {
            mNativeAd = (NativeAd) nativead;
            clearVideo();
            //没有视频播放逻辑
            loadImage();
        }

    }

    private void loadImage() {
        if (mImageView == null) {
            mImageView = new NetworkImageView(mContext);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used for both width and height.
            RelativeLayout.LayoutParams params = new LayoutParams(-2, -2);
            mImageView.setLayoutParams(params);
        }
        mImageView.setDefaultImageResId(mDefaultImageResId);
        mImageView.setErrorImageResId(mErrorImageResId);
        // An empty URL is only logged; the load still goes ahead with it.
        if (TextUtils.isEmpty(mNativeAd.getAdCoverImageUrl())) {
            LogUtil.e(TAG, "cover image url is empty");
        }
        mImageView.setImageUrl(mNativeAd.getAdCoverImageUrl(), ImageLoaderSingleton.getImageLoader(mContext));

        // Removing every child first is needed because after the first call the reused image view
        // is already attached, and adding a view that has a parent throws.
        removeAllViews();
        addView(mImageView);
    }

    private void clearImage() {
        mImageView = null;
        mNativeAd = null;
    }

    private void clearVideo() {
    }
}
