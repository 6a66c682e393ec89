/*
 * Wraps a list of Match objects so it can travel through an Android Parcel. writeToParcel writes
 * the list as a typed list, and the Parcel constructor rebuilds it element by element with
 * Match.CREATOR.
 */
package com.mi.android.globalpersonalassistant.cricket.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MatchList implements Parcelable {

    private List<Match> matches;

    public MatchList() {
    }

    protected MatchList(Parcel in) {
        // A null list written by writeTypedList reads back as null here, not as an empty list.
        matches = in.createTypedArrayList(Match.CREATOR);
    }

    public List<Match> getMatches() {
        return matches;
    }

    public void setMatches(List<Match> matches) {
        this.matches = matches;
    }

    @Override
    public int describeContents() {
        // 0 means no flagged special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(matches);
    }

    public static final Creator<MatchList> CREATOR = new Creator<MatchList>() {
        @Override
        public MatchList createFromParcel(Parcel in) {
            return new MatchList(in);
        }

        @Override
        public MatchList[] newArray(int size) {
            return new MatchList[size];
        }
    };
}
