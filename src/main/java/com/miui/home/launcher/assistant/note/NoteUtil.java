/*
 * Saves a plain-text string as a new note through the Notes content provider, and records in
 * preferences whether the save-confirmation dialog was accepted. saveTextToNotes hands off to
 * doSave, which inserts on a background thread. Only when the provider returns a URI does it post
 * a toast and the listener callback back to the main thread. showDialog keeps its dialog in the
 * static sDialog so that dismissDialog can close it later.
 */
package com.miui.home.launcher.assistant.note;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.mi.android.globalpersonalassistant.util.ToastUtil;
import com.miui.home.launcher.assistant.AssistantApplication;
import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.util.Preference;
import com.miui.internal.R;

import miui.app.AlertDialog;
import miui.provider.Notes;

public class NoteUtil {
    public static final String TAG = "NoteUtil";
    /**
     * Query parameter name that appendFlag adds, with value "true", to the Notes insert URI.
     */
    public static final String CALLER_IS_PLAIN_TEXT = "caller_is_plain_text";

    /**
     * Preference key that getDialogDisplayStatus reads, defaulting to false; the dialog's positive
     * button sets it to true.
     */
    public static final String KEY_EXPAND_NOTE_SHOW_DIALOG = "key_expand_note_dialog_display";

    /**
     * Only the most recent dialog is tracked: each showDialog call replaces it and dismissDialog
     * clears it.
     */
    private static AlertDialog sDialog;

    public static void saveTextToNotes(final Context context, final String noteStr, final OnSavedListener listener) {
        doSave(context, noteStr, listener);
    }

    private static void doSave(final Context context, final String noteStr, final OnSavedListener listener) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues();
                    // The note text goes only into the "snippet" column.
                    values.put("snippet", noteStr);
                    Uri result = context.getContentResolver().insert(appendFlag(Notes.Note.CONTENT_URI, CALLER_IS_PLAIN_TEXT), values);
                    // A null URI means the provider created no row, so there is no toast and the
                    // listener is not called; an exception is logged and ends the same way.
                    if (result != null) {
                        // The insert runs on a background thread, so the toast and the listener
                        // are posted back to the main thread.
                        ThreadDispatcher.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(context, R.string.card_expand_note_toast_save_done);
                                listener.onSaved(noteStr);
                            }
                        });
                    }
                } catch (Exception e) {
                    PALog.e(TAG, "doSave ", e);
                }
            }
        });
    }

    /**
     * For example, the flag caller_is_plain_text turns the notes URI into the same URI ending in
     * "?caller_is_plain_text=true".
     */
    private static Uri appendFlag(Uri uri, String flag) {
        return uri.buildUpon().appendQueryParameter(flag, "true").build();
    }

    private static void showDialog(final Context context, final String noteStr, final OnSavedListener listener) {
        AlertDialog.Builder builder;
        try {
            // The builder needs the activity from AssistantApplication; if that lookup throws, the
            // error is logged and no dialog is shown.
            builder = new AlertDialog.Builder(AssistantApplication.getInstance(context).getActivity());
        } catch (Exception e) {
            PALog.e(TAG, "showDialog ", e);
            return;
        }
        builder.setTitle(R.string.card_expand_note_dialog_title).
                setMessage(R.string.card_expand_note_dialog_message).
                setPositiveButton(R.string.card_expand_note_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the background save and then stores true, so
                        // getDialogDisplayStatus returns true from then on.
                        doSave(context, noteStr, listener);
                        setDialogDisplayStatus(context, true);
                    }
                });
        sDialog = builder.create();
        sDialog.show();
    }

    public static void dismissDialog() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            // Cleared even when the dialog was already hidden, so a second call does nothing.
            sDialog = null;
        }
    }

    public static boolean getDialogDisplayStatus(Context context) {
        return Preference.getBoolean(context, KEY_EXPAND_NOTE_SHOW_DIALOG, false);
    }

    public static void setDialogDisplayStatus(Context context, boolean dispalyStatus) {
        Preference.setBoolean(context, KEY_EXPAND_NOTE_SHOW_DIALOG, dispalyStatus);
    }

    public interface OnSavedListener {
        void onSaved(String noteStr);
    }
}
