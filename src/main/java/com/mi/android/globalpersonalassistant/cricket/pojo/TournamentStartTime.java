package com.mi.android.globalpersonalassistant.cricket.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How long until a tournament starts: months, days and hours left, as the cricket server counts
 * them. Travels inside a parcelled Tournament.
 */
public class TournamentStartTime implements Parcelable {
    private int months;
    private int days;
    private int hours;

    public static final Creator<TournamentStartTime> CREATOR = new Creator<TournamentStartTime>() {
        @Override
        public TournamentStartTime createFromParcel(Parcel in) {
            TournamentStartTime time = new TournamentStartTime();
            time.months = in.readInt();
            time.days = in.readInt();
            time.hours = in.readInt();
            return time;
        }

        @Override
        public TournamentStartTime[] newArray(int size) {
            return new TournamentStartTime[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(months);
        dest.writeInt(days);
        dest.writeInt(hours);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMonths() {
        return months;
    }

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }
}
