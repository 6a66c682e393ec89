/*
 * Retrofit interface for one GET request whose full URL is passed on each call, along with a
 * caller-supplied Cookie header, answered as a HolidayResponse.
 */
package com.mi.android.globalpersonalassistant.calendarholidays.repo;

import com.mi.android.globalpersonalassistant.calendarholidays.pojo.HolidayResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface HolidayService {

    @GET()
    Call<HolidayResponse> getTodaysHoliday(@Header("Cookie") String cookie, @Url String lastDate);
}
