package com.mi.android.globalpersonalassistant.model;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One agenda row for the minus screen: the instance's columns, by name, as text.
 */
public class Agenda {

    private Agenda() {
    }

    public static JSONObject cursor2json(Cursor cursor) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            try {
                json.put(cursor.getColumnName(i), cursor.getString(i));
            } catch (JSONException e) {
                // A column name is never null.
            }
        }
        return json;
    }
}
