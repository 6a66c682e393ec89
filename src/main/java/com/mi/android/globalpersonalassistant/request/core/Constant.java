/*
 * Shared names for URL query parameters and cookie fields. HttpBizRequest uses the timestamp,
 * server_code, version_code and r names for its default parameters.
 */
package com.mi.android.globalpersonalassistant.request.core;

public interface Constant {

    String PARAM_URL_M = "m";
    String PARAM_URL_D = "d";
    String PARAM_URL_L = "l";
    String PARAM_URL_N = "n";
    String PARAM_URL_T = "t";
    String PARAM_URL_LO = "lo";
    String PARAM_URL_LA = "la";
    String PARAM_URL_TIMESTAMP = "timestamp";
    String PARAM_URL_R = "r";
    String PARAM_URL_SERVER_CODE = "server_code";
    String PARAM_URL_VERSION_CODE = "version_code";


    String PARAM_COOKIE_SID = "sid";
    String PARAM_COOKIE_TOKEN = "token";

}
