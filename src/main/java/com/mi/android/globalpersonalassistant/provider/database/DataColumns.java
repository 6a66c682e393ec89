/*
 * Names the columns of the data table; extending BaseColumns adds the _id key column name, which
 * DatabaseHelper declares as its autoincrement primary key.
 */
package com.mi.android.globalpersonalassistant.provider.database;

import android.provider.BaseColumns;

public interface DataColumns extends BaseColumns {
    public static final String PACKAGE = "package";
    public static final String UNIQUE_ID = "unique_id";
    public static final String DATA = "data";
    public static final String TIMESTAMP = "timestamp";
    public static final String GROUP_ID = "group_id";
}
