package com.mi.android.globalpersonalassistant.model;

/**
 * One place suggested for what the user typed: its name, the rest of its address and the map's
 * place id, which is later turned into coordinates.
 */
public class AddressInfo {
    private String name;
    private String address;
    private String placeID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlaceID() {
        return placeID;
    }

    public void setPlaceID(String placeID) {
        this.placeID = placeID;
    }
}
