/*
 * A process-wide UriMatcher singleton, plus the integer codes for assistant content URIs. The
 * constructor registers no patterns, so every match returns NO_MATCH until addURI is called on the
 * shared instance.
 */
package com.miui.home.launcher.assistant.provider;

import android.content.UriMatcher;

public class AssistantUriMatcher extends UriMatcher {

    /**
     * Match codes. Each must differ from the others and from NO_MATCH (-1), since match reports
     * only the code.
     */
    public static final int URI_CONTENT_ACTIVITY_QUERY = 0;
    public static final int URI_CONTENT_TYPE_SUGGESTION_QUERY = 1;
    public static final int URI_CONTENT_TYPE_CUSTOM_QUERY = 2;
    public static final int URI_CONTENT_APPS_QUERY = 3;
    public static final int URI_CONTENT_FUNCTION_LAUNCH = 4;
    public static final int URI_CONTENT_RECHARGE_QUERY = 5;
    public static final int URI_CONTENT_MAP_QUERY = 6;
    public static final int URI_CONTENT_TAXIUBER_QUERY= 7;
    public static final int URI_CONTENT_MUSIC_QUERY = 8;
    public static final int URI_CONTENT_SMARTHOME_QUERY = 9;
    public static final int URI_CONTENT_DUOKAN_QUERY = 10;
    public static final int URI_CONTENT_SPORT_QUERY = 11;
    public static final int URI_CONTENT_SMS_TICKET_QUERY = 12;
    public static final int URI_CONTENT_SMS_GROUP_QUERY = 13;
    public static final int URI_CONTENT_SMS_MOVIE_QUERY = 14;
    public static final int URI_CONTENT_EXPRESS_QUERY = 15;
    public static final int URI_CONTENT_CTA_QUERY = 16;
    public static final int URI_CONTENT_GUIDE_QUERY = 17;
    public static final int URL_CONTENT_DAILY_GREETING = 18;
    public static final int URI_CONTENT_AGENDA_QUERY = 19;
    public static final int URI_CONTENT_WIDGET_TYPE_QUERY = 21;
    public static final int URI_CONTENT_UNUSUAL_WEATHER = 22;
    public static final int URI_CONTENT_DIDI_TRIP = 23;

    private static AssistantUriMatcher sAssistantUriMatcher;

    private AssistantUriMatcher(int code) {
        super(code);
    }

    /**
     * Synchronized on the class so concurrent first calls create a single instance. The root node
     * gets NO_MATCH, the value returned for a URI no pattern covers.
     */
    public static synchronized AssistantUriMatcher getInstance() {
        if (sAssistantUriMatcher == null) {
            sAssistantUriMatcher = new AssistantUriMatcher(NO_MATCH);
        }
        return sAssistantUriMatcher;
    }
}
