/*
 * Holds one traveller's seat details as plain strings. TrainEvent.parseTrainEvent fills one
 * instance per non-empty passenger slot, and toString prints all five fields inside the event's
 * own output.
 */
package com.miui.calendar.event.schema;

public class TrainPassenger {
    public String name;
    public String carriageNum;
    public String seatType;
    public String seatNum;
    public String berth;

    @Override
    public String toString() {
        return "TrainPassenger{" +
                "name='" + name + '\'' +
                ", carriageNum='" + carriageNum + '\'' +
                ", seatType='" + seatType + '\'' +
                ", seatNum='" + seatNum + '\'' +
                ", berth='" + berth + '\'' +
                '}';
    }
}
