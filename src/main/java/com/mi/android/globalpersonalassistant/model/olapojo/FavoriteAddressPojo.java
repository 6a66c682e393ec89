package com.mi.android.globalpersonalassistant.model.olapojo;

/**
 * One of the user's favourite places in Ola: its name, first address line and coordinates.
 */
public class FavoriteAddressPojo {
    private String name;
    private String address_line1;
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public String getAddress_line1() {
        return address_line1;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
