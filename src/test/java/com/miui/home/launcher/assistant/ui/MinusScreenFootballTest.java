package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.miui.home.launcher.assistant.ball.ui.FootballCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The football card without favourite teams folds to its header; unfolded, it offers to add teams
 * and opens the team picker. The football data keeps its first context, so this runs in a process
 * of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenFootballTest {

    @Test
    public void withoutFavouriteTeamsTheCardOpensTheTeamPicker() {
        Context context = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(context);
        LauncherRun run = new LauncherRun().enter();
        FootballCardView card = run.row(FootballCardView.class);
        LauncherRun.waitFor(() -> card.findViewById(R.id.empty_btn) != null);
        TextView add = card.findViewById(R.id.empty_btn);
        // The empty card shows only its header; a tap on it unfolds the offer.
        assertEquals(View.GONE, card.findViewById(R.id.empty_show).getVisibility());
        // A card that loads late rebinds the list, which reloads this card and folds it again; the
        // user then taps once more.
        for (int tap = 0; tap < 3 && card.findViewById(R.id.empty_show).getVisibility() != View.VISIBLE; tap++) {
            card.findViewById(R.id.card_header).performClick();
            LauncherRun.waitFor(() -> card.findViewById(R.id.empty_show).getVisibility() == View.VISIBLE);
        }

        assertEquals(View.VISIBLE, card.findViewById(R.id.empty_show).getVisibility());
        assertEquals(context.getString(R.string.ball_add_fav_team), add.getText().toString());
        while (shadowOf(run.host).getNextStartedActivity() != null) {
            // what the screen started on entering
        }
        add.performClick();
        Intent picker = shadowOf(run.host).getNextStartedActivity();
        assertEquals("com.mi.android.globalpersonalassistant.football_teams_select", picker.getAction());
        assertEquals("key_football", picker.getStringExtra("cardKey"));
    }
}
