package com.mi.android.globalpersonalassistant.model.olapojo;

import java.util.List;

/**
 * The Ola API's price estimate: for each ride category asked for, the fare range in rupees.
 */
public class PojoEstimate {
    public List<RideEstimate> ride_estimate;

    public static class RideEstimate {
        public String category;
        public int amount_min;
        public int amount_max;
    }
}
