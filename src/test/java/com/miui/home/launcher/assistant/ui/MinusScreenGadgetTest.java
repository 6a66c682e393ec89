package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;
import com.miui.home.launcher.assistant.ui.view.shortcuts.ShortCutsCardView;
import com.miui.home.launcher.assistant.ui.widget.GadgetClearView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The memory-clear gadget among the user's shortcuts: a tap asks the system's task manager to
 * clear, the ring empties and refills, and a toast tells what was freed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenGadgetTest {

    @Test
    public void aTapOnTheGadgetClearsMemoryAndTellsTheResult() {
        Application app = LauncherRun.theApp();
        AssistantContentStorage.getInstance(app).insert("shortcuts.user", "0", "", System.currentTimeMillis(),
                "[{\"id\":\"131\",\"name\":\"clear\"}]");

        LauncherRun run = new LauncherRun().enter();
        ViewGroup row = run.row(ShortCutsCardView.class).findViewById(R.id.shortcuts);
        LauncherRun.waitFor(() -> row.getChildCount() > 0 && row.getChildAt(0).findViewById(R.id.gadget_clear_button) != null);

        GadgetClearView gadget = row.getChildAt(0).findViewById(R.id.gadget_clear_button);
        long now = SystemClock.uptimeMillis();
        gadget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        gadget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        boolean asked = false;
        for (Intent sent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            asked |= "com.android.systemui.taskmanager.Clear".equals(sent.getAction());
        }
        assertTrue(asked);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(app.getString(R.string.memory_clear_nothing_result), ShadowToast.getTextOfLatestToast());
    }
}
