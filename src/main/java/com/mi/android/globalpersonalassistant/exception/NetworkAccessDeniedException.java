/*
 * Checked exception extending Exception directly, so catching YellowPageRequestException does not
 * catch it.
 */
package com.mi.android.globalpersonalassistant.exception;

public class NetworkAccessDeniedException extends Exception { // NOPMD

}
