/*
 * Singleton that reads and writes the note card's text in AssistantContentStorage, keyed by card
 * name. queryItem takes the first row's data and timestamp and decrypts the data with a key built
 * from both. writeItem inserts the text with the current time as its timestamp, which is the
 * timestamp a later queryItem uses in that key.
 */
package com.miui.home.launcher.assistant.note;

import android.content.Context;
import android.database.Cursor;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.interfaces.BaseItem;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.home.launcher.assistant.util.CryptUtil;

public class NoteboardItem implements BaseItem {

    private static final String TAG = "NoteboardItem";

    private static NoteboardItem sInstance;

    /**
     * Holds only the application context, so the singleton does not keep the context it was
     * created with.
     */
    private Context sContext;

    private NoteboardItem(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the context passed to
     * later calls is ignored.
     */
    public static synchronized NoteboardItem getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NoteboardItem(context);
        }
        return sInstance;
    }

    @Override
    public Object queryItem(String card_name, int type) {
        // Stays "" when there is no row, when decryption returns null, or when any exception is
        // caught.
        String results = "";
        Cursor cursor = null;
        try {
            cursor = AssistantContentStorage.getInstance(sContext).query(card_name, null);
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor.getString(cursor.getColumnIndex("data"));
                long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                // key is the stored timestamp plus the last three characters of the card name
                String subWord = card_name.substring(card_name.length() - 3);
                String tmp = CryptUtil.decrypt(data, String.valueOf(timestamp) + subWord);
                if (tmp != null) {
                    results = tmp;
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    public void writeItem(String data, String card_name) {
        // The current time in milliseconds becomes the row timestamp that queryItem later combines
        // into the decryption key.
        AssistantContentStorage.getInstance(sContext).insert(card_name, "0", "0", System.currentTimeMillis(), data);
    }
}
