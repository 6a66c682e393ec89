package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.ui.CommonSettingActivity;
import com.mi.android.globalpersonalassistant.ui.CommonSettingDetailActivity;
import com.mi.android.globalpersonalassistant.ui.SearchAddressActivity;
import com.mi.android.globalpersonalassistant.util.LocationUtil;
import com.mi.android.globalpersonalassistant.util.MapsServer;
import com.miui.home.launcher.assistant.ui.view.OlaCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemProperties;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The Ola card of an Indian phone without places: its tap opens the card's settings, where home
 * and work are picked through the place search (Google Maps' services on this machine); the card
 * then shows the fares to them from the ride estimate server (a local one too), and a tap on home
 * opens Ola with that route.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenOlaPlacesTest {

    @Test
    public void homeAndWorkPickedInTheSettingsGetTheirFaresOnTheCard() throws Exception {
        ShadowSystemProperties.override("ro.miui.region", "IN");
        Application app = LauncherRun.theApp();
        shadowOf(app).grantPermissions("miui.personalassistant.permission.RECEIVE_TRANSPROXY_DATA",
                Manifest.permission.READ_PHONE_STATE);
        MockWebServer maps = MapsServer.start();
        MockWebServer ola = new MockWebServer();
        ola.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String fare = request.getPath().contains("drop_lat=12.9352") ? "120,\"amount_max\":150" : "200,\"amount_max\":240";
                return new MockResponse().setBody("{\"ride_estimate\":[{\"amount_min\":" + fare + "}]}");
            }
        });
        ola.start();
        ShadowSystemProperties.override("assistant.url.ola", ola.url("/ola/").toString());
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        LocationUtil.setCurrentLocation(app, here);
        LauncherRun.install(app, "com.olacabs.customer");

        LauncherRun run = new LauncherRun().enter();
        OlaCardView card = run.row(OlaCardView.class);
        LauncherRun.waitFor(() -> card.findViewById(R.id.add_home_company).isShown());
        LauncherRun.forgetStarted(app);
        card.findViewById(R.id.add_home_company).performClick();
        Activity settings = Robolectric.buildActivity(CommonSettingActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        settings.findViewById(com.mi.android.globalpersonalassistant.R.id.btn_setting_manage).performClick();
        Activity places = Robolectric.buildActivity(CommonSettingDetailActivity.class, shadowOf(settings).getNextStartedActivity())
                .setup().get();
        pick(places, com.mi.android.globalpersonalassistant.R.id.place_home, "Koram");
        pick(places, com.mi.android.globalpersonalassistant.R.id.place_school, "Indira");

        TextView home = card.findViewById(R.id.price_home);
        TextView work = card.findViewById(R.id.price_company);
        LauncherRun.waitFor(() -> home.getText().length() > 0 && work.getText().length() > 0);
        assertEquals("₹120-150", home.getText().toString());
        assertEquals("₹200-240", work.getText().toString());
        LauncherRun.forgetStarted(app);
        card.findViewById(R.id.card_end_home).performClick();
        Intent ride = shadowOf(run.host).getNextStartedActivity();
        assertEquals("com.olacabs.customer", ride.getPackage());
        assertTrue(ride.getDataString(), ride.getDataString().contains("&drop_lat=12.9352&drop_lng=77.6245"));
        ola.shutdown();
        maps.shutdown();
    }

    /** A tap on the settings row, the typed words, the first place found, back to the settings. */
    private static void pick(Activity places, int row, String typed) {
        places.findViewById(row).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(places).getNextStartedActivityForResult();
        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class, new Intent(asked.intent)).setup().get();
        ((EditText) search.findViewById(com.mi.android.globalpersonalassistant.R.id.search_box)).setText(typed);
        ListView found = search.findViewById(com.mi.android.globalpersonalassistant.R.id.listview);
        LauncherRun.waitFor(() -> found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        shadowOf(places).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }
}
