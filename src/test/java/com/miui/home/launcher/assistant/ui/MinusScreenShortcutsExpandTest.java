package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.miui.home.launcher.assistant.ui.view.AssistHolderContentView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Pulling the minus screen down opens the shortcuts page with the quick-start functions of the
 * installed apps; back closes it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class MinusScreenShortcutsExpandTest {

    @Test
    public void aPullDownOpensTheShortcutsPageAndBackClosesIt() {
        Application app = LauncherRun.theApp();
        LauncherRun.install(app, "com.xiaomi.scanner");
        LauncherRun run = new LauncherRun().enter();
        AssistHolderContentView screen = AssistHolderController.getInstance().getAssistHolderView();
        View page = screen.findViewById(R.id.expand_layout);

        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
        for (int y = 320; y <= 900; y += 20) {
            now += 16;
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        now += 400;
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 900, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.VISIBLE, page.getVisibility());
        ListView all = screen.findViewById(R.id.expand_list);
        LauncherRun.waitFor(() -> all.getAdapter().getCount() > all.getHeaderViewsCount());
        assertTrue(all.getAdapter().getCount() > all.getHeaderViewsCount());
        assertTrue(screen.onBackPressed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(page.getVisibility() != View.VISIBLE);
    }
}
