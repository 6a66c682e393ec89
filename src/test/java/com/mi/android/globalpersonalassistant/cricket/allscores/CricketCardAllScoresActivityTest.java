package com.mi.android.globalpersonalassistant.cricket.allscores;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.cricket.repo.CricketServiceRun;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

/**
 * All scores: the tournaments and the first one's matches come from the cricket server (a local
 * one here) through the app's cricket service; a match opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class CricketCardAllScoresActivityTest {

    @Test
    public void theFirstTournamentsMatchesShowAndOpen() throws Exception {
        MockWebServer cricket = CricketServiceRun.server(path -> path.contains("/tournament/")
                ? "{\"tournaments\":[{\"tournamentSlug\":\"ipl\",\"tournamentName\":\"IPL\"}]}"
                : "{\"matches\":[{\"status\":\"post\",\"event\":\"IPL\",\"short_name\":\"MI vs CSK\","
                + "\"t1_key\":\"MI\",\"t2_key\":\"CSK\",\"t1_score\":\"180/4\",\"t2_score\":\"170/9\","
                + "\"result\":\"MI won by 10 runs\",\"link\":\"https://cricket.example/m1\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(app);

        CricketCardAllScoresActivity page = Robolectric.buildActivity(CricketCardAllScoresActivity.class,
                new Intent("com.mi.android.globalpersonalassistant.cricket.ALL_SCORES")).setup().get();
        ListView matches = page.findViewById(R.id.all_match_list);
        CricketServiceRun.until(app, () -> shows(matches, "MI won by 10 runs"));

        View match = matches.getAdapter().getView(0, null, matches);
        assertEquals("180/4", ((TextView) match.findViewById(R.id.tv_t1_score)).getText().toString());
        match.findViewById(R.id.match_card_view).performClick();
        assertEquals("https://cricket.example/m1?key1=micricket",
                shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        cricket.shutdown();
    }

    @Test
    public void aFailedMatchFetchEndsTheLoadingCards() throws Exception {
        MockWebServer cricket = CricketServiceRun.server(path -> path.contains("/tournament/")
                ? "{\"tournaments\":[{\"tournamentSlug\":\"ipl\",\"tournamentName\":\"IPL\"}]}" : null);
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(app);

        CricketCardAllScoresActivity page = Robolectric.buildActivity(CricketCardAllScoresActivity.class,
                new Intent("com.mi.android.globalpersonalassistant.cricket.ALL_SCORES")).setup().get();
        View empty = page.findViewById(R.id.empty_match);
        CricketServiceRun.until(app, () -> cricket.getRequestCount() >= 2 && empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        cricket.shutdown();
    }

    private static boolean shows(ListView list, String text) {
        return list.getAdapter() != null && list.getAdapter().getCount() > 0
                && list.getAdapter().getView(0, null, list).findViewById(R.id.tv_result) != null
                && text.equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_result)).getText().toString());
    }
}
