/*
 * Static map helpers for the assistant. They choose which installed map app to open, shift GPS
 * coordinates into the offset datum used inside China, and measure great-circle distance. They
 * also merge route traffic data into coloured segments and build view or navigation intent URIs.
 * The only shared state is the fixed candidate package list, which getRecentMapPkg ranks and
 * getMapUri recognises. The coordinate conversion runs outOfChina first and only then adds the
 * offset from gcj02Offset, one axis per public method.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.model.AppsModel;
import com.miui.home.launcher.assistant.module.model.ColorLine;
import com.miui.home.launcher.assistant.usage.PkgUsageStatsCompat;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapUtil {
    private static final double EARTH_RADIUS = 6378.137;
    /**
     * Candidate map packages in priority order; only installed ones are ranked, and the first
     * entry wins ties in getRecentMapPkg.
     */
    private static ArrayList<String> MAP_LIST = new ArrayList<>();
    private static String GOOGLEMAP_GEO_INTENT = "geo:";
    private static String GOOGLEMAP_NAVI_INTENT = "google.navigation:";

    static {
        MAP_LIST.add("com.google.android.apps.maps");
    }

    private MapUtil() {}

    /**
     * Returns the installed candidate with the latest last-use time from usage stats, or null when
     * none is installed; packages absent from the stats keep the model's unset time. Example: A
     * last used at 500 and B at 900 sort as B, A, so B is returned; if the top two share a time,
     * the first MAP_LIST entry is returned instead.
     */
    public static String getRecentMapPkg(Context context) {
        List<AppsModel> sortedList = new ArrayList<AppsModel>();
        PkgUsageStatsCompat stats = PkgUsageStatsCompat.getInstance(context);
        Map<String, Long> map = stats.loadAllPackageUsageStats();

        for (String pkgName : MAP_LIST) {
            if (!Util.isInstalled(context, pkgName)) {
                continue;
            }
            AppsModel model = new AppsModel();
            model.setPkgName(pkgName);
            if (map.containsKey(pkgName)) {
                model.setLastTimeUsed(map.get(pkgName).longValue());
            }
            sortedList.add(model);
        }
        if (sortedList.size() > 1) {
            // Newest first; explicit comparisons avoid the overflow a long subtraction cast to int
            // could give.
            Collections.sort(sortedList, new Comparator<AppsModel>() {
                @Override
                public int compare(AppsModel o1, AppsModel o2) {
                    if (o1.getLastTimeUsed() < o2.getLastTimeUsed()) {
                        return 1;
                    } else if (o1.getLastTimeUsed() == o2.getLastTimeUsed()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        if (sortedList.size() > 1 && sortedList.get(0).getLastTimeUsed() == sortedList.get(1).getLastTimeUsed()) {
            return MAP_LIST.get(0);
        }
        if (sortedList.size() > 0) {
            return sortedList.get(0).getPkgName();
        }

        return null;
    }

    /**
     * WGS-84 (what the phone's GPS gives) to GCJ-02, the offset datum maps use inside China; points
     * outside China are returned unchanged. The offset is the usual one on the Krasovsky ellipsoid.
     */
    public static double gps84_To_Gcj02_lat(double lat, double lon) {
        return outOfChina(lat, lon) ? lat : lat + gcj02Offset(lat, lon)[0];
    }

    /**
     * Same test and offset as the latitude version, taking the second element, so a caller needing
     * both axes computes the offset twice.
     */
    public static double gps84_To_Gcj02_lon(double lat, double lon) {
        return outOfChina(lat, lon) ? lon : lon + gcj02Offset(lat, lon)[1];
    }

    /**
     * A rough rectangle, not a border test: longitude 72.004 to 137.8347, latitude 0.8293 to
     * 55.8271; anything outside is left unshifted.
     */
    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * Returns {dLat, dLon} in degrees. The polynomial and sine terms are taken around lon 105, lat
     * 35 and give metre-scale shifts, which are turned into degrees by dividing by the ellipsoid's
     * meridian radius a(1-ee)/(1-ee·sin²φ)^1.5 and parallel radius a·cosφ/sqrt(1-ee·sin²φ), each
     * times π/180.
     */
    private static double[] gcj02Offset(double lat, double lon) {
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double x = lon - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = rad(lat);
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Haversine distance in kilometres, since EARTH_RADIUS is in km. Example: two points one
     * degree of latitude apart on one meridian give a = 0.017453 rad, s = 0.017453, about 111.32
     * km.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        return s;

    }

    /**
     * Merges runs of equal status into ColorLine(totalLength, status), keeping order. Example:
     * lengths [10,20,5] with statuses [1,1,3] give (30,1) then (5,3). A null object gives null,
     * and unequal or empty arrays give an empty list. Both fields are read as strings of JSON
     * array text, so a missing field makes the parse throw, which is logged and returns the list
     * built so far.
     */
    public static ArrayList<ColorLine> sortDataByStatus(JSONObject object) {
        if(object == null) return null;
        ArrayList<ColorLine> colorLineArrayList = new ArrayList<>();
        try {
            JSONArray lengths = new JSONArray(object.optString("length"));
            JSONArray statuss = new JSONArray(object.optString("status"));
            if((lengths.length() != statuss.length()) || lengths.length() <= 0) return colorLineArrayList;
            int pre = statuss.getInt(0);
            int preLen = lengths.getInt(0);
            for(int i = 1; i < lengths.length(); i++){
                if(statuss.getInt(i) != pre){
                    colorLineArrayList.add(new ColorLine(preLen, pre));
                    pre = statuss.getInt(i);
                    preLen = lengths.getInt(i);
                }else{
                    preLen += lengths.getInt(i);
                }
            }
            // Emits the last run, which the loop only flushes on a status change.
            colorLineArrayList.add(new ColorLine(preLen, pre));
        }catch (Exception e){
            PALog.e("MapItem", "sortDataByStatus: " + e.getMessage());
        }

        return colorLineArrayList;
    }

    /**
     * Only the recognised package yields a URI; anything else gives null. Types 1 and 2 navigate
     * to the end point and return null if either end value is empty; type 3 and every other type
     * show the start point as a geo URI. The intent pins the package and sets
     * FLAG_ACTIVITY_NEW_TASK, so the string can be parsed back and started outside an activity.
     */
    public static String getMapUri(String pkgName, String startLat, String startLong,
                                   String endLat, String endLong, int type) throws URISyntaxException {
        if (TextUtils.equals(pkgName, "com.google.android.apps.maps")) {
            Uri uri;
            switch (type) {
                case 1:
                case 2:
                    if (TextUtils.isEmpty(endLat) || TextUtils.isEmpty(endLong)) {
                        return null;
                    }
                    uri = Uri.parse(GOOGLEMAP_NAVI_INTENT + "q=" + endLat + "," + endLong);
                    break;
                case 3:
                    uri = Uri.parse(GOOGLEMAP_GEO_INTENT + startLat + "," + startLong);
                    break;
                default:
                    uri = Uri.parse(GOOGLEMAP_GEO_INTENT + startLat + "," + startLong);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(pkgName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent.toUri(0);
        }
        return null;
    }

    /**
     * Decrypts the value stored under key with a fixed password and an empty default; null and
     * default handling are those of PrefUtil.getDecryptString.
     */
    public static String getValue(Context context, String key) {
        return PrefUtil.getDecryptString(context, key, "","key_encrypt_assi");
    }
}
