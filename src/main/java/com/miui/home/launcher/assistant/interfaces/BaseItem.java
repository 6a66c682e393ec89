/*
 * Declares string keys, implicitly public static final as interface fields, that implementers
 * share: suggestion column names and three recharge usage keys, plus queryItem, which takes an
 * item name and sub-index.
 */
package com.miui.home.launcher.assistant.interfaces;

/**
 * Column and key names shared by stored items.
 */
public interface BaseItem {

    String SUGGEST_COLUMN_TYPE = "type";
    String SUGGEST_COLUMN_CONTENT_TYPE = "contentType";
    String SUGGEST_COLUMN_CONTENT_URI = "uri";
    String SUGGEST_COLUMN_CONTENT_URI2 = "uri2";
    String SUGGEST_COLUMN_CONTENT_ICON = "icon";
    String SUGGEST_COLUMN_TITLE = "title";
    String SUGGEST_COLUMN_CONTENT_DESC = "contentDescription";
    String SUGGEST_COLUMN_TRAFFICREMIND = "trafficRemind";
    String SUGGEST_COLUMN_LASTMESSAGETIME = "lastMessageTime";
    String SUGGEST_COLUMN_CONTENT_TIMESTAMP = "timestamp";
    String SUGGEST_COLUMN_CONTENT_EXPIRATION_TIME = "expirationTime";
    String SUGGEST_COLUMN_CONTENT_JSON = "json";
    String SUGGEST_COLUMN_CONTENT_EXTRA_JSON = "extrasJson";
    String SUGGEST_COLUMN_CONTENT_MOREURI = "moreUri";
    String SUGGEST_COLUMN_GUIDE = "guide";


    String SUGGEST_COLUMN_UPDATETIME = "updateTime";

    String RECHARGE_MONTH_USED = "monthUsed";
    String RECHARGE_DAY_USED = "dayUsed";
    String RECHARGE_MONTH_LEFT = "monthLeft";

    /**
     * Returns a plain Object, so callers cast it to whatever type the implementer returns for that
     * itemName.
     */
    Object queryItem(String itemName, int subIndex);
}
