/*
 * Holds the shared state and broadcast logic for ride fare strategies. The constructor reads
 * pickup, home, company and product type from URI query parameters, and getRideEstimatePrice asks
 * the subclass for the home price and then the company price. Subclasses send their results
 * through sendBroadcast using the action they return from getBroadcastAction.
 */
package com.mi.android.globalpersonalassistant.rideestimate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class RideEstimateBaseStrategy {

    protected Context mContext;

    protected String currentLat;
    protected String currentLng;

    protected String homeLat;
    protected String homeLng;

    protected String companyLat;
    protected String companyLng;

    protected String mProductType;

    private static final String DESTINATION_TYPE = "destination_type";
    private static final String ESTIMATE_PRICE = "estimate_price";

    protected static final String DESTINATION_HOME = "destination_home";
    protected static final String DESTINATION_COMPANY = "destination_company";

    protected abstract String getBroadcastAction();

    /**
     * Each absent query parameter leaves its field null, so subclasses must check coordinates
     * before use.
     */
    protected RideEstimateBaseStrategy(Context context, Uri uri) {
        mContext = context;

        currentLat = uri.getQueryParameter("fromlat");
        currentLng = uri.getQueryParameter("fromlng");

        homeLat = uri.getQueryParameter("tolat");
        homeLng = uri.getQueryParameter("tolng");

        companyLat = uri.getQueryParameter("tolatCompany");
        companyLng = uri.getQueryParameter("tolngCompany");

        mProductType = uri.getQueryParameter("biz");
    }

    /**
     * Home is requested before company, but each subclass call may be async, so the broadcasts can
     * arrive in either order.
     */
    public void getRideEstimatePrice() {
        getGoingHomePrice();
        getGoingCompanyPrice();
    }

    public abstract void getGoingCompanyPrice();
    public abstract void getGoingHomePrice();

    /**
     * Receivers tell the two results apart by the destination_type extra, since both use the same
     * action.
     */
    protected final void sendBroadcast(String place, String price) {
        Intent intent = new Intent();
        intent.setAction(getBroadcastAction());
        intent.putExtra(DESTINATION_TYPE, place);
        intent.putExtra(ESTIMATE_PRICE, price);
        mContext.sendBroadcast(intent);
    }
}
