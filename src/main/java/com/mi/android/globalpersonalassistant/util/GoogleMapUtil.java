/*
 * Implements MapHelper on the Google Maps Services client, covering directions for an ETA line,
 * place autocomplete and place-ID geocoding. The GeoApiContext built in the constructor serves
 * every request. The ETA request runs through the library's asynchronous callback and reports
 * through LocationUtil.sendEtaLineInfo with status 0 or -1, then posts a delayed message to the
 * handler given through setHandler. The autocomplete and geocoding lookups block in await, and
 * their asyn variants move that wait onto ThreadPool and answer through a callback.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.maps.DirectionsApi;
import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.GeocodingApiRequest;
import com.google.maps.PendingResult;
import com.google.maps.PlaceAutocompleteRequest;
import com.google.maps.PlacesApi;
import com.google.maps.model.AutocompletePrediction;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DirectionsRoute;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.LatLng;
import com.google.maps.model.TravelMode;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.model.AddressInfo;
import com.miui.support.os.SystemPropertiesCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoogleMapUtil implements MapHelper {
    private static final String TAG = "GeoLocationManager.GoogleMapUtil";
    /**
     * Equal to Integer.MIN_VALUE; it is passed as both latitude and longitude when geocoding
     * fails.
     */
    public static final int LATLNG_ERROR = -2147483648;
    public static final int REQ_STATUS_ERROR = -1;
    public static final int REQ_STATUS_SUCCESS = 0;
    private Context mContext;
    private GeoApiContext googleMapContext;
    private Handler mGeoHandler;
    private static final String APIKEY = "";

    public GoogleMapUtil(Context context) {
        mContext = context;
        googleMapContext = buildMapContext();
    }

    /**
     * The API key and the maps host are settings (assistant.googlemaps.key,
     * assistant.url.googlemaps); the library takes a host other than Google's only through its
     * builder's package-private baseUrlForTesting.
     */
    private static GeoApiContext buildMapContext() {
        GeoApiContext.Builder builder = new GeoApiContext.Builder()
                .apiKey(SystemPropertiesCompat.get("assistant.googlemaps.key", APIKEY));
        String host = SystemPropertiesCompat.get("assistant.url.googlemaps", "");
        // With the setting empty the library's default host stays in use; a reflection failure is
        // only logged, and the context is still built with that default host.
        if (!TextUtils.isEmpty(host)) {
            try {
                Method baseUrl = GeoApiContext.Builder.class.getDeclaredMethod("baseUrlForTesting", String.class);
                baseUrl.setAccessible(true);
                baseUrl.invoke(builder, host);
            } catch (Exception e) {
                PALog.e(TAG, "maps host " + host, e);
            }
        }
        return builder.build();
    }

    @Override
    public void setHandler(Handler handler) {
        mGeoHandler = handler;
    }

    @Override
    public void sendQuiteMsg() {
        // Without a handler nothing is posted.
        if (mGeoHandler != null) {
            // Removing first keeps at most one message 4 pending, so each call pushes it back to
            // 10 seconds from now.
            mGeoHandler.removeMessages(4);
            mGeoHandler.sendEmptyMessageDelayed(4, 10000L);
        }
    }

    @Override
    public void getEtaLineInfo(String startLng, String startLat, final String address,
        String endLng, String endLat, String mode, final String type) {
        // On a missing parameter, no ETA info is sent at all; only the delayed handler message is
        // posted.
        if(LocationUtil.isRequiredParamMissing(startLng,startLat,endLng,endLat,mode)) {
            PALog.d(TAG, "getEtaLineInfo paramMissing");
            sendQuiteMsg();
            return;
        }
        // The strings are parsed with Double.valueOf before any request is made, so a non-numeric
        // coordinate throws NumberFormatException out of this method. LatLng takes latitude first,
        // while the parameters list longitude first.
        DirectionsApi.newRequest(googleMapContext)
            .origin(new LatLng(Double.valueOf(startLat), Double.valueOf(startLng)))
            .destination(new LatLng(Double.valueOf(endLat), Double.valueOf(endLng)))
            .mode(toTravelMode(mode))
            .setCallback(new PendingResult.Callback<DirectionsResult>() {
            @Override
            public void onResult(DirectionsResult result) {
                try {
                    DirectionsRoute[] routes = result.routes;
                    JSONObject jResult = new JSONObject();
                    jResult.put("type", type);
                    // Only the first route and its first leg are used; with no routes the JSON
                    // carries type, address and pkgName but no "route", and is still sent with
                    // status 0.
                    if (routes.length > 0) {
                        DirectionsRoute route = routes[0];
                        JSONObject jsonRoute = new JSONObject();
                        jsonRoute.put("distanceInMeter", route.legs[0].distance.inMeters);
                        jsonRoute.put("distance", route.legs[0].distance.toString());
                        jsonRoute.put("durationInSecond", route.legs[0].duration.inSeconds);
                        jsonRoute.put("duration", route.legs[0].duration);
                        jResult.put("route", jsonRoute);
                    }
                    jResult.put("address", address);
                    jResult.put("pkgName", "com.google.android.apps.maps");
                    // Sends text shaped like
                    // {"type":…,"route":{"distanceInMeter":…,"distance":…,"durationInSecond":…,"duration":…},"address":…,"pkgName":…}.
                    LocationUtil.sendEtaLineInfo(mContext, 0, jResult.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while building the JSON, such as a route with an empty legs
                    // array, is reported as status -1 with empty data.
                    LocationUtil.sendEtaLineInfo(mContext, -1, "");
                } finally {
                    // Runs after both the success and the error branch, so every result posts the
                    // delayed message.
                    sendQuiteMsg();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                PALog.e(TAG, e.toString());
                LocationUtil.sendEtaLineInfo(mContext, -1, "");
                sendQuiteMsg();
            }
        });
    }

    private static TravelMode toTravelMode(String mode) {
        for (TravelMode travelMode : TravelMode.values()) {
            // Case-insensitive match against the enum names, so "walking" gives WALKING; null or
            // an unknown word falls through to DRIVING.
            if (travelMode.name().equalsIgnoreCase(mode)) {
                return travelMode;
            }
        }
        return TravelMode.DRIVING;
    }

    @Override
    public List<AddressInfo> queryAutoComplete(String address) {
        PlaceAutocompleteRequest autocomplete =
                PlacesApi.placeAutocomplete(googleMapContext, address);
        try {
            // Blocks the calling thread until the response arrives; asynQueryAutoComplete runs
            // this on ThreadPool instead.
            AutocompletePrediction[] predictions = autocomplete.await();
            // A null array or any exception gives null, while an empty array gives an empty list.
            if ((predictions == null)) {
                return null;
            }
            List<AddressInfo> mList = new ArrayList<>();
            for (int i = 0; i < predictions.length; i++) {
                AddressInfo addressInfo = new AddressInfo();
                // mainText becomes the name and secondaryText the address, so each entry keeps the
                // place ID for a later queryLocationByPlaceID call.
                addressInfo.setName(predictions[i].structuredFormatting.mainText);
                addressInfo.setAddress(predictions[i].structuredFormatting.secondaryText);
                addressInfo.setPlaceID(predictions[i].placeId);
                mList.add(addressInfo);
            }
            return mList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void asynQueryAutoComplete(final String address, final AutoCompleteCallback callback) {
        // A null callback means no query is made at all.
        if (callback == null) {
            return;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<AddressInfo> infos = queryAutoComplete(address);
                // Null and empty results are both reported as failure with a null list.
                if (infos != null && infos.size() > 0) {
                    callback.getAutoCompletePlace(true, infos);
                } else {
                    callback.getAutoCompletePlace(false, null);
                }
            }
        });
    }

    @Override
    public double[] queryLocationByPlaceID(String placeID) {
        GeocodingApiRequest result = GeocodingApi.newRequest(googleMapContext).place(placeID);
        try {
            GeocodingResult[] results = result.await();
            // Only the first result is used, returned as {lat, lng}; an empty array throws at
            // results[0], which the catch turns into null.
            if (results == null)
                return null;
            double[] location = new double[]{results[0].geometry.location.lat,
                    results[0].geometry.location.lng};
            return location;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override public void asynQueryLocationByPlaceID(final String placeID, final GeocodingCallBack callBack) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                double[] result = queryLocationByPlaceID(placeID);
                // Success needs exactly two values; any other result reports false with
                // LATLNG_ERROR in both coordinates.
                if(result != null && result.length ==2) {
                    callBack.getLatLng(true, result[0], result[1]);
                }else {
                    callBack.getLatLng(false, LATLNG_ERROR, LATLNG_ERROR);
                }
            }
        });
    }
}
