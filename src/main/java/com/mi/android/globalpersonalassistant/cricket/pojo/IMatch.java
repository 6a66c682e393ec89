/*
 * Empty marker interface; CricketAdvertisement is one type that implements it.
 */
package com.mi.android.globalpersonalassistant.cricket.pojo;

public interface IMatch {
}
