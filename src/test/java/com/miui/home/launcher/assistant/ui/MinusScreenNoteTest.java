package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.provider.PhoneProvider;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.miui.home.launcher.assistant.note.ExpandNoteBoardCardView;
import com.miui.home.launcher.assistant.note.NoteboardCardView;
import com.miui.home.launcher.assistant.note.NoteboardItem;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The note board: the stored note shows on the card, a tap opens it in the editor, and the editor
 * saves it to the phone's Notes once. The note store keeps the first context it is given, so this
 * runs in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenNoteTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The phone's Notes app: keeps the snippets saved to it. */
    public static class NotesProvider extends PhoneProvider {
        static final List<String> SAVED = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            SAVED.add(values.getAsString("snippet"));
            return ContentUris.withAppendedId(uri, SAVED.size());
        }
    }

    @Test
    public void theStoredNoteShowsOpensInTheEditorAndIsSavedToNotesOnce() {
        Robolectric.setupContentProvider(NotesProvider.class, "notes");
        ProviderCaller.callAsTheApp(context);
        NoteboardItem.getInstance(context).writeItem("Buy milk", "noteboard");
        LauncherRun run = new LauncherRun().enter();
        NoteboardCardView card = run.row(NoteboardCardView.class);
        TextView note = card.findViewById(R.id.notes_text);
        LauncherRun.waitFor(() -> note.getText().length() > 0);

        assertEquals("Buy milk", note.getText().toString());

        note.performClick();
        LauncherRun.waitFor(() -> editor() != null && editor().isShowing());
        assertTrue(editor().isShowing());
        assertTrue(((TextView) editor().findViewById(R.id.expand_note_edit_panel)).getText().toString().startsWith("Buy milk"));

        editor().findViewById(R.id.expand_note_more).performClick();
        editor().findViewById(R.id.ll_save_to_note).performClick();
        LauncherRun.waitFor(() -> !NotesProvider.SAVED.isEmpty());
        assertEquals("[Buy milk]", NotesProvider.SAVED.toString());
        assertEquals(context.getString(R.string.card_expand_note_toast_save_done), ShadowToast.getTextOfLatestToast());

        editor().findViewById(R.id.expand_note_more).performClick();
        editor().findViewById(R.id.ll_save_to_note).performClick();
        assertEquals(context.getString(R.string.card_expand_note_toast_save_dup), ShadowToast.getTextOfLatestToast());
        assertEquals(1, NotesProvider.SAVED.size());
    }

    private static ExpandNoteBoardCardView editor() {
        return AssistHolderController.getInstance().getAssistHolderView() == null ? null
                : AssistHolderController.getInstance().getAssistHolderView().getExpandNoteCard();
    }
}
