/*
 * Abstract view for a cab-ride card that lets the user open a ride app from the current location,
 * to a saved home or work place, or to an address entered there. updateCard records the card key,
 * and update uses it to take the current latitude and longitude from a matching CabItem
 * notification. refreshView receives a HomeAndSchoolLocationModel, keeps it, and shows or hides
 * the home, work and prompt rows. One click listener turns each row into an UberRoute built from
 * the current location and the saved destination, hands it to CabUtil.openCabApp, and logs a
 * statistics event chosen by the card key.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.CardSource;
import com.miui.home.launcher.assistant.module.carditem.CabItem;
import com.miui.home.launcher.assistant.module.model.HomeAndSchoolLocationModel;
import com.miui.home.launcher.assistant.module.model.UberRoute;
import com.miui.home.launcher.assistant.util.CabUtil;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Subclasses supply the request-timing check and fill the prices, icon and title through the
 * protected setters near the end.
 */
public abstract class CabCardView extends BaseView implements Observer {
    private static final String TAG = CabCardView.class.getName();
    public static final String DESTINATION_HOME = "destination_home";
    public static final String DESTINATION_COMPANY = "destination_company";
    /**
     * 10000 milliseconds, that is ten seconds.
     */
    public static final int REQ_INTERVAL_MILLS = 10000;

    private LinearLayout mPickUpLayout;
    private RelativeLayout mHomeLayout;
    private RelativeLayout mCompanyLayout;
    private View mDivider;
    private RelativeLayout mAddHomeAndCompanyLayout;
    private RelativeLayout mOtherPlaceLayout;
    private RelativeLayout mEnterAddressLayout;
    private ImageView mIcon;
    private TextView mTitleTextView;
    private TextView mTargetHome;
    private TextView mTargetCompany;
    private TextView mPriceHome;
    private TextView mPriceCompany;
    protected Context mContext;
    /**
     * Stored as strings and filled only by update; isCurrentLocationValid treats an empty value
     * for either coordinate as no location.
     */
    private String mCurrentLatitude;
    private String mCurrentLongitude;
    /**
     * Stays null until refreshView gets a model, so the home and work routes are null and
     * isItemContentEmpty returns false until then.
     */
    private HomeAndSchoolLocationModel mLocationModel;
    private String mProductType;
    private String mCardKey;
    /**
     * Written only through setLoadSuccess by subclasses.
     */
    private boolean isLoadSuccess;

    public CabCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PALog.d(TAG, "CabCardView = " + this);
        mContext = context;
    }

    @Override
    public void update(Observable observable, Object data) { //Takes the current location from the cab item, then stops observing
        PALog.d(TAG, "update");
        // Acts only for a CabItem whose notification data equals this card's key, which updateCard
        // must have stored first.
        if (observable instanceof CabItem && mCardKey.equals(data)) {
            CabItem item = (CabItem) observable;
            mCurrentLatitude = item.getCurrentLat();
            mCurrentLongitude = item.getCurrentLng();
            // Deregisters from mItem; when that is the notifying CabItem, later location changes
            // no longer reach this view.
            mItem.deleteObserver(this);
        }
    }

    @Override
    public void updateCard(CardSource cardSource, int actionFlag) {
        PALog.d(TAG, "updateCard() ");

        // The key also filters update notifications and picks the statistics event and the
        // settings screen on click.
        mCardKey = cardSource.getPrefKey();
        super.updateCard(cardSource, actionFlag);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPickUpLayout = (LinearLayout) findViewById(R.id.card_start);
        mHomeLayout = (RelativeLayout) findViewById(R.id.card_end_home);
        mDivider = findViewById(R.id.divider);
        mCompanyLayout = (RelativeLayout) findViewById(R.id.card_end_company);
        mOtherPlaceLayout = (RelativeLayout) findViewById(R.id.other_target);
        mEnterAddressLayout = (RelativeLayout) findViewById(R.id.enter_address);
        mAddHomeAndCompanyLayout = (RelativeLayout) findViewById(R.id.add_home_company);
        mTargetHome = (TextView) findView(R.id.target_home);
        mTargetCompany = (TextView) findView(R.id.target_company);
        mPriceHome = (TextView) findView(R.id.price_home);
        mPriceCompany = (TextView) findView(R.id.price_company);
        mIcon = (ImageView) findViewById(R.id.icon1);
        mTitleTextView = (TextView) findViewById(R.id.name);
        // All six rows share one listener, which dispatches on the clicked view's id.
        mPickUpLayout.setOnClickListener(clickListener);
        mHomeLayout.setOnClickListener(clickListener);
        mCompanyLayout.setOnClickListener(clickListener);
        mOtherPlaceLayout.setOnClickListener(clickListener);
        mEnterAddressLayout.setOnClickListener(clickListener);
        mAddHomeAndCompanyLayout.setOnClickListener(clickListener);
    }

    /**
     * No setting event is tracked for cab cards.
     */
    @Override
    protected void trackSettingEvent() {
    }

    protected abstract boolean isOverLimitedTimeForRequestData();

    public boolean isCurrentLocationValid() {
        return !TextUtils.isEmpty(mCurrentLatitude) && !TextUtils.isEmpty(mCurrentLongitude);
    }

    /**
     * Pick-up only, with no drop-off; the coordinates may be null or empty if no location
     * notification has been taken yet.
     */
    public UberRoute getMyCurrentLocationRoute() {
        UberRoute route = new UberRoute();
        route.pickUpLatitude = mCurrentLatitude;
        route.pickUpLongitude = mCurrentLongitude;
        route.productType = mProductType;
        return route;
    }

    /**
     * Pick-up is the current location and drop-off is the model's home fields; null before any
     * model arrives.
     */
    private UberRoute getHomeRoute() {
        if (mLocationModel == null) {
            return null;
        }
        UberRoute route = new UberRoute();
        route.pickUpLatitude = mCurrentLatitude;
        route.pickUpLongitude = mCurrentLongitude;
        route.pickOffLatitude = mLocationModel.getHomeLatitude();
        route.pickOffLongitude = mLocationModel.getHomeLongitude();
        route.pickOffNickName = mLocationModel.getHomeNickName();
        route.pickOffAddress = mLocationModel.getHomeAddress();
        route.productType = mProductType;
        return route;
    }

    /**
     * Same as the home route but uses the model's school fields as the work destination.
     */
    private UberRoute getCompanyRoute() {
        if (mLocationModel == null) {
            return null;
        }
        UberRoute route = new UberRoute();
        route.pickUpLatitude = mCurrentLatitude;
        route.pickUpLongitude = mCurrentLongitude;
        route.pickOffLatitude = mLocationModel.getSchoolLatitude();
        route.pickOffLongitude = mLocationModel.getSchoolLongitude();
        route.pickOffNickName = mLocationModel.getSchoolNickName();
        route.pickOffAddress = mLocationModel.getSchoolAddress();
        route.productType = mProductType;
        return route;
    }

    @Override
    public void refreshView(Object info) {
        PALog.d(TAG, "refreshView info = " + info);
        // Null or any other type is ignored, leaving the previously kept model and visibility as
        // they were.
        if (info == null || !(info instanceof HomeAndSchoolLocationModel)) {
            return;
        }
        mLocationModel = (HomeAndSchoolLocationModel) info;
        mProductType = mLocationModel.getSettingProductType();
        String homeLatitude = mLocationModel.getHomeLatitude();
        String homeLongitude = mLocationModel.getHomeLongitude();
        String homeAddress = mLocationModel.getHomeAddress();
        String schoolLatitude = mLocationModel.getSchoolLatitude();
        String schoolLongitude = mLocationModel.getSchoolLongitude();
        String schoolAddress = mLocationModel.getSchoolAddress();

        // Reset to visible first so a row hidden for an earlier model comes back when the new
        // model has coordinates.
        mHomeLayout.setVisibility(VISIBLE);
        mCompanyLayout.setVisibility(VISIBLE);
        mDivider.setVisibility(VISIBLE);
        // The divider goes with the home row; for example, home latitude empty and school
        // coordinates set leaves only the work row, with no divider.
        if (TextUtils.isEmpty(homeLatitude) || TextUtils.isEmpty(homeLongitude)) {
            mHomeLayout.setVisibility(GONE);
            mDivider.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(schoolLatitude) || TextUtils.isEmpty(schoolLongitude)) {
            mCompanyLayout.setVisibility(GONE);
        }

        // When neither destination has coordinates, the add-home-and-work and enter-address
        // prompts replace the other-place row.
        if (isItemContentEmpty()) {
            mOtherPlaceLayout.setVisibility(GONE);
            mAddHomeAndCompanyLayout.setVisibility(VISIBLE);
            mEnterAddressLayout.setVisibility(VISIBLE);
        } else {
            mOtherPlaceLayout.setVisibility(VISIBLE);
            mAddHomeAndCompanyLayout.setVisibility(GONE);
            mEnterAddressLayout.setVisibility(GONE);
        }

        // Empty addresses leave the previous text in place rather than clearing it.
        if (!TextUtils.isEmpty(homeAddress)) {
            mTargetHome.setText(homeAddress);
        }

        if (!TextUtils.isEmpty(schoolAddress)) {
            mTargetCompany.setText(schoolAddress);
        }
    }

    @Override
    public boolean isItemContentEmpty() {
        if (mLocationModel == null) {
            return false;
        }
        // A place counts only when both its latitude and longitude are non-empty.
        boolean homeIsLatLongValid = !(TextUtils.isEmpty(mLocationModel.getHomeLatitude()) ||
                TextUtils.isEmpty(mLocationModel.getHomeLongitude()));

        boolean schoolIsLatLongInValid = (TextUtils.isEmpty(mLocationModel.getSchoolLatitude()) ||
                TextUtils.isEmpty(mLocationModel.getSchoolLongitude()));

        // True only when neither place is usable; for example, home latitude "12.9" with an empty
        // longitude and both school coordinates set gives false, because school is usable.
        return !(homeIsLatLongValid || !schoolIsLatLongInValid);
    }

    /*********************click listener***************************/
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.card_start://open the cab app with the current location as pick-up
                // These three ids fall through to the same action, a route with no drop-off.
                case R.id.other_target:
                case R.id.enter_address:
                    UberRoute location = getMyCurrentLocationRoute();
                    CabUtil.openCabApp(mContext, location, mCardKey);
                    // Each of the three ids maps to its own label, so this click is always logged
                    // for the two recognised keys.
                    doMiStatisticItemClick(getClickStatisContent(view.getId()));
                    break;

                case R.id.card_end_home:
                    UberRoute route = getHomeRoute();
                    // A null route means no model yet; the click then neither opens the app nor
                    // logs.
                    if (route != null) {
                        CabUtil.openCabApp(mContext, route, mCardKey);
                        doMiStatisticItemClick("Home");
                    }
                    break;

                case R.id.card_end_company:
                    UberRoute route1 = getCompanyRoute();
                    if (route1 != null) {
                        CabUtil.openCabApp(mContext, route1, mCardKey);
                        doMiStatisticItemClick("Work");
                    }
                    break;

                case R.id.add_home_company:
                    // Only the two recognised card keys open a settings screen, but the statistics
                    // call below runs for every key.
                    if ("key_ola_trip".equals(mCardKey)) {
                        Util.gotoCardSettingActivity(getContext(), "key_ola_trip");
                    } else if ("key_uber_trip".equals(mCardKey)) {
                        Util.gotoCardSettingActivity(getContext(), "key_uber_trip");
                    }
                    doMiStatisticItemClick("Add home and work");
                    break;
            }
        }
    };

    // Statistics label for the clicked view, or null if it has none
    private String getClickStatisContent(int viewId) {
        String result = null;
        switch (viewId) {
            case R.id.card_start:
                result = "Current location";
                break;
            case R.id.other_target:
                result = "Other place";
                break;
            case R.id.enter_address:
                result = "Enter address";
                break;
            // Other ids give null, which doMiStatisticItemClick skips.
            default:
                break;
        }
        return result;
    }

    /**
     * Logs nothing for a null or empty label or for a card key other than the two recognised ones;
     * the event name and second argument are chosen by the key.
     */
    public void doMiStatisticItemClick(String extraInfo) {
        if (TextUtils.isEmpty(extraInfo)) {
            return;
        }

        if ("key_uber_trip".equals(mCardKey)) {
            Analysis.trackOnClickItemEvent(mContext,
                    "card_item_click_uber",
                    "16",
                    getClass().getSimpleName(),
                    extraInfo,
                    "0");
        } else if ("key_ola_trip".equals(mCardKey)) {
            Analysis.trackOnClickItemEvent(mContext,
                    "card_item_click_ola",
                    "19",
                    getClass().getSimpleName(),
                    extraInfo,
                    "0");
        }
    }

    /**
     * Called by subclasses once they have an estimate for the home trip.
     */
    protected void setGoingHomePrice(String estimateCost) {
        mPriceHome.setText(estimateCost);
    }

    protected void setGoingCompanyPrice(String estimateCost) {
        mPriceCompany.setText(estimateCost);
    }

    /**
     * image is a drawable resource id and is applied as the background, not as the image content.
     */
    protected void setIconBackgroundImage(int image) {
        mIcon.setBackgroundResource(image);
    }

    protected void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    protected void setLoadSuccess(boolean loadSuccess) {
        isLoadSuccess = loadSuccess;
    }

    /**
     * Assigned outside this class; update removes this view from its observers.
     */
    protected CabItem mItem = null;
}
