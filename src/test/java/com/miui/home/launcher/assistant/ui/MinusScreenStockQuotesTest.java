package com.miui.home.launcher.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.home.launcher.assistant.stock.ui.view.NewStockCardView;
import com.miui.internal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The stock card on a first run: when the launcher resumes on the minus screen, the app asks the stock server (a local one here) for the
 * recommended stocks and their quotes; the card lists them with price and change, a row opens the
 * stock's page, "add" opens the stock search and the card's menu the stock settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MinusScreenStockQuotesTest {

    @Test
    public void theRecommendedStocksShowWithTheirQuotesAndOpen() throws Exception {
        MockWebServer stocks = new MockWebServer();
        stocks.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/stock/stocks/recommend")) {
                    return new MockResponse().setBody("[913]");
                }
                if (request.getPath().startsWith("/stock/stocks/quote")) {
                    return new MockResponse().setBody("[{\"tickerId\":913,\"tickerSymbol\":\"AAPL\",\"tickerName\":\"Apple\","
                            + "\"exchangeCode\":\"NSQ\",\"close\":\"190.5\",\"change\":\"2.1\",\"changeRatio\":\"0.0111\"}]");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        stocks.start();
        ShadowSystemProperties.override("assistant.url.stock", stocks.url("/stock/").toString());
        Application app = LauncherRun.theApp();

        LauncherRun run = new LauncherRun().enter();
        // the user comes back to the launcher with the minus screen open
        run.launcher.pause().resume();
        View column = run.row(NewStockCardView.class).findViewById(R.id.stock_card_col_1);
        LinearLayout rows = column.findViewById(R.id.lv_stock_item_list);
        // rows without a stock stand empty until the quotes come
        LauncherRun.waitFor(() -> rows.getChildCount() > 0
                && ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().length() > 0);

        View apple = rows.getChildAt(0);
        assertEquals("APPLE", ((TextView) apple.findViewById(R.id.name)).getText().toString());
        assertEquals("190.5", ((TextView) apple.findViewById(R.id.price)).getText().toString());
        assertTrue(((TextView) apple.findViewById(R.id.change_rate)).getText().toString().contains("1.11"));
        LauncherRun.forgetStarted(app);
        apple.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("/ticker/913"));
        column.findViewById(R.id.btn_stock_item).performClick();
        assertEquals("stockassistant.action.add.main", shadowOf(app).getNextStartedActivity().getAction());
        // the card's menu opens the stock settings
        run.row(NewStockCardView.class).findViewById(R.id.card_setting).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        assertEquals("stockassistant.action.main", shadowOf(app).getNextStartedActivity().getAction());
        stocks.shutdown();
    }
}
