package com.mi.android.globalpersonalassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.util.MapsServer;
import com.mi.android.globalpersonalassistant.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SearchAddressActivityTest {

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void typedTextIsCompletedAndThePickedPlaceIsReturnedAndKeptWithItsCoordinates() throws Exception {
        MockWebServer server = MapsServer.start();
        final SearchAddressActivity activity = Robolectric.buildActivity(SearchAddressActivity.class,
                new Intent("com.mi.android.globalpersonalassistant.SEARCH").putExtra("title", "Home")
                        .putExtra("option", SearchAddressActivity.OPTION_HOME)).setup().get();

        ((EditText) activity.findViewById(R.id.search_box)).setText("Koram");
        final ListView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.word);
        assertEquals("Koramangala", name.getText().toString());

        list.performItemClick(null, 0, 0);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Koramangala", result.getStringExtra("pick_word"));
        assertEquals("p-kor", result.getStringExtra("key_place_id"));
        waitFor(() -> !PrefUtil.getDecryptString(Application.getAppContext(), "latitude_home", "", "key_encrypt_assi").isEmpty());
        assertEquals("12.9352", PrefUtil.getDecryptString(Application.getAppContext(), "latitude_home", "", "key_encrypt_assi"));
        server.shutdown();
    }
}
