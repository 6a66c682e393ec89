/*
 * Loads the saved home and school locations from the cache and picks the ride product type for a
 * given trip card. The constructor reads both locations at once, so later cache changes are not
 * seen by an existing instance. canRequestingPrice tells whether at least one location has
 * coordinates, and the getters expose the loaded values.
 */
package com.miui.home.launcher.assistant.module.model;

import android.content.Context;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.miui.home.launcher.assistant.util.Preference;

public class HomeAndSchoolLocationModel {
    private Context mContext;
    private LocationInfo mHomeLocationInfo;
    private LocationInfo mSchoolLocationInfo;
    private final String mCardKey;
    private final String mProductType;
    private static String TAG = HomeAndSchoolLocationModel.class.getSimpleName();

    private final static String UBER_URI_POOL = "uberPOOL";
    private final static String UBER_URI_GO = "GO";
    private final static String UBER_URI_X = "uberX";
    private static final int UBER_BIZ_POOL = 1;
    private static final int UBER_BIZ_GO = 2;
    private static final int UBER_BIZ_X = 3;
    private static final String UBER_BIZ_KEY = "uber_biz_key";
    private static final String OLA_BIZ_KEY = "ola_biz_key";
    private static final String OLA_BIZ_MICRO = "micro";

    /**
     * mContext must be assigned first because both loaders and initSettingProductType read through
     * it.
     */
    public HomeAndSchoolLocationModel(Context context, String cardKey){
        mContext = context;
        loadHomeData();
        loadSchoolData();
        mCardKey = cardKey;
        mProductType = initSettingProductType(mCardKey);
    }

    private void loadHomeData(){
        mHomeLocationInfo = new LocationInfo();
        mHomeLocationInfo.nickName = Cache.getString(mContext, "pick_word_home", "");
        mHomeLocationInfo.latitude  = Cache.getString(mContext, "latitude_home", "");
        mHomeLocationInfo.longitude  = Cache.getString(mContext, "longitude_home", "");
        mHomeLocationInfo.address = Cache.getString(mContext, "address_home", "");
    }

    private void loadSchoolData(){
        mSchoolLocationInfo = new LocationInfo();
        mSchoolLocationInfo.nickName = Cache.getString(mContext, "pick_word_school", "");
        mSchoolLocationInfo.latitude  = Cache.getString(mContext,"latitude_school","");
        mSchoolLocationInfo.longitude  = Cache.getString(mContext,"longitude_school","");
        mSchoolLocationInfo.address = Cache.getString(mContext, "address_school", "");
    }

    /**
     * A location counts only when both latitude and longitude are non-empty; one usable location
     * is enough.
     */
    public boolean canRequestingPrice(){
        boolean hasHomeLocation =! TextUtils.isEmpty(mHomeLocationInfo.latitude)
                && !TextUtils.isEmpty(mHomeLocationInfo.longitude);

        boolean hasSchoolLocation =! TextUtils.isEmpty(mSchoolLocationInfo.latitude)
                && !TextUtils.isEmpty(mSchoolLocationInfo.longitude);

        PALog.d(TAG,"canRequestingPrice = " + (hasHomeLocation || hasSchoolLocation));

        return hasHomeLocation || hasSchoolLocation;
    }

    private String getLatitude(LocationInfo info){
        return info.latitude;
    }

    private String getLongitude(LocationInfo info){
        return info.longitude;
    }

    private String getNickName(LocationInfo info){
        return info.nickName;
    }

    private String getAddress(LocationInfo info){
        return info.address;
    }

    public String getHomeLatitude(){
        return getLatitude(mHomeLocationInfo);
    }

    public String getHomeLongitude(){
        return getLongitude(mHomeLocationInfo);
    }

    public String getHomeNickName(){
        return getNickName(mHomeLocationInfo);
    }

    public String getHomeAddress(){
        return getAddress(mHomeLocationInfo);
    }

    public String getSchoolLatitude(){
        return getLatitude(mSchoolLocationInfo);
    }

    public String getSchoolLongitude(){
        return getLongitude(mSchoolLocationInfo);
    }

    public String getSchoolNickName(){
        return getNickName(mSchoolLocationInfo);
    }

    public String getSchoolAddress(){
        return getAddress(mSchoolLocationInfo);
    }

    /**
     * For "key_uber_trip" the stored int maps 2 to "GO", 3 to "uberX", and 1, a missing value or
     * any other number to "uberPOOL". For "key_ola_trip" the cached string is used, with "micro"
     * when absent. Any other card key yields "".
     */
    private String initSettingProductType(String cardType){
        String productType = "";

        PALog.d(TAG,"cardType = " + cardType);

        if ("key_uber_trip".equals(cardType)) {
            int bizType = Preference.getInt(mContext, UBER_BIZ_KEY, UBER_BIZ_POOL);

            switch (bizType) {
                case UBER_BIZ_GO:
                    productType = UBER_URI_GO;
                    break;
                case UBER_BIZ_X:
                    productType = UBER_URI_X;
                    break;
                case UBER_BIZ_POOL:
                default:
                    productType = UBER_URI_POOL;
                    break;

            }

            PALog.d(TAG,"productType = " + productType);
        } else if ("key_ola_trip".equals(cardType)) {
            productType = Cache.getString(mContext, OLA_BIZ_KEY, OLA_BIZ_MICRO);

            PALog.d(TAG,"productType = " + productType);
        }

        return productType;
    }

    public String getSettingProductType(){
        return mProductType;
    }

    /**
     * Plain holder for one saved place; every field starts as "" before the cache values are
     * assigned.
     */
    private static class LocationInfo{
        String latitude="";
        String longitude="";
        String nickName="";
        String address="";

        public String toString(){
            String str = "";
            str = "latitude = " + latitude;
            str += ", ";

            str += "longitude = " + longitude;
            str += ", ";

            str += "nickName = " + nickName;
            str += ", ";

            str += "address = " + address;
            str += ", ";

            return str;
        }
    }
}
