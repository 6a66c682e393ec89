/*
 * Serves as a static entry point for calendar event queries, page launches and flight adjustment
 * requests, and keeps no state between calls. Each load method logs its arguments, calls one
 * type-specific loader, logs the result size (or null) and the elapsed time, then returns the
 * loader's result unchanged. Overloads without a range fill in defaults: 365 days for the trip
 * queries, the current moment and 1 day for agenda and birthday queries, and flags 0 for page
 * launches. The view methods log and delegate to JumpUtils. adjustFlightEvent hands the network
 * work to a caller-supplied RequestFun and reports the outcome through an optional listener.
 */
package com.miui.calendar.api;

import android.content.Context;

import com.miui.calendar.event.flight.FlightUtils;
import com.miui.calendar.event.loader.AgendaEventLoader;
import com.miui.calendar.event.loader.BirthdayEventLoader;
import com.miui.calendar.event.loader.CreditEventLoader;
import com.miui.calendar.event.loader.ElectricityBillEventLoader;
import com.miui.calendar.event.loader.GasBillEventLoader;
import com.miui.calendar.event.loader.LoanEventLoader;
import com.miui.calendar.event.loader.TripEventLoader;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.util.JumpUtils;
import com.miui.calendar.util.Logger;
import com.miui.calendar.util.TimeUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class CalendarAPI {

    /**
     * Log tag shared by every message in this class, so one filter shows the whole call trace.
     */
    private static final String TAG = "CalThd:D:CalendarAPI";
    /**
     * Window used by the trip overloads that take no limit, so loadNextTripEvent(context) behaves
     * like loadNextTripEvent(context, 365).
     */
    private static final int DEFAULT_LIMIT_DAYS = 365;

    /**
     * Lets the caller supply the network layer: this class never sends a request itself and only
     * passes the instance on to FlightUtils.adjustFlightEvent.
     */
    public interface RequestFun {
        void doRequest(String url, ResponseListener listener);
    }

    /**
     * Success and failure callbacks for doRequest: success receives a JSONObject, failure receives
     * an error string.
     */
    public interface ResponseListener {
        void onResponse(JSONObject response);

        void onErrorResponse(String error);
    }

    /**
     * Result callback for adjustFlightEvent: success receives a BaseEvent, failure receives an
     * error string; callers may pass null to ignore the outcome.
     */
    public interface OnAdjustFlightEventResponseListener {
        void onResponse(BaseEvent event);
        void onError(String error);
    }

    /**
     * 查询当前用户startDay至startDay+days天的所有行程类事件
     *
     * @param context   context
     * @param startDay  开始日期
     * @param days      查询范围
     */
    public static List<BaseEvent> loadTripEvent(Context context, Calendar startDay, int days) {
        Logger.d(TAG, "loadTripEvent() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);

        // The logged cost spans from here to timeAfter, so it covers the loader call and the size
        // log line; a loader that starts at 1000 ms and returns at 1042 ms logs about 42ms.
        // System.currentTimeMillis follows the wall clock, so a clock change during the call skews
        // the figure.
        long timeBefore = System.currentTimeMillis();
        List<BaseEvent> tripEvents = TripEventLoader.loadTripEvent(context, startDay, days);
        // A null from the loader is logged and returned as is, so callers must handle both null
        // and an empty list.
        if (tripEvents == null) {
            Logger.d(TAG, "loadTripEvent() return null");
        } else {
            Logger.d(TAG, "loadTripEvent() tripEvents.size = " + tripEvents.size());
        }
        long timeAfter = System.currentTimeMillis();
        Logger.d(TAG, "loadTripEvent() query time cost: " + (timeAfter - timeBefore) + "ms");
        return tripEvents;
    }

    /**
     * 查询当前用户当天预订的所有行程类事件
     *
     * @param context   context
     */
    public static List<BaseEvent> loadTripEventBookedToday(Context context) {
        // Delegates with DEFAULT_LIMIT_DAYS (365).
        return loadTripEventBookedToday(context, DEFAULT_LIMIT_DAYS);
    }

    /**
     * 查询当前用户当天预订的所有行程类事件
     *
     * @param context   context
     * @param limitDays 查询范围
     */
    public static List<BaseEvent> loadTripEventBookedToday(Context context, int limitDays) {
        Logger.d(TAG, "loadTripEventBookedToday() limitDays = " + limitDays);

        long timeBefore = System.currentTimeMillis();
        // No start day is passed here; the loader alone decides what counts as today.
        List<BaseEvent> tripEvents = TripEventLoader.loadTripEventBookedToday(context, limitDays);
        if (tripEvents == null) {
            Logger.d(TAG, "loadTripEventBookedToday() return null");
        } else {
            Logger.d(TAG, "loadTripEventBookedToday() tripEvents.size = " + tripEvents.size());
        }
        long timeAfter = System.currentTimeMillis();
        Logger.d(TAG, "loadTripEventBookedToday() query time cost: " + (timeAfter - timeBefore) + "ms");
        return tripEvents;
    }

    /**
     * 获取当前用户的下一个行程类事件
     *
     * @param context context
     */
    public static BaseEvent loadNextTripEvent(Context context) {
        return loadNextTripEvent(context, DEFAULT_LIMIT_DAYS);
    }

    /**
     * 获取当前用户的下一个行程类事件
     *
     * @param context   context
     * @param limitDays 查询范围
     */
    public static BaseEvent loadNextTripEvent(Context context, int limitDays) {
        Logger.d(TAG, "loadNextTripEvent() limitDays = " + limitDays);

        long timeBefore = System.currentTimeMillis();
        BaseEvent tripEvent = TripEventLoader.loadNextTripEvent(context, limitDays);
        // The id is logged only when an event was found; reading tripEvent.id on null would throw.
        if (tripEvent == null) {
            Logger.d(TAG, "loadNextTripEvent() return null");
        } else {
            Logger.d(TAG, "loadNextTripEvent() tripEvent.id = " + tripEvent.id);
        }
        long timeAfter = System.currentTimeMillis();
        Logger.d(TAG, "loadNextTripEvent() query time cost: " + (timeAfter - timeBefore) + "ms");
        return tripEvent;
    }

    /**
     * 查询当前用户当天日程
     *
     * @param context   context
     */
    public static List<BaseEvent> loadAgendaEvent(Context context) {
        // Calendar.getInstance() is the current moment in the default time zone, not midnight, so
        // the one-day window starts at whatever AgendaEventLoader makes of that instant.
        return loadAgendaEvent(context, Calendar.getInstance(), 1);
    }

    /**
     * 查询当前用户startDay至startDay+days天的所有日程
     *
     * @param context   context
     * @param startDay  开始日期
     * @param days      查询范围
     */
    public static List<BaseEvent> loadAgendaEvent(Context context, Calendar startDay, int days) {
        Logger.d(TAG, "loadAgendaEvent() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);

        long timeBefore = System.currentTimeMillis();
        List<BaseEvent> agendaEvents = AgendaEventLoader.loadAgendaEvent(context, startDay, days);
        if (agendaEvents == null) {
            Logger.d(TAG, "loadAgendaEvent() return null");
        } else {
            Logger.d(TAG, "loadAgendaEvent() agendaEvents.size = " + agendaEvents.size());
        }
        long timeAfter = System.currentTimeMillis();
        Logger.d(TAG, "loadAgendaEvent() query time cost: " + (timeAfter - timeBefore) + "ms");
        return agendaEvents;
    }

    /**
     * 查询当前用户当天的生日事件
     *
     * @param context   context
     */
    public static List<BaseEvent> loadBirthdayEvent(Context context) {
        // Same default as loadAgendaEvent: the current moment and a span of 1 day.
        return loadBirthdayEvent(context, Calendar.getInstance(), 1);
    }

    /**
     * 查询当前用户startDay至startDay+days天的所有生日事件
     *
     * @param context   context
     * @param startDay  开始日期
     * @param days      查询范围
     */
    public static List<BaseEvent> loadBirthdayEvent(Context context, Calendar startDay, int days) {
        Logger.d(TAG, "loadBirthdayEvent() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);

        long timeBefore = System.currentTimeMillis();
        List<BaseEvent> birthdayEvents = BirthdayEventLoader.loadBirthdayEvent(context, startDay, days);
        if (birthdayEvents == null) {
            Logger.d(TAG, "loadBirthdayEvent() return null");
        } else {
            Logger.d(TAG, "loadBirthdayEvent() birthdayEvents.size = " + birthdayEvents.size());
        }
        long timeAfter = System.currentTimeMillis();
        Logger.d(TAG, "loadBirthdayEvent() query time cost: " + (timeAfter - timeBefore) + "ms");
        return birthdayEvents;
    }

    /**
     * 查询当前用户startDay至startDay+days天的所有信用卡到期还款日期
     *
     * @param context   context
     * @param startDay  开始日期
     * @param days      查询范围
     */
    public static List<BaseEvent> loadCreditEvent(Context context, Calendar startDay, int days) {
        Logger.d(TAG, "loadCreditEvent() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);

        long timeBefore = System.currentTimeMillis();
        // Follows the same log, time and pass-through pattern as loadTripEvent, so a null result
        // reaches the caller unchanged.
        List<BaseEvent> creditEvents = CreditEventLoader.loadCreditEvent(context, startDay, days);
        if (creditEvents == null) {
            Logger.d(TAG, "loadCreditEvent() return null");
        } else {
            Logger.d(TAG, "loadCreditEvent() creditEvents.size = " + creditEvents.size());
        }
        long timeAfter = System.currentTimeMillis();
        Logger.d(TAG, "loadCreditEvent() query time cost: " + (timeAfter - timeBefore) + "ms");
        return creditEvents;
    }


    /**
     * 查询当前用户startDay至startDay+days天的所有电费账单日期
     *
     * @param context   context
     * @param startDay  开始日期
     * @param days      查询范围
     */
    public static List<BaseEvent> loadElectricityBillEvent(Context context, Calendar startDay, int days) {
        Logger.d(TAG, "loadElectricityBillEvent() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);

        long timeBefore = System.currentTimeMillis();
        // Same pattern as the other loaders; only the loader differs.
        List<BaseEvent> electricityBillEvents = ElectricityBillEventLoader.loadElectricityBillEvent(context, startDay, days);
        if (electricityBillEvents == null) {
            Logger.d(TAG, "loadElectricityBillEvent() return null");
        } else {
            Logger.d(TAG, "loadElectricityBillEvent() electricityBillEvents.size = " + electricityBillEvents.size());
        }
        long timeAfter = System.currentTimeMillis();
        Logger.d(TAG, "loadElectricityBillEvent() query time cost: " + (timeAfter - timeBefore) + "ms");
        return electricityBillEvents;
    }


    /**
     * 查询当前用户startDay至startDay+days天的所有燃气账单日期
     *
     * @param context   context
     * @param startDay  开始日期
     * @param days      查询范围
     */
    public static List<BaseEvent> loadGasBillEvent(Context context, Calendar startDay, int days) {
        Logger.d(TAG, "loadGasBillEvent() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);

        long timeBefore = System.currentTimeMillis();
        // Same pattern as the other loaders; only the loader differs.
        List<BaseEvent> gasBillEvents = GasBillEventLoader.loadGasBillEvent(context, startDay, days);
        if (gasBillEvents == null) {
            Logger.d(TAG, "loadGasBillEvent() return null");
        } else {
            Logger.d(TAG, "loadGasBillEvent() gasBillEvents.size = " + gasBillEvents.size());
        }
        long timeAfter = System.currentTimeMillis();
        Logger.d(TAG, "loadGasBillEvent() query time cost: " + (timeAfter - timeBefore) + "ms");
        return gasBillEvents;
    }

    /**
     * 查询当前用户startDay至startDay+days天的所有贷款还款日期
     *
     * @param context   context
     * @param startDay  开始日期
     * @param days      查询范围
     */
    public static List<BaseEvent> loadLoanEvent(Context context, Calendar startDay, int days) {
        Logger.d(TAG, "loadLoanEvent() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);

        long timeBefore = System.currentTimeMillis();
        // Same pattern as the other loaders; only the loader differs.
        List<BaseEvent> loanEvents = LoanEventLoader.loadLoanEvent(context, startDay, days);
        if (loanEvents == null) {
            Logger.d(TAG, "loadLoanEvent() return null");
        } else {
            Logger.d(TAG, "loadLoanEvent() loanEvents.size = " + loanEvents.size());
        }
        long timeAfter = System.currentTimeMillis();
        Logger.d(TAG, "loadLoanEvent() query time cost: " + (timeAfter - timeBefore) + "ms");
        return loanEvents;
    }

    /**
     * 进入事件的详情页面
     *
     * @param context   context
     * @param event     目标事件
     */
    public static void viewEventDetail(Context context, BaseEvent event) {
        // Flags 0 adds no extra launch flags.
        viewEventDetail(context, event, 0);
    }

    /**
     * 进入事件的详情页面
     *
     * @param context   context
     * @param event     目标事件
     * @param flags     启动页面的flags
     */
    public static void viewEventDetail(Context context, BaseEvent event, int flags) {
        // event.id is read before delegating, so a null event throws NullPointerException here,
        // before JumpUtils is reached.
        Logger.d(TAG, "viewEventDetail() eventId = " + event.id + ", eventType = " + event.eventType + ", flags = " + flags);
        JumpUtils.viewEventDetail(context, event, flags);
    }

    /**
     * 进入账户设置页面
     *
     * @param context   context
     */
    public static void viewAccountSettingActivity(Context context) {
        // Flags 0 adds no extra launch flags.
        viewAccountSettingActivity(context, 0);
    }

    /**
     * 进入账户设置页面
     *
     * @param context   context
     * @param flags     启动页面的flags
     */
    public static void viewAccountSettingActivity(Context context, int flags) {
        Logger.d(TAG, "viewAccountSettingActivity() flags = " + flags);
        JumpUtils.viewAccountSettingActivity(context, flags);
    }

    /**
     * 进入日程提醒页面
     *
     * @param context   context
     */
    public static void viewAgendaActivity(Context context) {
        // Flags 0 adds no extra launch flags.
        viewAgendaActivity(context, 0);
    }

    /**
     * 进入日程提醒页面
     *
     * @param context   context
     * @param flags     启动页面的flags
     */
    public static void viewAgendaActivity(Context context, int flags) {
        Logger.d(TAG, "viewAgendaActivity() flags = " + flags);
        JumpUtils.viewAgendaActivity(context, flags);
    }

    /**
     * 进入添加日历提醒页面
     *
     * @param context   context
     */
    public static void viewEditEventActivity(Context context) {
        // Flags 0 adds no extra launch flags.
        viewEditEventActivity(context, 0);
    }

    /**
     * 进入添加日历提醒页面
     *
     * @param context   context
     * @param flags     启动页面的flags
     */
    public static void viewEditEventActivity(Context context, int flags) {
        Logger.d(TAG, "viewEditEventActivity() flags = " + flags);
        JumpUtils.viewEditEventActivity(context, flags);
    }

    /**
    * 提交航班调整通知
    *
    * @param context   context
    * @param event     代表航班的事件
    * @param requestFun 网络层回调
    */
    public static void adjustFlightEvent(Context context, BaseEvent event, RequestFun requestFun) {
        // Passes a null listener: the success time is still logged, but both the result and any
        // error are dropped.
        adjustFlightEvent(context, event, requestFun, null);
    }

    /**
     * 提交航班调整通知
     *
     * @param context   context
     * @param event     代表航班的事件
     * @param requestFun 网络层回调
     */
    public static void adjustFlightEvent(Context context, BaseEvent event, RequestFun requestFun, OnAdjustFlightEventResponseListener listener) {
        // Dereferences event at once, so a null event fails here before any request is made.
        Logger.d(TAG, "adjustFlightEvent() eventId = " + event.id);

        // Captured by the anonymous listener below, so the logged cost runs from submission to the
        // success callback and includes any network round trip.
        long timeBefore = System.currentTimeMillis();
        // The wrapper lets this method log timing and tolerate a null listener without FlightUtils
        // knowing about either.
        FlightUtils.adjustFlightEvent(context, event, requestFun, new OnAdjustFlightEventResponseListener() {
            @Override
            public void onResponse(BaseEvent event) {
                long timeAfter = System.currentTimeMillis();
                Logger.d(TAG, "adjustFlightEvent() time cost: " + (timeAfter - timeBefore) + "ms");
                if (listener != null) {
                    // This event is the callback's own parameter, which shadows the method
                    // argument, so the caller receives whatever FlightUtils reports rather than
                    // the event passed in.
                    listener.onResponse(event);
                }
            }

            @Override
            public void onError(String error) {
                // No time is logged on failure; only the error string is forwarded.
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

}
