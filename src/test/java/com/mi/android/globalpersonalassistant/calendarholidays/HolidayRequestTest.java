package com.mi.android.globalpersonalassistant.calendarholidays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.miui.home.launcher.assistant.module.receiver.AgendaAssistantReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HolidayRequestTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> answers = new ArrayList<>();
    private final AgendaAssistantReceiver.IDataCallBack callback = new AgendaAssistantReceiver.IDataCallBack() {
        @Override
        public void onDataCallback(String jsonValue) {
            answers.add(jsonValue);
        }
    };

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String ask(Application app) throws Exception {
        int before = answers.size();
        new HolidayRequest(app).getHolidaysForToday(callback);
        long deadline = System.currentTimeMillis() + 10000;
        while (answers.size() == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers.get(before);
    }

    @Test
    public void todaysHolidaysAreFetchedOnceThenServedFromTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("assistant.url.holiday", server.url("/holidays").toString());
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"data\":[{\"title\":\"Diwali\",\"description\":\"Festival of lights\"}]}"));

        assertNull(ask(app));
        String first = ask(app);
        String second = ask(app);

        assertTrue(first, first.contains("\"title\":\"Diwali\""));
        assertEquals(first, second);
        assertEquals(2, server.getRequestCount());
        assertTrue(server.takeRequest().getPath().startsWith("/holidays?date="));
    }
}
