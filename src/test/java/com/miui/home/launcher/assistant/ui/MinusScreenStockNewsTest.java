package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miui.home.launcher.assistant.stock.module.model.StockNewsData;
import com.miui.home.launcher.assistant.stock.ui.view.NewStockCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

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
        final String story = "{\"title\":\"Markets rise\",\"source\":\"Wire\",\"timestamp\":\"1700000000000\",\"url\":\"https://news.example/1\"";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer news = new MockWebServer();
        news.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String picture = request.getRequestUrl().resolve("/story.png").toString();
                return request.getPath().startsWith("/news") ? new MockResponse().setBody("{\"more\":\"https://news.example/more\",\"docs\":["
                        + story + ",\"imgs\":[\"" + picture + "\"]}]}") : new MockResponse().setBody(new Buffer().write(png.toByteArray()));
            }
        });
        news.start();
        ShadowSystemProperties.override("assistant.url.stocknews", news.url("/news").toString());
        Application app = LauncherRun.theApp();

        LauncherRun run = new LauncherRun().enter();
        View column = run.row(NewStockCardView.class).findViewById(R.id.news_card);
        ImageView picture = column.findViewById(R.id.stock_news_image);
        LauncherRun.waitFor(() -> picture.getDrawable() != null);

        assertTrue(shows(column, "Markets rise"));
        // A later story without a picture does not keep the earlier one's.
        run.row(NewStockCardView.class).updateStockNews(new Gson().fromJson("{\"docs\":[" + story + "}]}", StockNewsData.class));
        assertNull(picture.getDrawable());
        news.shutdown();
    }
}
