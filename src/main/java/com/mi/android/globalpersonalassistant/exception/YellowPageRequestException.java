/*
 * Checked base for the network-unavailable, server and service-unavailable exceptions; both
 * constructors simply delegate to Exception's matching constructor.
 */
package com.mi.android.globalpersonalassistant.exception;

public class YellowPageRequestException extends Exception { // NOPMD


    public YellowPageRequestException() {
        super();
    }

    public YellowPageRequestException(String detailMessage){
        super(detailMessage);
    }
}
