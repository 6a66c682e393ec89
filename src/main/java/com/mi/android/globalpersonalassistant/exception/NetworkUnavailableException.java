/*
 * YellowPageRequestException subtype with only the implicit no-argument constructor, so it carries
 * no message.
 */
package com.mi.android.globalpersonalassistant.exception;

public class NetworkUnavailableException extends YellowPageRequestException { // NOPMD

}
