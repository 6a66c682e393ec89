package com.miui.home.launcher.assistant;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssistantApplicationTest {

    @Test
    public void startUpgradesTheOldDatabaseAndCopiesItsValidRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(context);
        AssistantContentStorage storage = AssistantContentStorage.getInstance(context);
        storage.insert("noteboard", "0", "", 1000L, "note");
        String encrypted;
        try (Cursor cursor = storage.query("noteboard", "")) {
            cursor.moveToFirst();
            encrypted = cursor.getString(0);
        }
        storage.del("noteboard", "0");
        // The minus screen's database as an older version left it.
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath("launcher_assistant.db"), null)) {
            old.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, package TEXT, unique_id TEXT,"
                    + " group_id TEXT, timestamp BIGINT, data TEXT)");
            old.execSQL("INSERT INTO data (package, unique_id, group_id, timestamp, data) VALUES"
                    + " ('noteboard', '0', '', 1000, ?), ('com.example.other', '0', '', 1000, 'x')",
                    new Object[]{encrypted});
            old.setVersion(13);
        }

        AssistantApplication.getInstance(context);

        long deadline = System.currentTimeMillis() + 10000;
        while (storage.queryDecyptedData("noteboard", "") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals("note", storage.queryDecyptedData("noteboard", ""));
        try (Cursor cursor = storage.query("com.example.other", "")) {
            assertEquals(0, cursor.getCount());
        }
    }
}
