package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.home.launcher.assistant.stock.ui.view.NewStockCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The stock card's news column: the market news from the news server (a local one here). The
 * news item keeps its first context, so this runs in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenStockNewsTest {

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theMarketNewsShowsUnderTheStocks() throws Exception {
        MockWebServer news = new MockWebServer();
        news.enqueue(new MockResponse().setBody("{\"more\":\"https://news.example/more\",\"docs\":[{\"title\":\"Markets rise\","
                + "\"source\":\"Wire\",\"timestamp\":\"1700000000000\",\"url\":\"https://news.example/1\"}]}"));
        news.start();
        ShadowSystemProperties.override("assistant.url.stocknews", news.url("/news").toString());
        Application app = LauncherRun.theApp();

        LauncherRun run = new LauncherRun().enter();
        View column = run.row(NewStockCardView.class).findViewById(R.id.news_card);
        LauncherRun.waitFor(() -> shows(column, "Markets rise"));

        assertTrue(shows(column, "Markets rise"));
        news.shutdown();
    }
}
