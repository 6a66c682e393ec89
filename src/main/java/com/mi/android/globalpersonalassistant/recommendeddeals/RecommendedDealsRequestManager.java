/*
 * Process-wide entry point that fetches deals and logs deal events through
 * RecommendedDealsRequest. A successful fetch is decrypted on a background thread, and the
 * resulting JSON is cached under the deals cache key. After that, ACTION_GET_DEAL is broadcast
 * with a success flag. An HTTP error or a network failure skips the cache and broadcasts false.
 * Event logging only records whether the call succeeded.
 */
package com.mi.android.globalpersonalassistant.recommendeddeals;

import android.content.Context;
import android.content.Intent;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.cricket.repo.DecryptResponse;
import com.mi.android.globalpersonalassistant.recommendeddeals.pojo.ResponseSigned;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendedDealsRequestManager {

  private final String TAG = RecommendedDealsRequestManager.class.getSimpleName();
  private static volatile RecommendedDealsRequestManager sInstance;
  private RecommendedDealsRequest mRequest;

  private Context mContext;

  /**
   * Keeps the first caller's context for all later requests and broadcasts, because getInstance
   * ignores its argument once the instance exists.
   */
  private RecommendedDealsRequestManager(Context context) {
    mContext = context;
    mRequest = new RecommendedDealsRequest(mContext);
  }

  public static RecommendedDealsRequestManager getInstance(Context context) {
    if (sInstance == null) {
      synchronized (RecommendedDealsRequestManager.class) {
        if (sInstance == null) {
          sInstance = new RecommendedDealsRequestManager(context);
        }
      }
    }
    return sInstance;
  }

  public void fetchRecommendedDeals() {
    mRequest.fetchRecommendedDeals(mContext, new Callback<ResponseSigned>() {
      @Override
      public void onResponse(Call<ResponseSigned> call, Response<ResponseSigned> response) {
        boolean isResponseSuccess = response.isSuccessful();
        // Decrypting and writing the cache happen off the callback thread through
        // ThreadDispatcher.
        ThreadDispatcher.runInBackground(new Runnable() {
          @Override
          public void run() {
            if (isResponseSuccess) {
              ResponseSigned signed = response.body();
              // The response head time, turned into a string, is passed together with the data to
              // build the decrypter.
              DecryptResponse decryptResponse = new DecryptResponse(
                  String.valueOf(signed.getHead().getTime()), signed.getData());

              // parseData runs twice, once for the log line and once for the cached value.
              PALog.d(TAG, "deals json: " + decryptResponse.parseData());
              Cache.put(mContext, RecommendedDealsConstants.KEY_CACHE_DEALS_RECOMMENDED,
                  decryptResponse.parseData());
            }
            // Sent after HTTP errors too, so listeners hear back, and the extra tells them whether
            // the cache was refreshed.
            sendUpdateDealsBroadcast(isResponseSuccess);
          }
        });
      }

      @Override
      public void onFailure(Call<ResponseSigned> call, Throwable t) {
        PALog.e(TAG, "onFailure fetchRecommendedDeals");
        sendUpdateDealsBroadcast(false);
      }
    });

  }

  public void logEvent(String type, String dealId, String clickId) {
    mRequest.logEvent(mContext, type, dealId, clickId, new Callback<ResponseSigned>() {
      @Override
      public void onResponse(Call<ResponseSigned> call, Response<ResponseSigned> response) {
        PALog.d(TAG, "logEvent success: " + response.isSuccessful());
      }

      @Override
      public void onFailure(Call<ResponseSigned> call, Throwable t) {
        PALog.e(TAG, "onFailure logEvent");
      }
    });
  }

  private void sendUpdateDealsBroadcast(boolean isResponseSuccess) {
    PALog.d(TAG, "sendUpdateDealsBroadcast called");
    Intent intent = new Intent(RecommendedDealsConstants.ACTION_GET_DEAL);
    intent.putExtra(RecommendedDealsConstants.RESPONSE_SUCCESS, isResponseSuccess);
    mContext.sendBroadcast(intent);
  }

}
