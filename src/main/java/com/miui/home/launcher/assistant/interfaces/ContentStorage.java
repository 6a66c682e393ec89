/*
 * Storage contract keyed by item name: query returns a Cursor, while insert, update and the three
 * delete forms report success as a boolean.
 */
package com.miui.home.launcher.assistant.interfaces;

import android.database.Cursor;

public interface ContentStorage {
    Cursor query(String itemName, String param);
    boolean insert(String itemName, String column, String param, long orderly, Object values);
    boolean update(String itemName, String column, long updateTime, Object values);
    boolean del(String itemName, String param);
    boolean delGroup(String itemName, String group);
    boolean delAll(String itemName);
}
