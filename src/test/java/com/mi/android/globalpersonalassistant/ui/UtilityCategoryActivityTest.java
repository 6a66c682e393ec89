package com.mi.android.globalpersonalassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.cloudsync.FirebaseSync;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.utilitycard.UtilityConstants;
import com.mi.android.globalpersonalassistant.utilitycard.recentutilities.RecentUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UtilityCategoryActivityTest {
    public static final String SUB_SCREEN = "{\"top_banner\":{\"url_icon\":\"\",\"url_action\":\"\"},"
            + "\"category_list\":[{\"title\":\"Travel\",\"category_list_items\":["
            + "{\"id\":\"1\",\"title\":\"Trains\",\"url_action\":\"https://trains.example/\"},"
            + "{\"id\":\"2\",\"title\":\"Buses\",\"url_action\":\"https://buses.example/\"}]}]}";

    public static UtilityCategoryActivity openWithConfig(String subScreen) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProviderCaller.callAsTheApp(context);
        FirebaseSync.syncUtilitiesCardConfig(context);
        FirebaseRemoteConfig.getInstance().setDefaults(
                Collections.<String, Object>singletonMap("utility_card_subscreen", subScreen));
        FirebaseSync.syncUtilitiesCardConfig(context);
        ActivityController<UtilityCategoryActivity> controller = Robolectric.buildActivity(
                UtilityCategoryActivity.class,
                new Intent("com.mi.android.globalpersonalassistant.UTILITY_CATEGORY")).setup();
        ListView list = controller.get().findViewById(R.id.category_list);
        long deadline = System.currentTimeMillis() + 10000;
        while (list.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller.get();
    }

    @Test
    public void theCategoriesFromTheConfigShowAndATapOpensTheUtilityAndKeepsItAsRecent() throws Exception {
        UtilityCategoryActivity activity = openWithConfig(SUB_SCREEN);
        assertEquals(SUB_SCREEN, Cache.get(activity, UtilityConstants.KEY_UTILITY_CARD_SUBSCREEN));

        ListView list = activity.findViewById(R.id.category_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = list.getChildAt(0);
        assertEquals("Travel", ((TextView) row.findViewById(R.id.name)).getText().toString());
        GridView grid = row.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());

        grid.getAdapter().getView(1, null, grid).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://buses.example/", started.getStringExtra("url"));
        assertEquals("Buses", RecentUtilities.getInstance().getCategoryList(activity)
                .getCategory_list_items().get(0).getTitle());
    }
}
