package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.miui.home.launcher.assistant.note.ExpandNoteBoardCardView;
import com.miui.home.launcher.assistant.note.NoteboardCardView;
import com.miui.home.launcher.assistant.note.NoteboardItem;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The note board: the stored note shows on the card and a tap opens it in the editor. The note
 * store keeps the first context it is given, so this runs in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenNoteTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theStoredNoteShowsAndATapOpensItInTheEditor() {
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
    }

    private static ExpandNoteBoardCardView editor() {
        return AssistHolderController.getInstance().getAssistHolderView() == null ? null
                : AssistHolderController.getInstance().getAssistHolderView().getExpandNoteCard();
    }
}
