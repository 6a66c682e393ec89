/*
 * Shows a trip-price card on top of CabCardView. On each showCard it registers a price listener
 * with the CabReceiver singleton; that listener fills in the home or company price and marks the
 * card loaded. queryItemData decides whether to start a new query. It returns null while a loaded
 * result is under ten seconds old; otherwise it lazily creates a CabItem observed by this view,
 * stamps the last-update time and queries key_ola_trip. The timestamp is static and synchronized,
 * so every instance shares one ten-second window.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.module.carditem.CabItem;
import com.miui.home.launcher.assistant.module.model.HomeAndSchoolLocationModel;
import com.miui.home.launcher.assistant.module.receiver.CabReceiver;
import com.miui.internal.R;

public class OlaCardView extends CabCardView {
    private static final String TAG = OlaCardView.class.getName();
    /**
     * Shared by all instances and accessed through the synchronized getter and setter below. It
     * starts at 0, so the first time check always finds the window expired.
     */
    public static long mLastUpdatePriceTime;

    public OlaCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getDrawable() {
        return R.drawable.ic_ola;
    }

    @Override
    public void showCard(CardSource cardSource) {
        super.showCard(cardSource);
        PALog.d(TAG, "showCard: ");
        CabReceiver.getInstance(getContext()).setOlaPriceListener(mOlaPriceUpdateListener);
    }

    private CabReceiver.IOlaPriceListener mOlaPriceUpdateListener =
            new CabReceiver.IOlaPriceListener() {

                @Override
                public void update(String clickSearch, String price) {
                    PALog.d(TAG, "ola price update");
                    // An empty or null price leaves the card untouched and not marked loaded.
                    if (TextUtils.isEmpty(price)) {
                        return;
                    }
                    // A clickSearch other than these two sets no price but still marks the card
                    // loaded.
                    if ("destination_home".equals(clickSearch)) {
                        setGoingHomePrice(price);
                    } else if ("destination_company".equals(clickSearch)){
                        setGoingCompanyPrice(price);
                    }
                    setLoadSuccess(true);
                }
            };


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setIconBackgroundImage(getDrawable());
        setTitle(getResources().getString(R.string.ola_trip));

    }

    @Override
    public HomeAndSchoolLocationModel queryItemData() {

            // Example: the card is loaded and last stamped 4000 ms ago, so null is returned and no
            // query runs; at 12000 ms a new query starts. A card that is not loaded queries every
            // time.
            if (isLoadSuccess() && !isOverLimitedTimeForRequestData()) {

                return null;

            }
        if (mItem == null) {
            mItem = new CabItem(mContext);
            mItem.addObserver(OlaCardView.this);
        }
        // Stamped before querying, so a card that becomes loaded will not query again for ten
        // seconds from this moment.
        setLastUpdatePriceTime(System.currentTimeMillis());
        return mItem.queryItem("key_ola_trip", 0);

    }

    @Override
    public boolean isOverLimitedTimeForRequestData() {
        // Needs strictly more than 10000 ms; exactly 10000 ms still counts as inside the limit.
        return System.currentTimeMillis() - getLastUpdatePriceTime() > 10000L;
    }

    public static synchronized long getLastUpdatePriceTime() {
        return mLastUpdatePriceTime;
    }

    public static synchronized void setLastUpdatePriceTime(long mLastUpdatePriceTime) {
        OlaCardView.mLastUpdatePriceTime = mLastUpdatePriceTime;
    }
}
