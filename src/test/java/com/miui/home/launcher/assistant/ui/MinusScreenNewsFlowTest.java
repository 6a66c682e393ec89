package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.request.core.EncryptedAnswer;
import com.miui.home.launcher.assistant.module.CardManager;
import com.miui.home.launcher.assistant.newsflow.ui.NewsFlowCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The news flow of an Indian phone in English: entering fetches the news config (a local server
 * here); when it asks for the content style, the next entry rebuilds the screen with the news
 * card, which lists the news from the news server, and a tap opens the article.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenNewsFlowTest {

    /**
     * The news servers (one local server): the config asks for the content style, the news is one
     * article, answered after the given delay.
     */
    static MockWebServer newsServer(final int newsDelaySeconds) throws IOException {
        MockWebServer news = new MockWebServer();
        news.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    if (request.getPath().startsWith("/config")) {
                        return new MockResponse().setBody(EncryptedAnswer.of("{\"style\":2,\"displayNum\":5}",
                                "YOUR_CONFIG_KEY_", "1700000000000"));
                    }
                    return new MockResponse().setBodyDelay(newsDelaySeconds, TimeUnit.SECONDS).setBody(EncryptedAnswer.of(
                            "{\"docs\":[{\"id\":1,\"style\":12,\"title\":\"Monsoon arrives\","
                            + "\"url\":\"https://news.example/monsoon\"}]}", "YOUR_CONTENT_KEY", "1700000000000"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        news.start();
        ShadowSystemProperties.override("assistant.url.newsflow.config", news.url("/config").toString());
        ShadowSystemProperties.override("assistant.url.newsflow", news.url("/news").toString());
        return news;
    }

    @Test
    public void theContentStyleBringsTheNewsAndATapOpensTheArticle() throws Exception {
        ShadowSystemProperties.override("ro.miui.region", "IN");
        MockWebServer news = newsServer(0);
        Application app = LauncherRun.theApp();

        LauncherRun run = new LauncherRun().enter();
        // the config asks for the content style: the screen is rebuilt on the next entry
        LauncherRun.waitFor(() -> CardManager.sNeedRefreshLayout);
        run.host.leaveMinusScreen();
        run.host.enterMinusScreen();
        LauncherRun.waitFor(() -> run.row(NewsFlowCardView.class) != null
                && run.row(NewsFlowCardView.class).findViewById(R.id.tv_title) != null);

        NewsFlowCardView card = run.row(NewsFlowCardView.class);
        TextView title = card.findViewById(R.id.tv_title);
        assertEquals("Monsoon arrives", title.getText().toString());
        assertFalse(card.findViewById(R.id.refreshing_page).isShown());
        LauncherRun.forgetStarted(app);
        ((ViewGroup) card.findViewById(R.id.listview_news_flow)).getChildAt(0).performClick();
        assertEquals("https://news.example/monsoon", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(run.shownCards().contains("key_news_flow"));
        news.shutdown();
    }
}
