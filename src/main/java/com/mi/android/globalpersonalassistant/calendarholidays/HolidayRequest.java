package com.mi.android.globalpersonalassistant.calendarholidays;

import android.content.Context;

import com.mi.android.globalpersonalassistant.calendarholidays.pojo.HolidayResponse;
import com.mi.android.globalpersonalassistant.calendarholidays.repo.HolidayPref;
import com.mi.android.globalpersonalassistant.calendarholidays.repo.HolidayService;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.receiver.AgendaAssistantReceiver;
import com.miui.home.launcher.assistant.util.Device;
import com.miui.support.os.SystemPropertiesCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Today's holidays for the agenda card: asked of the holiday server once a day (HolidayService),
 * kept in HolidayPref and answered from there for the rest of the day, as the JSON of the list.
 */
public class HolidayRequest {
    private static final String TAG = "HolidayRequest";
    private static final String HOLIDAY_URL = "https://api.holiday.example/calendar/holidays/today";

    private final HolidayPref mPref;
    private final HolidayService mService;
    private final String mUrl;

    public HolidayRequest(Context context) {
        mPref = new HolidayPref(context.getApplicationContext());
        mUrl = SystemPropertiesCompat.get("assistant.url.holiday", HOLIDAY_URL);
        mService = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(mUrl).resolve("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HolidayService.class);
    }

    /**
     * The callback gets the list's JSON, or null when the server could not be asked.
     */
    public void getHolidaysForToday(final AgendaAssistantReceiver.IDataCallBack callback) {
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (today.equals(mPref.getKeyLastFetchDate())) {
            callback.onDataCallback(mPref.getHolidayList());
            return;
        }
        String url = mUrl + "?date=" + today;
        String cookie = "region=" + Device.getRegion() + "; lang=" + Device.getLanguage();
        mService.getTodaysHoliday(cookie, url).enqueue(new Callback<HolidayResponse>() {
            @Override
            public void onResponse(Call<HolidayResponse> call, Response<HolidayResponse> response) {
                HolidayResponse body = response.body();
                if (!response.isSuccessful() || body == null || body.getData() == null) {
                    PALog.d(TAG, "no holidays: " + response.code());
                    callback.onDataCallback(null);
                    return;
                }
                String holidays = GsonUtil.GsonString(body.getData());
                mPref.saveHolidayList(holidays);
                mPref.saveLastFetchDate(today);
                callback.onDataCallback(holidays);
            }

            @Override
            public void onFailure(Call<HolidayResponse> call, Throwable t) {
                PALog.e(TAG, "getHolidaysForToday", t);
                callback.onDataCallback(null);
            }
        });
    }
}
