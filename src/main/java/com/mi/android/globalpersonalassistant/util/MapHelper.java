/*
 * Declares the place lookups a map backend must supply: autocomplete and place-id geocoding, each
 * with an asynchronous form that reports through a callback and a blocking form that returns
 * results directly. It also declares a Handler setter, a quit message and an ETA query.
 */
package com.mi.android.globalpersonalassistant.util;

import android.os.Handler;

import com.mi.android.globalpersonalassistant.model.AddressInfo;

import java.util.List;

public interface MapHelper {
    interface GeocodingCallBack {
         void getLatLng(boolean result, double lat,double lng);
    }

    interface AutoCompleteCallback {
        void getAutoCompletePlace(boolean result, List<AddressInfo> list);
    }

    void asynQueryAutoComplete(String cityName, AutoCompleteCallback callback);
    void asynQueryLocationByPlaceID(String placeID, GeocodingCallBack callBack);
    List<AddressInfo> queryAutoComplete(String cityName);
    double[] queryLocationByPlaceID(String id);
    void sendQuiteMsg();
    void setHandler(Handler handler);
    /**
     * Returns void, so any ETA answer reaches callers through neither a return value nor the
     * callbacks declared here.
     */
    void getEtaLineInfo(  String srcLocation,
                          String destLocation,
                          String srcDetailLocation,
                          String destDetailLocation,
                          String timeInfo,
                          String regionCode,
                          String countryCode
                          );
}
