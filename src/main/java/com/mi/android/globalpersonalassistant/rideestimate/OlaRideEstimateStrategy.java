/*
 * Fetches Ola fare estimates from the current location to the home and company points given in the
 * launching URI, then broadcasts each result as text. The constructor maps the URI's product type
 * to the category names sent in the request. Each destination gets its own async call; on success
 * it broadcasts "₹min-max" from the first estimate, and on any failure it broadcasts "-" and
 * records a failure code. Request, success and failure events go through
 * TransmissionProxy.recordCommonSetting.
 */
package com.mi.android.globalpersonalassistant.rideestimate;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.Application;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.model.olapojo.PojoEstimate;
import com.mi.android.globalpersonalassistant.provider.TransmissionProxy;
import com.mi.android.globalpersonalassistant.request.OlaHttpRequest;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OlaRideEstimateStrategy extends RideEstimateBaseStrategy {

    private static final String TAG = OlaRideEstimateStrategy.class.getName();

    private static final String OLA_ACTION = "miui.home.launcher.assistant.ola.CALLAPI";

    private static final String COMPACT = "compact"; // MINI
    private static final String LUXURY = "luxury_sedan"; //PRIME
    private static final String MINI = "mini";
    private static final String PRIME = "prime";

    private static final String STATUS_CODE = "status_code";

    /**
     * The base constructor has already read "biz" into mProductType; only "compact" and
     * "luxury_sedan" are rewritten, and any other value, including null, is sent unchanged.
     */
    public OlaRideEstimateStrategy(Context context, Uri uri) {
        super(context, uri);
        PALog.d(TAG, "URI = " + uri.toString());
        if (COMPACT.equals(mProductType)) {
            mProductType = MINI;
        } else if (LUXURY.equals(mProductType)) {
            mProductType = PRIME;
        }
    }

    @Override
    public void getGoingCompanyPrice() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pickup_lat",currentLat);
        map.put("pickup_lng",currentLng);
        map.put("drop_lat",companyLat);
        map.put("drop_lng",companyLng);
        map.put("category",mProductType);

        // Only the drop point is checked; a missing pickup coordinate is still sent as a null map
        // value.
        if (!TextUtils.isEmpty(companyLat) && !TextUtils.isEmpty(companyLng)) {
            requestPriceAndUpdateByBroadcast(DESTINATION_COMPANY, map);
        }
    }

    @Override
    public void getGoingHomePrice() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pickup_lat",currentLat);
        map.put("pickup_lng",currentLng);
        map.put("drop_lat",homeLat);
        map.put("drop_lng",homeLng);
        map.put("category",mProductType);

        if (!TextUtils.isEmpty(homeLat) && !TextUtils.isEmpty(homeLng)) {
            requestPriceAndUpdateByBroadcast(DESTINATION_HOME, map);
        }
    }

    private void requestPriceAndUpdateByBroadcast(final String place, HashMap<String,String> params) {
        PALog.d(TAG, "request price place = " + place);
        // Recorded before the call is queued, so it counts attempts whether or not they succeed.
        TransmissionProxy.getInstance(Application.getAppContext()).recordCommonSetting("request_estimate_price", null);

        Call<PojoEstimate> call = OlaHttpRequest.getOlaRequestService().getEstimatePrice(params);
        call.enqueue(new Callback<PojoEstimate>() {
            @Override
            public void onResponse(Call<PojoEstimate> call, Response<PojoEstimate> response) {
                if (canRequestPriceParams(response)) {
                    TransmissionProxy.getInstance(Application.getAppContext()).recordCommonSetting("request_price_successfully", null);
                    // Only the first estimate in the list is used; e.g. amount_min 120 and
                    // amount_max 150 broadcast "₹120-150".
                    final String min = String.valueOf(response.body().ride_estimate.get(0).amount_min);
                    final String max = String.valueOf(response.body().ride_estimate.get(0).amount_max);
                    PALog.d(TAG, "PRICE = ₹" + min + "-" + max);
                    // When both bounds print as "0" the fare is shown as "-" rather than "₹0-0".
                    if ("0".equals(max) && "0".equals(min)) {
                        sendBroadcast(place, "-");
                    } else {
                        sendBroadcast(place, "₹" + min + "-" + max);
                    }
                } else {
                    // The code is reported for any response that failed the check, so a 200 with
                    // an empty estimate list is recorded as failure code 200.
                    if (response != null) {
                        reportRequestPriceFailed(response.code());
                    }
                    PALog.d(TAG, "response == null");
                    sendBroadcast(place, "-");
                }

            }

            @Override
            public void onFailure(Call<PojoEstimate> call, Throwable t) {
                sendBroadcast(place, "-");
                // Code 0 marks a transport failure with no HTTP response, set apart from the
                // status codes reported above.
                reportRequestPriceFailed(0);
                PALog.d(TAG, "response onFailure =  " + t.toString());
            }
        });
    }

    /**
     * Requires exactly status 200, not just any 2xx, plus a non-empty estimate list, so the get(0)
     * calls above cannot go out of range.
     */
    private boolean canRequestPriceParams(Response<PojoEstimate> response) {
        return response != null && response.body() != null && response.code() == 200 &&
                response.body().ride_estimate != null && !response.body().ride_estimate.isEmpty();
    }

    private void reportRequestPriceFailed(int err) {
        TransmissionProxy.getInstance(Application.getAppContext()).recordCommonSetting("request_estimate_price_failed", String.valueOf(err));
    }

    @Override
    protected String getBroadcastAction() {
        return OLA_ACTION;
    }
}
