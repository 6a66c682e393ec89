package com.mi.android.globalpersonalassistant.cricket.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cricket match as the cricket server lists it: status ("pre", "live" or a finished one), the
 * event and its description, the date and result texts, the pages for the table, schedule and
 * report, and each team's key, score and flags.
 */
public class Match implements IMatch, Parcelable {
    private String status;
    private String event;
    private String description;
    private String short_name;
    private String formatted_date;
    private String result;
    private String link;
    private String table;
    private String schedule;
    private String report;
    private String t1_key;
    private String t2_key;
    private String t1_score;
    private String t2_score;
    private String t1_flag;
    private String t2_flag;
    private String t1_flag_v2;
    private String t2_flag_v2;

    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };

    public Match() {
    }

    protected Match(Parcel in) {
        status = in.readString();
        event = in.readString();
        description = in.readString();
        short_name = in.readString();
        formatted_date = in.readString();
        result = in.readString();
        link = in.readString();
        table = in.readString();
        schedule = in.readString();
        report = in.readString();
        t1_key = in.readString();
        t2_key = in.readString();
        t1_score = in.readString();
        t2_score = in.readString();
        t1_flag = in.readString();
        t2_flag = in.readString();
        t1_flag_v2 = in.readString();
        t2_flag_v2 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(event);
        dest.writeString(description);
        dest.writeString(short_name);
        dest.writeString(formatted_date);
        dest.writeString(result);
        dest.writeString(link);
        dest.writeString(table);
        dest.writeString(schedule);
        dest.writeString(report);
        dest.writeString(t1_key);
        dest.writeString(t2_key);
        dest.writeString(t1_score);
        dest.writeString(t2_score);
        dest.writeString(t1_flag);
        dest.writeString(t2_flag);
        dest.writeString(t1_flag_v2);
        dest.writeString(t2_flag_v2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStatus() {
        return status;
    }

    public String getEvent() {
        return event;
    }

    public String getDescription() {
        return description;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getFormatted_date() {
        return formatted_date;
    }

    public String getResult() {
        return result;
    }

    public String getLink() {
        return link;
    }

    public String getTable() {
        return table;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getReport() {
        return report;
    }

    public String getT1_key() {
        return t1_key;
    }

    public String getT2_key() {
        return t2_key;
    }

    public String getT1_score() {
        return t1_score;
    }

    public String getT2_score() {
        return t2_score;
    }

    public String getT1_flag() {
        return t1_flag;
    }

    public String getT2_flag() {
        return t2_flag;
    }

    public String getT1_flag_v2() {
        return t1_flag_v2;
    }

    public String getT2_flag_v2() {
        return t2_flag_v2;
    }
}
