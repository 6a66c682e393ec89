/*
 * Parcelable holder for one tournament's slug, name, link and start time. The Parcel constructor
 * and writeToParcel must handle fields in the same order: three strings and then the nested
 * TournamentStartTime. Every field starts as null with the no-argument constructor.
 */
package com.mi.android.globalpersonalassistant.cricket.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class Tournament implements Parcelable {
    private String tournamentSlug;
    private String tournamentName;
    private String link;
    private TournamentStartTime startTime;

    public Tournament() {
    }

    /**
     * The read order mirrors writeToParcel; changing the order on only one side would put values
     * into the wrong fields.
     */
    protected Tournament(Parcel in) {
        tournamentSlug = in.readString();
        tournamentName = in.readString();
        link = in.readString();
        // The TournamentStartTime class loader lets the nested Parcelable be found when it is read
        // back; a null startTime written by writeParcelable returns as null.
        startTime = in.readParcelable(TournamentStartTime.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tournamentSlug);
        dest.writeString(tournamentName);
        dest.writeString(link);
        dest.writeParcelable(startTime, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * TournamentList uses this Creator too, through createTypedArrayList, to rebuild each element.
     */
    public static final Creator<Tournament> CREATOR = new Creator<Tournament>() {
        @Override
        public Tournament createFromParcel(Parcel in) {
            return new Tournament(in);
        }

        @Override
        public Tournament[] newArray(int size) {
            return new Tournament[size];
        }
    };

    public String getTournamentSlug() {
        return tournamentSlug;
    }

    public void setTournamentSlug(String tournamentSlug) {
        this.tournamentSlug = tournamentSlug;
    }

    public String getTournamentName() {
        return tournamentName;
    }

    public void setTournamentName(String tournamentName) {
        this.tournamentName = tournamentName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public TournamentStartTime getStartTime() {
        return startTime;
    }

    public void setStartTime(TournamentStartTime startTime) {
        this.startTime = startTime;
    }


}
