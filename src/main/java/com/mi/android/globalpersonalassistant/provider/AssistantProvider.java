/*
 * Content provider whose query starts a ride price estimate as a side effect and whose call
 * returns a stored pickup code. query runs the estimate only when READ_PHONE_STATE is granted and
 * the selection is not "key_uber_trip". insert, update, delete and getType do nothing.
 */
package com.mi.android.globalpersonalassistant.provider;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.mi.android.globalpersonalassistant.rideestimate.OlaRideEstimateStrategy;
import com.mi.android.globalpersonalassistant.util.RuntimePermissionsUtil;

/**
 * 出租车价格预估提供
 */

public class AssistantProvider extends ContentProvider {

    private static final String TAG = "com.mi.android.globalpersonalassistant.provider.AssistantProvider";

    private static final String PERMISSION_REQUIRE = Manifest.permission.READ_PHONE_STATE;


    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        if (RuntimePermissionsUtil.hasPermission(getContext(), PERMISSION_REQUIRE)) {
            if (!"key_uber_trip".equals(s)) {
                new OlaRideEstimateStrategy(getContext(), uri).getRideEstimatePrice();
            }
        }

        // Returns null in every case, so callers never receive rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {

        Bundle result = new Bundle();
        // For "express_pickup_code", arg is both the key read from the pref_express_pickup_code
        // preferences and the key written into the bundle; an absent preference gives a null
        // value. Any other method gets an empty Bundle.
        if (method.equals("express_pickup_code")) {
            Context context = getContext();
            if (context != null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("pref_express_pickup_code", 0);
                String pickupCode = sharedPreferences.getString(arg, null);
                result.putString(arg, pickupCode);
            }
        }
        return result;
    }
}
