/*
 * A cab card that shows ride prices to home and to the company. Prices arrive through a listener
 * registered with the shared CabReceiver, and the first non-empty price marks the card as loaded.
 * queryItemData throttles new queries with a static timestamp shared by all instances. It skips
 * the query when the card is loaded and the last request was at most 10 s ago.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.miui.home.launcher.assistant.module.carditem.CabItem;
import com.miui.home.launcher.assistant.module.model.HomeAndSchoolLocationModel;
import com.miui.home.launcher.assistant.module.receiver.CabReceiver;
import com.miui.internal.R;

public class UberCardView extends CabCardView {
    private static final String TAG = "com.miui.home.launcher.assistant.ui.view.UberCardView";
    public static long mLastUpdatePriceTime = 0;
    /**
     * Ignores empty prices, so a failed price fetch never marks the card as loaded; unknown
     * destination types still set the loaded flag.
     */
    private CabReceiver.IUpdateListener updateListener = new CabReceiver.IUpdateListener() {
        public void update(String destinationType, String price) {
            if (!TextUtils.isEmpty(price)) {
                if ("destination_home".equals(destinationType)) {
                    UberCardView.this.setGoingHomePrice(price);
                } else if ("destination_company".equals(destinationType)) {
                    UberCardView.this.setGoingCompanyPrice(price);
                }
                UberCardView.this.setLoadSuccess(true);
            }
        }
    };

    /**
     * Synchronized static accessors, because the timestamp is shared by all instances.
     */
    public static synchronized long getLastUpdatePriceTime() {
        return mLastUpdatePriceTime;
    }

    public static synchronized void setLastUpdatePriceTime(long time) {
        mLastUpdatePriceTime = time;
    }

    public UberCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CabReceiver.getInstance(context.getApplicationContext()).setUpdateListener(this.updateListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again on attach, because onDetachedFromWindow clears the listener with null.
        CabReceiver.getInstance(getContext().getApplicationContext()).setUpdateListener(this.updateListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        CabReceiver.getInstance(getContext().getApplicationContext()).setUpdateListener(null);
        super.onDetachedFromWindow();
    }

    /**
     * Returns null when no query is needed. Example: if the last request was at 1000 ms and it is
     * now 8000 ms, the gap of 7000 is not over 10000, so a loaded card skips the query. The
     * timestamp is set before the query runs.
     */
    public HomeAndSchoolLocationModel queryItemData() {
        if (isLoadSuccess() && !isOverLimitedTimeForRequestData()) {
            return null;
        }
        if (this.mItem == null) {
            this.mItem = new CabItem(this.mContext);
        }
        this.mItem.addObserver(this);
        setLastUpdatePriceTime(System.currentTimeMillis());
        return this.mItem.queryItem("key_uber_trip", 0);
    }

    public boolean isOverLimitedTimeForRequestData() {
        return System.currentTimeMillis() - getLastUpdatePriceTime() > 10000;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        setIconBackgroundImage(R.drawable.ic_uber);
        setTitle(getResources().getString(R.string.uber_trip));
    }

    @Override
    public int getDrawable() {
        return R.drawable.ic_uber;
    }
}
