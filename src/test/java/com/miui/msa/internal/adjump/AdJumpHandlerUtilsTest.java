package com.miui.msa.internal.adjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AdJumpHandlerUtilsTest {

    /** The jump must not run on the main thread: it runs on a worker, as the ad SDK's click does. */
    private static boolean jump(final Application app, final AdInfoBean ad, final JSONObject control) throws Exception {
        final boolean[] result = new boolean[1];
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                result[0] = AdJumpHandlerUtils.handleJumpAction(app, ad, control);
            }
        });
        worker.start();
        worker.join(10000);
        return result[0];
    }

    private static Intent nextStarted(Application app, String scheme) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getData() != null && scheme.equals(intent.getData().getScheme())) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing opened " + scheme);
    }

    @Test
    public void aWebAdOpensItsPageInTheBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(jump(app, new AdInfoBean.Builder().setLandingPageUrl("https://ads.example/page")
                .setTargetType(AdJumpHandlerUtils.JUMP_H5).build(), null));

        Intent opened = nextStarted(app, "https");
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void aPlayAdFollowsItsRedirectsBehindTheLoadingScreenThenOpensTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 1;
        shadowOf(app.getPackageManager()).installPackage(store);
        MockWebServer tracker = new MockWebServer();
        tracker.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "/hop"));
        tracker.enqueue(new MockResponse().setResponseCode(302)
                .setHeader("Location", "market://details?id=com.example.game"));

        assertTrue(jump(app, new AdInfoBean.Builder().setLandingPageUrl(tracker.url("/click").toString())
                .setTargetType(AdJumpHandlerUtils.JUMP_GP).build(), new JSONObject().put("jumpMode", 4)));
        Intent loading = shadowOf(app).getNextStartedActivity();
        assertEquals(FakeGooglePlayActivity.class.getName(), loading.getComponent().getClassName());
        Robolectric.buildActivity(FakeGooglePlayActivity.class, loading).setup();

        Intent store2 = nextStarted(app, "market");
        assertEquals("com.android.vending", store2.getPackage());
        assertEquals("market://details?id=com.example.game", store2.getDataString());
        assertEquals(2, tracker.getRequestCount());
        tracker.shutdown();
    }
}
