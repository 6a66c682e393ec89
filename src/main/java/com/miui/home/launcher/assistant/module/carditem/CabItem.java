/*
 * Builds the location model for a card key and, for two trip card keys, asks LocationReceiver for
 * the device's current position. The anonymous callback ignores fixes with an empty latitude or
 * longitude. A usable fix is stored and announced to Observable observers along with the card key.
 * If the model allows it, the fix also becomes the start point of a content-provider query that
 * sends the home and school destinations in the URI. queryItem must run first because the callback
 * and the URI builder both read mLocationModel.
 */
package com.miui.home.launcher.assistant.module.carditem;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.BaseItem;
import com.miui.home.launcher.assistant.module.model.HomeAndSchoolLocationModel;
import com.miui.home.launcher.assistant.module.receiver.LocationReceiver;

import java.util.Observable;

public class CabItem extends Observable implements BaseItem {
    private static final String TAG = CabItem.class.getName();
    public Context mContext;
    private String mCardKey;
    /**
     * Replaced on every queryItem call; the pending location callback reads whichever model is
     * current when it fires.
     */
    private HomeAndSchoolLocationModel mLocationModel;

    private static final String PERSONAL_ASSISTANT_PROVIDER_AUTHORITY = "com.mi.android.globalpersonalassistant.personal_assistant";
    private static final String PERSONAL_ASSISTANT_PROVIDER_URI = "miui.home.launcher.assistant.didi";

    /**
     * Last non-empty coordinates from the callback; both stay null until the first usable fix
     * arrives.
     */
    private String currentLat;
    private String currentLng;

    public CabItem(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public HomeAndSchoolLocationModel queryItem(String searchKey, int group) {
        PALog.d(TAG, "queryItem searchKey = " + searchKey);
        mLocationModel = new HomeAndSchoolLocationModel(mContext, searchKey);
        PALog.d(TAG, "queryItem mLocationModel = " + mLocationModel.getSettingProductType());
        // The key must be stored before getCurrAddress, which branches on it.
        this.mCardKey = searchKey;
        getCurrAddress();
        return mLocationModel;
    }

    private void getCurrAddress() {
        // Only the two trip keys start a location lookup, each with its own integer argument; any
        // other key returns the model without one.
        if ("key_uber_trip".equals(mCardKey)){
            LocationReceiver.getCurrentLocation(mContext, mCallBack, 3);
        } else if ("key_ola_trip".equals(mCardKey)){
            LocationReceiver.getCurrentLocation(mContext, mCallBack, 4);
        }
    }

    private LocationReceiver.LoadCallBack mCallBack = new LocationReceiver.LoadCallBack() {
        @Override
        public void getCurrentLocation(String lat, String lng) {
            PALog.d(TAG, "current:  lat:%s  long:%s  ", lat, lng);
            // A fix with either part empty is dropped whole: nothing is stored, observers are not
            // notified and no price request is made.
            if(TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)){
                return;
            }
            // Coordinates are stored and announced even when the model then refuses the price
            // request.
            updateCurrentLocation(lat, lng);
            if(!mLocationModel.canRequestingPrice()){
                return;
            }

            requestCabPriceByContentProvider(lat, lng);

        }

        @Override
        public void getEtaInfo(String etaInfo) {
            //do nothing.
        }
    };

    private void updateCurrentLocation(String lat, String lng) {
        setCurrentLat(lat);
        setCurrentLng(lng);
        // Observable notifies only after setChanged, which both setters call, and then clears the
        // flag; the card key argument tells observers which card moved.
        notifyObservers(mCardKey);
    }

    private void setCurrentLat(String lat){
        currentLat = lat;
        setChanged();
    }

    private void setCurrentLng(String lng){
        currentLng = lng;
        setChanged();
    }

    public String getCurrentLat() {
        return currentLat;
    }

    public String getCurrentLng() {
        return currentLng;
    }

    /**
     * The query is fire-and-forget: the cursor is closed unread, and all data travels in the URI
     * plus the card key passed as selection. A null client (no provider for the authority) ends
     * the call silently.
     */
    private void requestCabPriceByContentProvider(String lat, String lng){
        Uri uri = Uri.parse(getAuthorityUri(lat,lng));
        ContentProviderClient client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);

        if(client == null){
            PALog.d(TAG, "ContentProviderClient == null");
            return;
        }
        try {
            Cursor cursor = client.query(uri, null, mCardKey, null, null);
            if (cursor != null) {
                cursor.close();
            }
        } catch (RemoteException e) {
            PALog.e(TAG, "RemoteException", e);
        } finally {
            try {
                // Released in finally so the client is freed both after a normal query and after a
                // RemoteException.
                client.release();
            } catch (IllegalStateException e) {
                PALog.e(TAG, "IllegalStateException", e);
            }
        }
    }

    private String getAuthorityUri(String fromLat, String fromLng) {
        String uri = "content://" + PERSONAL_ASSISTANT_PROVIDER_AUTHORITY + "/" + PERSONAL_ASSISTANT_PROVIDER_URI +
                "?fromlat=" + fromLat + "&fromlng=" + fromLng +
                "&tolat=" + mLocationModel.getHomeLatitude() + "&tolng=" + mLocationModel.getHomeLongitude()+"&toname=" + Uri.encode(mLocationModel.getHomeNickName())+"&toaddress=" + Uri.encode(mLocationModel.getHomeAddress())+
                "&tolatCompany=" + mLocationModel.getSchoolLatitude()+ "&tolngCompany=" + mLocationModel.getSchoolLongitude()+"&tonameCompany=" + Uri.encode(mLocationModel.getSchoolNickName())+"&toaddressCompany=" + Uri.encode(mLocationModel.getSchoolAddress())
                + "&biz=" + mLocationModel.getSettingProductType();
        PALog.d(TAG, "authorityUri = " + uri);
        return uri;
    }


}
