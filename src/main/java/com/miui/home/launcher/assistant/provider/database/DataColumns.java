/*
 * Names the columns of the data table, alongside the _id column inherited from BaseColumns.
 */
package com.miui.home.launcher.assistant.provider.database;

import android.provider.BaseColumns;

public interface DataColumns extends BaseColumns {
    String PACKAGE = "package";

    String UNIQUE_ID = "unique_id";

    String TIMESTAMP = "timestamp";

    String GROUP_ID = "group_id";

    String DATA = "data";
}
