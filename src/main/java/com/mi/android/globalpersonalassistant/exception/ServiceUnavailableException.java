/*
 * YellowPageRequestException subtype whose only constructor is the implicit no-argument one, so it
 * never carries a message.
 */
package com.mi.android.globalpersonalassistant.exception;

public class ServiceUnavailableException extends YellowPageRequestException { // NOPMD

}
