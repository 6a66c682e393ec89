package com.mi.android.globalpersonalassistant.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.util.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CabSettingFragmentTest {

    /** A settings page as the card's settings screen hosts it. */
    private Activity host(android.app.Fragment page) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(android.R.id.content + 1);
        activity.setContentView(content);
        activity.getFragmentManager().beginTransaction().add(content.getId(), page).commit();
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
        return activity;
    }

    @Test
    public void theCarTypeIsSavedAndThePlacesArePickedThroughTheSearch() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(app);
        Activity activity = host(new OlaSettingFragment());

        RadioButton micro = activity.findViewById(R.id.third_type);
        assertEquals("Micro", micro.getText().toString());
        assertTrue(micro.isChecked());
        ((RadioButton) activity.findViewById(R.id.first_type)).performClick();
        assertEquals("compact", Cache.getString(app, "ola_biz_key", ""));

        TextView home = activity.findViewById(R.id.place_home).findViewById(R.id.place_setting_symbol);
        assertEquals("Not set", home.getText().toString());
        activity.findViewById(R.id.place_home).performClick();
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.mi.android.globalpersonalassistant.SEARCH", search.getAction());
        assertEquals("option_home", search.getStringExtra("option"));

        shadowOf(activity).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("pick_word", "Koramangala").putExtra("address", "Bengaluru, Karnataka"));
        assertEquals("Bengaluru, Karnataka", Cache.getString(app, "address_home", ""));
    }

    @Test
    public void theMeansOfTransportIsSaved() {
        Activity activity = host(new MeansOfTransportationSettingFragment());
        ((RadioButton) activity.findViewById(R.id.trip_walk)).performClick();
        assertEquals(MeansOfTransportationSettingFragment.TRANS_BIZ_WALK, com.mi.android.globalpersonalassistant.util.Preference
                .getInt(activity, MeansOfTransportationSettingFragment.MEANS_OF_TRANS_KEY, -1));
    }
}
