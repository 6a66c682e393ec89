package com.mi.android.globalpersonalassistant.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalAssistantProviderTest {
    private Context context;
    private ContentResolver resolver;
    private PersonalAssistantProvider provider;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        try (ContentProviderClient client = resolver.acquireContentProviderClient(AssistantContentStorage.CONTENT_URI)) {
            provider = (PersonalAssistantProvider) client.getLocalContentProvider();
        }
    }

    @Test
    public void aCallerOutsideTheAllowedPackagesIsRefused() {
        shadowOf(provider).setCallingPackage("com.example.other");
        ContentValues values = new ContentValues();
        values.put("package", "noteboard");

        assertNull(resolver.insert(AssistantContentStorage.DATA_TABLE_CONTENTURI, values));
        assertNull(resolver.query(AssistantContentStorage.DATA_TABLE_CONTENTURI, null, null, null, null));
        assertEquals(0, resolver.update(AssistantContentStorage.DATA_TABLE_CONTENTURI, values, null, null));
        try {
            resolver.delete(AssistantContentStorage.DATA_TABLE_CONTENTURI, null, null);
            throw new AssertionError("delete was not refused");
        } catch (IllegalArgumentException expected) {
            // refused
        }
        assertTrue(resolver.call(AssistantContentStorage.CONTENT_URI, "isMinusScreenNewVersion", null, null)
                .getBoolean("isNewVersion"));
    }

    @Test
    public void rowsAreStoredEncryptedAndReadBack() {
        shadowOf(provider).setCallingPackage(context.getPackageName());
        AssistantContentStorage storage = AssistantContentStorage.getInstance(context);

        assertTrue(storage.insert("noteboard", "0", "g", 1000L, "first note"));
        assertTrue(storage.insert("noteboard", "0", "g", 2000L, "second note"));
        assertEquals("second note", storage.queryDecyptedData("noteboard", ""));
        try (Cursor cursor = storage.query("noteboard", "")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertNotEquals("second note", cursor.getString(cursor.getColumnIndex("data")));
        }

        // a cursor handed out before another thread's write still reads
        try (Cursor cursor = storage.query("noteboard", "")) {
            assertTrue(storage.insert("stock", "0", "g", 3000L, "AAPL"));
            assertEquals(1, cursor.getCount());
        }

        assertTrue(storage.delGroup("noteboard", "g"));
        assertNull(storage.queryDecyptedData("noteboard", ""));
    }
}
