/*
 * Answers a card query with a bit mask of the available map features and, when a home or office
 * location is saved, starts an asynchronous chain that fetches travel time and distance to those
 * places. queryItem reloads the saved coordinates, computes the mask into mRes and asks
 * LocationReceiver for the current position, passing the shared callback. That callback stores the
 * current coordinates and calls queryEtaInfo once per saved destination, which hands the request
 * to a background thread. The same callback then receives each ETA result as JSON and passes a
 * level, the type, duration, distance and a map URI to MapUpdate. The volatile fields are shared
 * by the callbacks, the background runnable and callTaxi.
 */
package com.miui.home.launcher.assistant.module.carditem;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.BaseItem;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.module.model.UberRoute;
import com.miui.home.launcher.assistant.module.receiver.LocationReceiver;
import com.miui.home.launcher.assistant.module.receiver.MapUpdate;
import com.miui.home.launcher.assistant.util.CabUtil;
import com.miui.home.launcher.assistant.util.MapUtil;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;

import org.json.JSONObject;

public class MapItem implements BaseItem {

    private static final String TAG = "MapItem";
    /**
     * Bit flags combined with OR in checkMapSettingData; for example the recognised recent maps
     * package plus a saved home but no office gives 0x01 | 0x02 = 0x03.
     */
    public static int MAP_INFO_NONE = 0x00;
    public static int MAP_INFO_GOOGLE_INSTALL = 0x01;
    public static int MAP_INFO_HOME = 0x02;
    public static int MAP_INFO_OFFICE = 0x04;
    /**
     * Threshold compared with the route's distanceInMeter in getEtaInfo; a shorter route is
     * reported at level 2 instead of 1.
     */
    private static final long AROUND_VALID = 1000;

    private Context mContext;

    /**
     * Current position, written only by the location callback when both values are non-empty; it
     * is the start of every ETA request and map URI and the pick-up point in callTaxi.
     */
    private volatile String mCurrentLat;
    private volatile String mCurrentLng;
    /**
     * Saved home and office coordinates, reloaded on every queryItem; both values of a pair must
     * be non-empty for the matching flag to be set.
     */
    private volatile String mHomeLat;
    private volatile String mHomeLng;
    private volatile String mOfficeLat;
    private volatile String mOfficeLng;

    private volatile String mHomeAddress;
    private volatile String mOfficeAddress;
    private volatile String mCurrentAddress;
    private volatile String mCurrentCity;
    private volatile String mHomeCity;
    private volatile String mOfficeCity;
    /**
     * Set to the one recognised maps package, or null when another app was used recently; it goes
     * into every map URI and ETA request.
     */
    private volatile String mPackageName;

    /**
     * Mask from the last queryItem; the callback reads it later to pick destinations, so a newer
     * query changes what a pending location result does.
     */
    private int mRes = MAP_INFO_NONE;


    public MapItem(Context context) {
        mContext = context;
    }

    @Override
    public Integer queryItem(String code, int backId) {
        // Must run before checkMapSettingData, because the home and office flags are derived from
        // the coordinates loaded here.
        getAddress();
        mRes = checkMapSettingData();
        if ((mRes & MAP_INFO_HOME) != 0 || (mRes & MAP_INFO_OFFICE) != 0) {
            // The location request completes later through the callback, so the returned mask
            // reflects saved settings only.
            LocationReceiver.getCurrentLocation(mContext, mCurrentLocationAndETAInfoCallBack, 2);
        }
        return mRes;
    }

    private int checkMapSettingData() {

        int res = MAP_INFO_NONE;
        String recent = MapUtil.getRecentMapPkg(mContext);

        // With no recent package recorded neither branch runs and mPackageName keeps its value
        // from an earlier query.
        if (!TextUtils.isEmpty(recent)) {
            if ("com.google.android.apps.maps".equals(recent)) {
                mPackageName = "com.google.android.apps.maps";
                res |= MAP_INFO_GOOGLE_INSTALL;
            } else {
                mPackageName = null;
            }
        }

        if (!TextUtils.isEmpty(mHomeLat) && !TextUtils.isEmpty(mHomeLng)) {
            res = res | MAP_INFO_HOME;
        }

        if (!TextUtils.isEmpty(mOfficeLat) && !TextUtils.isEmpty(mOfficeLng)) {
            res = res | MAP_INFO_OFFICE;
        }
        return res;
    }

    private LocationReceiver.LoadCallBack mCurrentLocationAndETAInfoCallBack = new LocationReceiver.LoadCallBack() {
        @Override
        public void getCurrentLocation(String latitude, String longitude) {
            PALog.d(TAG, "current:  long:%s   lat:%s", longitude, latitude);
            // An empty fix keeps the previous current position and starts no ETA query.
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                mCurrentLng = longitude;
                mCurrentLat = latitude;

                if ((mRes & MAP_INFO_HOME) != 0) {
                    PALog.d(TAG, "queary: home long:%s   lat:%s", mHomeLng, mHomeLat);
                    queryEtaInfo(latitude, longitude, "", mHomeLat, mHomeLng, mHomeAddress, "home");
                }

                if ((mRes & MAP_INFO_OFFICE) != 0) {
                    PALog.d(TAG, "queary: office long:%s   lat:%s", mOfficeLng, mOfficeLat);
                    // Reads the fields just assigned from the same arguments, so both queries
                    // start from the same position.
                    queryEtaInfo(mCurrentLat, mCurrentLng, "", mOfficeLat, mOfficeLng, mOfficeAddress, "office");
                }
            }
        }

        @Override
        public void getEtaInfo(String etaInfo) {
            // An empty result is treated as a network failure and produces no update.
            if (TextUtils.isEmpty(etaInfo)){
                PALog.e(TAG,"getEtaInfo: isEmpty(net error!)");
                return;
            }
            // Level 1 is a normal route, 2 a nearby destination, and 3 is sent when no route
            // object is returned.
            int level = 1;
            try {
                JSONObject jo = new JSONObject(etaInfo);

                String type = jo.getString("type");
                String duration = "";
                String distance = "";

                JSONObject routeObj = jo.optJSONObject("route");
                // Without a route the update carries level 3, no duration or distance, and a URI
                // built from the current position alone.
                if (routeObj == null) {
                    MapUpdate.update(3, type, null, null, MapUtil.getMapUri(mPackageName, mCurrentLat, mCurrentLng, null, null,3));
                    return;
                }
                duration = routeObj.optString("duration");
                distance = routeObj.optString("distance");
                // optLong yields 0 when the key is missing, so such a route counts as nearby; for
                // example 850 gives level 2 and 1500 keeps level 1.
                long val = routeObj.optLong("distanceInMeter");
                if (val < AROUND_VALID) {
                    level = 2;
                }

                // getString throws when address is absent, and the catch below then drops this
                // result with no update even though the route was parsed.
                mCurrentAddress = jo.getString("address");
                String mapUri = "";
                // A type other than home or office leaves mapUri empty but still sends the update.
                if (TextUtils.equals(type, "home")) {
                    mapUri = MapUtil.getMapUri(mPackageName, mCurrentLat, mCurrentLng, mHomeLat, mHomeLng, level);
                } else if (TextUtils.equals(type, "office")) {
                    mapUri = MapUtil.getMapUri(mPackageName, mCurrentLat, mCurrentLng, mOfficeLat, mOfficeLng, level);
                }
                MapUpdate.update(level, type, duration, distance, mapUri);
            } catch (Exception e) {
                PALog.e(TAG,"etadetail" + e.getLocalizedMessage());
            }
        }
    };

    private void queryEtaInfo(final String startLat, final String startLng, final String startAdress,
                              final String endLat, final String endLng, final String endAdress, final String type) {
        // Any empty coordinate cancels the query without a callback.
        if (TextUtils.isEmpty(startLat) || TextUtils.isEmpty(startLng) || TextUtils.isEmpty(endLat) || TextUtils.isEmpty(endLng)) {
            return;
        }
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Longitude precedes latitude for both ends; the type tag uses the same home and
                // office values that getEtaInfo compares when choosing the destination.
                String[] param = new String[7];
                param[0] = startLng;
                param[1] = startLat;
                param[2] = startAdress;
                param[3] = endLng;
                param[4] = endLat;
                param[5] = endAdress;
                param[6] = type;

                LocationReceiver.getEtaInfo(mContext, param, mPackageName, mCurrentLocationAndETAInfoCallBack);
            }
        });

    }

    /**
     * Builds a trip from the current position to the saved home or office and opens a cab app with
     * it under key_uber_trip. Any other item leaves the drop-off fields unset but still opens the
     * app, and the values may be null before a query and location fix have run.
     */
    public void callTaxi(String item) {
        if (item == null) {
            return;
        }
        UberRoute route = new UberRoute();
        route.pickUpLatitude = mCurrentLat;
        route.pickUpLongitude = mCurrentLng;
        route.pickUpAddress = mCurrentAddress;
        if (TextUtils.equals(item, "taxi_home")) {
            route.pickOffLatitude = mHomeLat;
            route.pickOffLongitude = mHomeLng;
            route.pickOffAddress = mHomeAddress;
        } else if (TextUtils.equals(item, "taxi_office")) {
            route.pickOffLatitude = mOfficeLat;
            route.pickOffLongitude = mOfficeLng;
            route.pickOffAddress = mOfficeAddress;
        }
        CabUtil.openCabApp(mContext, route, "key_uber_trip");
    }

    /**
     * Shows a short toast and returns false when the maps package is not installed.
     */
    public boolean isInstallMapApp() {
        if (!Util.isInstalled(mContext, "com.google.android.apps.maps")) {
            Toast.makeText(mContext, R.string.map_install_tip, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The second saved place is stored under keys ending in school and loaded into the office
     * fields.
     */
    private void getAddress() {
        mHomeAddress = MapUtil.getValue(mContext, "pick_word_home");
        mOfficeAddress = MapUtil.getValue(mContext, "pick_word_school");

        mHomeLat = MapUtil.getValue(mContext, "latitude_home");
        mHomeLng = MapUtil.getValue(mContext, "longitude_home");

        mOfficeLat = MapUtil.getValue(mContext, "latitude_school");
        mOfficeLng = MapUtil.getValue(mContext, "longitude_school");

        PALog.d(TAG, "getAddress:"
                + "mHomeAddress:%s,"
                + "mOfficeAddress:%s,"
                + "mHomeLat:%s,"
                + "mHomeLng:%s,"
                + "mOfficeLat:%s,"
                + "mOfficeLng:%s", mHomeAddress, mOfficeAddress, mHomeLat, mHomeLng, mOfficeLat, mOfficeLng);
    }
}
