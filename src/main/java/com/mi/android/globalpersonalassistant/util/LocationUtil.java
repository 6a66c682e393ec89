/*
 * Caches the last known device location in preferences and broadcasts it to receivers that hold a
 * permission. setCurrentLocation stores latitude and longitude as encrypted strings through
 * PrefUtil, and accuracy and an update time through Preference. getLastPreferedLocation rebuilds a
 * Location from these values, and isLocationExpired checks the update time against a two-minute
 * window. The send methods broadcast coordinates, empty results or ETA text, each guarded by the
 * same receiver permission.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.util.MapUtil;

import java.math.BigDecimal;

public class LocationUtil {
    private static final String TAG = "LocationUtil";
    private static final long LOCATION_EXPIRED_TIME = 2 * 60 * 1000;//2 min

    /**
     * Returns null unless both coordinate strings are non-empty; a missing accuracy reads as
     * Float.MAX_VALUE. If a stored string fails to parse, the Location built so far is still
     * returned.
     */
    public static Location getLastPreferedLocation(Context ctx) {
        String curLatitude = PrefUtil.getDecryptString(ctx, "pref_last_latitude",
                "", "key_encrypt_assi");
        String curLongitude = PrefUtil.getDecryptString(ctx, "pref_last_longitude",
                "", "key_encrypt_assi");
        float accuracy = Preference.getFloat(ctx, "last_location_accuracy", Float.MAX_VALUE);
        if (!TextUtils.isEmpty(curLatitude) && !TextUtils.isEmpty(curLongitude)) {
            Location location = null;
            try {
                location = new Location(LocationManager.NETWORK_PROVIDER);
                location.setAccuracy(accuracy);
                location.setLatitude(Double.valueOf(curLatitude));
                location.setLongitude(Double.valueOf(curLongitude));
            } catch (Exception e) {
                PALog.e(TAG, "Exception " + e.getMessage());
            }
            return location;
        } else {
            return null;
        }
    }

    public static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }


    public static void sendLastLocation(Context ctx) {
        Location location = getLastPreferedLocation(ctx);
        sendLocation(ctx, location);
    }

    /**
     * The network provider is chosen whenever it is enabled. Otherwise the best enabled provider
     * for fine accuracy and low power is used, which can be null when no provider matches.
     */
    public static String getBestProvider(Context ctx) {
        LocationManager lm = getLocationManager(ctx);
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        } else {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            return lm.getBestProvider(criteria, true);
        }
    }

    /**
     * A null location stores empty coordinates and accuracy 0, so getLastPreferedLocation then
     * returns null. The update time is still refreshed, so isLocationExpired reports the location
     * as fresh.
     */
    public static void setCurrentLocation(Context context, Location location) {
        float accuracy = 0;
        String latitude_str = "";
        String longitude_str = "";
        if (null != location) {
            latitude_str = String.valueOf(location.getLatitude());
            longitude_str = String.valueOf(location.getLongitude());
            accuracy = (float) location.getAccuracy();
        }

        Preference.setFloat(context, "last_location_accuracy", accuracy);
        PrefUtil.setEncryptString(context, "pref_last_latitude", latitude_str, "key_encrypt_assi");
        PrefUtil.setEncryptString(context, "pref_last_longitude", longitude_str, "key_encrypt_assi");

        Preference.setLong(context, "pref_last_location_update_time", System.currentTimeMillis());
        PALog.i(TAG, "setCurrentLocation1 " + System.currentTimeMillis());
        PALog.i(TAG, "setCurrentLocation2 " + Preference.getLong(context, "pref_last_location_update_time", 0));
    }

    private static long getLastLocationUpdateTime(Context context) {
        return Preference.getLong(context, "pref_last_location_update_time", 0);
    }

    public static boolean isLocationExpired(Context context) {
        long currentTime = System.currentTimeMillis();
        long updateTime = getLastLocationUpdateTime(context);
        // The difference is absolute, so a clock moved back by more than two minutes also counts
        // as expired. A time never saved (0) is far outside the window.
        long diff = Math.abs(currentTime - updateTime);
        if (diff > LOCATION_EXPIRED_TIME) {
            return true;
        }

        return false;
    }

    public static void sendLocation(Context ctx, Location location) {

        if (null == location) {
            return;
        }

        // The coordinates pass through the MapUtil conversion, are sent as strings, and go out
        // with status 0.
        String latitude_api = Double.toString(MapUtil.gps84_To_Gcj02_lat(location.getLatitude(), location.getLongitude()));
        String longitude_api = Double.toString(MapUtil.gps84_To_Gcj02_lon(location.getLatitude(), location.getLongitude()));
        Intent broadcastresult = new Intent("com.mi.android.globalpersonalassistant.getcurrentlocation");

        broadcastresult.putExtra("latitude", latitude_api);
        broadcastresult.putExtra("longitude", longitude_api);
        broadcastresult.putExtra("status", 0);
        ctx.sendBroadcast(broadcastresult, "miui.personalassistant.permission.RECEIVE_TRANSPROXY_DATA");
    }

    /**
     * Uses the same action and extras as sendLocation, with empty strings and the caller's status,
     * plus an empty "location_detail".
     */
    public static void sendEmptyLocation(Context ctx, int status ) {
        Intent broadcastresult = new Intent("com.mi.android.globalpersonalassistant.getcurrentlocation");
        broadcastresult.putExtra("latitude", "");
        broadcastresult.putExtra("longitude", "");
        broadcastresult.putExtra("status", status);
        broadcastresult.putExtra("location_detail", "");
        ctx.sendBroadcast(broadcastresult, "miui.personalassistant.permission.RECEIVE_TRANSPROXY_DATA");
    }

    public static void sendEtaLineInfo(Context ctx,  int status, String etaInfo) {
        Intent broadcastresult = new Intent("com.mi.android.globalpersonalassistant.getetalineinfo");
        broadcastresult.putExtra("etaInfo", etaInfo);
        broadcastresult.putExtra("status", status);
        ctx.sendBroadcast(broadcastresult, "miui.personalassistant.permission.RECEIVE_TRANSPROXY_DATA");
    }

    /**
     * Plain holder that pairs argument strings with a package name; its fields are
     * package-private.
     */
    public static class ConditionInfo {
        String args[];
        String pkgName;
        public ConditionInfo(String[] args, String pkgName) {
            this.args = args;
            this.pkgName = pkgName;
        }
    }

    /**
     * Rounds half away from zero through the decimal string: 2.5 gives 3 and -2.5 gives -3, where
     * a cast would truncate both toward zero.
     */
    public static int getIntByDouble(double obj) {
        BigDecimal bigD;
        bigD = new BigDecimal(String.valueOf(obj)).setScale(0, BigDecimal.ROUND_HALF_UP);
        return bigD.intValue();
    }

    /**
     * True for a null array or any null or empty entry; a call with no arguments returns false.
     */
    public static boolean  isRequiredParamMissing(String... params) {
        if (params == null) {
            return true;
        }

        for (String s : params) {
            if (TextUtils.isEmpty(s)) {
                return true;
            }
        }

        return false;
    }

}
