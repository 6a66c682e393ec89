package com.mi.android.globalpersonalassistant.cricket.repo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mi.android.globalpersonalassistant.request.core.EncryptedAnswer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Runs the app's cricket service for what is asked of it, as the system would, until done. */
public final class CricketServiceRun {
    private CricketServiceRun() {
    }

    public static void until(Application app, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Intent asked = shadowOf(app).getNextStartedService();
            if (asked != null && "com.mi.android.globalpersonalassistant.cricket.repo.INTENTSERVICE".equals(asked.getAction())) {
                Robolectric.buildIntentService(CricketIntentService.class, asked).create().get().onStartCommand(asked, 0, 1);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The cricket server on this machine (setting assistant.url.cricket): each request gets the
     * answer given for its path, encrypted as the server encrypts it, or a server error where the
     * answer is null.
     */
    public static MockWebServer server(Function<String, String> answerForPath) throws IOException {
        MockWebServer cricket = new MockWebServer();
        cricket.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String answer = answerForPath.apply(request.getPath());
                if (answer == null) {
                    return new MockResponse().setResponseCode(500);
                }
                try {
                    return new MockResponse().setBody(EncryptedAnswer.of(answer, "YOUR_DECRYPT_KEY", "1700000000"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        cricket.start();
        ShadowSystemProperties.override("assistant.url.cricket", cricket.url("/").toString());
        return cricket;
    }
}
