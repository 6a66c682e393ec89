package com.mi.android.globalpersonalassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.request.core.EncryptedAnswer;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.miui.home.launcher.assistant.module.BallDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TeamsSelectActivityTest {
    private static final String KEY = "YOUR_DECRYPT_KEY";
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    /** The sports server: two leagues, and each league's teams by its id. */
    private void serveLeagues() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                String data;
                if (path.startsWith("/ball/competition/ACTION_GET_LEAGUES")) {
                    data = "{\"leagues\":[{\"id\":\"1\",\"name\":\"Domestic\"},{\"id\":\"2\",\"name\":\"International\"}]}";
                } else if (path.contains("id=1")) {
                    data = "{\"teams\":[{\"id\":\"11\",\"name\":\"mumbai\"},{\"id\":\"12\",\"name\":\"Chennai\"}]}";
                } else {
                    data = "{\"teams\":[{\"id\":\"21\",\"name\":\"India\"},{\"id\":\"22\",\"name\":\"australia\"},"
                            + "{\"id\":\"23\",\"name\":\"England\"},{\"id\":\"24\",\"name\":\"Kenya\"},"
                            + "{\"id\":\"25\",\"name\":\"Nepal\"}]}";
                }
                try {
                    return new MockResponse().setBody(EncryptedAnswer.of(data, KEY, "1700000000"));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
    }

    @Before
    public void setUp() {
        ShadowSystemProperties.override("assistant.url.ball", server.url("/ball").toString());
        ProviderCaller.callAsTheApp(context);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private TeamsSelectActivity open(int views, int id) throws Exception {
        TeamsSelectActivity activity = Robolectric.buildActivity(TeamsSelectActivity.class,
                new Intent("com.mi.android.globalpersonalassistant.SELECT_TEAM").putExtra("cardKey", "key_cricket_match"))
                .setup().get();
        View shown = activity.findViewById(id);
        // The requests share the app's thread pool with whatever other work is still running.
        long deadline = System.currentTimeMillis() + 30000;
        while ((shown instanceof LinearLayout && ((LinearLayout) shown).getChildCount() < views
                || shown.getVisibility() != View.VISIBLE) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private void tapTeam(TeamsSelectActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.select_teams_gridview);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_root).performClick();
    }

    @Test
    public void theLeaguesShowAsTabsWithTheirTeamsAndThePicksAreSavedOnOk() throws Exception {
        serveLeagues();
        TeamsSelectActivity activity = open(2, R.id.select_teams_tab_container);

        LinearLayout tabs = activity.findViewById(R.id.select_teams_tab_container);
        assertEquals("International", ((TextView) tabs.getChildAt(0).findViewById(R.id.textview_select_tab)).getText());
        GridView grid = activity.findViewById(R.id.select_teams_gridview);
        assertEquals(5, grid.getAdapter().getCount());
        // Teams are sorted by name, ignoring case.
        assertEquals("australia", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_name)).getText());

        tapTeam(activity, 1);
        assertEquals("International(1)", ((TextView) tabs.getChildAt(0).findViewById(R.id.textview_select_tab)).getText());
        activity.getActionBar().getCustomView().findViewById(android.R.id.button2).performClick();

        assertEquals(Arrays.asList("23"), BallDataManager.getInstance().getFavBallTeamsIds(context, "key_cricket_match"));
        assertEquals("miui.intent.action.MINUS_SCREEN_UPDATE", shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFifthTeamIsRefused() throws Exception {
        serveLeagues();
        TeamsSelectActivity activity = open(2, R.id.select_teams_tab_container);
        for (int i = 0; i < 5; i++) {
            tapTeam(activity, i);
        }

        TextView title = activity.getActionBar().getCustomView().findViewById(android.R.id.title);
        assertEquals("Selected 4/4", title.getText());
    }

    @Test
    public void withoutAnAnswerNorACacheTheRetryViewShows() throws Exception {
        // No leagues kept from an earlier answer.
        Cache.put(context, "TeamsSelectActivityBallLeagues", "");
        server.enqueue(new MockResponse().setResponseCode(500));
        TeamsSelectActivity activity = open(0, R.id.rl_net_error);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_net_error).getVisibility());
    }
}
