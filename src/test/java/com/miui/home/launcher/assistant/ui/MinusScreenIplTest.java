package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mi.android.globalpersonalassistant.cloudsync.FirebaseSync;
import com.mi.android.globalpersonalassistant.request.core.EncryptedAnswer;
import com.miui.home.launcher.assistant.ipl.IPLDataManager;
import com.miui.home.launcher.assistant.ipl.IPLUtils;
import com.miui.home.launcher.assistant.ui.view.IPLFloatView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.Collections;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * IPL: when the remote config turns it on and the ball server (a local one here) has the matches,
 * the next entry shows the float ball with the current match; a tap on it moves the screen to the
 * first page, which opens the match's IPL web page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenIplTest {

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theFloatBallShowsTheMatchAndTheFirstPageOpensIpl() throws Exception {
        MockWebServer ball = new MockWebServer();
        long now = System.currentTimeMillis() / 1000;
        final String matches = EncryptedAnswer.of("{\"matches\":[{\"status\":2,\"startTime\":" + (now - 3600)
                + ",\"endTime\":" + (now + 3600) + ",\"t1Key\":\"MI\",\"t2Key\":\"CSK\",\"t1Name\":\"Mumbai\",\"t2Name\":\"Chennai\","
                + "\"t1ScoreBig\":\"180/4\",\"t2ScoreBig\":\"96/2\",\"url\":\"https://ipl.example/live\"}]}",
                "YOUR_DECRYPT_KEY", "1700000000");
        ball.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/ball/competition/ipl")
                        ? new MockResponse().setBody(matches) : new MockResponse().setResponseCode(404);
            }
        });
        ball.start();
        ShadowSystemProperties.override("assistant.url.ball", ball.url("/ball").toString());
        Application app = LauncherRun.theApp();
        FirebaseSync.syncIplConfig(app);
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("ipl_config", "1"));

        LauncherRun run = new LauncherRun().enter();
        LauncherRun.waitFor(() -> IPLUtils.getInstance(app).isIplCloudEnable()
                && !IPLDataManager.get().getLocalData(app).isEmpty());
        run.host.leaveMinusScreen();
        run.host.enterMinusScreen();
        LauncherRun.waitFor(() -> run.host.getMinusScreen().findViewById(R.id.ipl_float_view) != null);

        IPLFloatView ballView = run.host.getMinusScreen().findViewById(R.id.ipl_float_view);
        assertEquals(View.VISIBLE, ballView.getVisibility());
        assertTrue(shows(ballView, "MI"));
        LauncherRun.forgetStarted(app);
        // a tap on the ball's match page moves the screen to the IPL page, which opens it
        ViewGroup pages = ballView.findViewById(R.id.vp_ball);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if ("https://ipl.example/live".equals(pages.getChildAt(i).getTag(R.id.tag_ipl_ball_url))) {
                pages.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mi.android.globalpersonalassistant.IPLWeb", page.getAction());
        assertEquals("https://ipl.example/live", page.getStringExtra("url"));
        ball.shutdown();
    }
}
