/*
 * Builds a train ticket event from JSON. parseTrainEvent sets the type code, fills the inherited
 * base fields via fillBaseEvent, and reads the route and departure strings. It then turns up to
 * three indexed passenger slots into TrainPassenger entries, reading index i of each key array
 * below for one slot. toString prints the route fields, the passenger list and then the base text.
 */
package com.miui.calendar.event.schema;

import android.text.TextUtils;

import com.miui.calendar.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrainEvent extends BaseEvent {
    private static final String TAG = "CalThd:D:TrainEvent";

    public static final String DEFAULT_TIME = "00:00:00";
    public static final String TRAIN_NUM = "train_num";
    public static final String DEP_DATE = "dep_date";
    public static final String DEP_TIME = "dep_time";
    public static final String DEP_CITY = "dep_city";
    public static final String DEP_STATION = "dep_station";
    public static final String ARR_CITY = "arr_city";
    public static final String ARR_STATION = "arr_station";

    /**
     * PASSENGERS drives the loop in parseTrainEvent, and the other four arrays are read at the
     * same index, so each must be at least as long. A shorter one throws
     * ArrayIndexOutOfBoundsException, which the parser catches and turns into a null event.
     */
    public static final String[] PASSENGERS = {"passenger", "passenger_1", "passenger_2"};
    public static final String[] CARRIAGE_NUMS = {"carriage_num", "carriage_num_1", "carriage_num_2"};
    public static final String[] SEAT_TYPES = {"seat_type", "seat_type_1", "seat_type_2"};
    public static final String[] SEAT_NUMS = {"seat_num", "seat_num_1", "seat_num_2"};
    public static final String[] BERTHS = {"berth", "berth_1", "berth_2"};

    public String trainNum;
    public String depDate;
    public String depTime;
    public String depCity;
    public String depStation;
    public String arrCity;
    public String arrStation;
    /**
     * Starts empty and the parser only appends to it, so it stays an empty list when no passenger
     * name is present.
     */
    public List<TrainPassenger> passengers = new ArrayList<>();

    public static TrainEvent parseTrainEvent(Event event, JSONObject obj) {
        try {
            TrainEvent trainEvent = new TrainEvent();
            trainEvent.eventType = 4;
            fillBaseEvent(trainEvent, event, obj);

            trainEvent.depDate = obj.optString(DEP_DATE);
            trainEvent.depTime = obj.optString(DEP_TIME);
            // optString gives an empty string for a missing dep_time. For example, JSON with
            // dep_date but no dep_time ends up with depTime "00:00:00".
            if (TextUtils.isEmpty(trainEvent.depTime)) {
                trainEvent.depTime = DEFAULT_TIME;
            }
            trainEvent.depCity = obj.optString(DEP_CITY);
            trainEvent.depStation = obj.optString(DEP_STATION);
            trainEvent.arrCity = obj.optString(ARR_CITY);
            trainEvent.arrStation = obj.optString(ARR_STATION);
            trainEvent.trainNum = obj.optString(TRAIN_NUM);

            for (int i = 0; i < PASSENGERS.length; i++) {
                String passengerName = obj.optString(PASSENGERS[i]);
                // A slot counts only if its name is non-empty, and its seat details are then read
                // from the same index. With names only under passenger and passenger_2, the list
                // gets two entries, the second taking carriage_num_2, seat_type_2, seat_num_2 and
                // berth_2.
                if (TextUtils.isEmpty(passengerName)) {
                    continue;
                }
                TrainPassenger trainPassenger = new TrainPassenger();
                trainPassenger.name = passengerName;
                trainPassenger.carriageNum = obj.optString(CARRIAGE_NUMS[i]);
                trainPassenger.seatType = obj.optString(SEAT_TYPES[i]);
                trainPassenger.seatNum = obj.optString(SEAT_NUMS[i]);
                trainPassenger.berth = obj.optString(BERTHS[i]);
                trainEvent.passengers.add(trainPassenger);
            }
            return trainEvent;
        } catch (Exception e) {
            Logger.e(TAG, "parseTrainEvent()", e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "TrainEvent{" +
                "trainNum='" + trainNum + '\'' +
                ", depDate='" + depDate + '\'' +
                ", depTime='" + depTime + '\'' +
                ", depCity='" + depCity + '\'' +
                ", depStation='" + depStation + '\'' +
                ", arrCity='" + arrCity + '\'' +
                ", arrStation='" + arrStation + '\'' +
                ", passengers=" + passengers +
                "} " + super.toString();
    }
}
