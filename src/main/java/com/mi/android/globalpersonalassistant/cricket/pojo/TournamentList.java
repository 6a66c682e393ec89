/*
 * Wraps a list of Tournament objects so it can be passed through an Android Parcel. The list is
 * written with writeTypedList and rebuilt in the same order with Tournament.CREATOR.
 */
package com.mi.android.globalpersonalassistant.cricket.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TournamentList implements Parcelable {
    private List<Tournament> tournaments;

    public TournamentList() {
    }

    protected TournamentList(Parcel in) {
        // Each element is rebuilt by Tournament.CREATOR; a null list that was written comes back
        // as null.
        tournaments = in.createTypedArrayList(Tournament.CREATOR);
    }

    public List<Tournament> getTournaments() {
        return tournaments;
    }

    public void setTournaments(List<Tournament> tournaments) {
        this.tournaments = tournaments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written through Tournament.writeToParcel.
        dest.writeTypedList(tournaments);
    }

    public static final Creator<TournamentList> CREATOR = new Creator<TournamentList>() {
        @Override
        public TournamentList createFromParcel(Parcel in) {
            return new TournamentList(in);
        }

        @Override
        public TournamentList[] newArray(int size) {
            return new TournamentList[size];
        }
    };
}
