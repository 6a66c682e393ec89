/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.mi.android.globalpersonalassistant.rideestimate;

public class UberRideEstimateStrategy {
}
