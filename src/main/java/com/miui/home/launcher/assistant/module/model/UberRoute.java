/*
 * Carries a ride route between components as a Parcelable: pick-up and pick-off coordinates,
 * nickname and address, plus the product type. All nine fields are strings, written and read in
 * one fixed order.
 */
package com.miui.home.launcher.assistant.module.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UberRoute implements Parcelable{
    public String pickUpLatitude;
    public String pickUpLongitude;
    public String pickUpNickName;
    public String pickUpAddress;
    public String pickOffLatitude;
    public String pickOffLongitude;
    public String pickOffNickName;
    public String pickOffAddress;
    public String productType;



    public UberRoute(){

    }

    /**
     * The read order must match writeToParcel exactly; swapping two reads would silently exchange
     * those fields, e.g. latitude with longitude.
     */
    protected UberRoute(Parcel in) {
        pickUpLatitude = in.readString();
        pickUpLongitude = in.readString();
        pickUpNickName = in.readString();
        pickUpAddress = in.readString();

        pickOffLatitude = in.readString();
        pickOffLongitude = in.readString();
        pickOffNickName = in.readString();
        pickOffAddress = in.readString();

        productType = in.readString();
    }

    /**
     * Required by Parcelable so the framework can rebuild routes and arrays of them from a Parcel.
     */
    public static final Creator<UberRoute> CREATOR = new Creator<UberRoute>() {
        @Override
        public UberRoute createFromParcel(Parcel in) {
            return new UberRoute(in);
        }

        @Override
        public UberRoute[] newArray(int size) {
            return new UberRoute[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes pick-up fields, then pick-off fields, then productType; the Parcel constructor reads
     * them back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pickUpLatitude);
        dest.writeString(pickUpLongitude);
        dest.writeString(pickUpNickName);
        dest.writeString(pickUpAddress);

        dest.writeString(pickOffLatitude);
        dest.writeString(pickOffLongitude);
        dest.writeString(pickOffNickName);
        dest.writeString(pickOffAddress);

        dest.writeString(productType);
    }
}
