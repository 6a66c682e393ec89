package com.mi.android.globalpersonalassistant.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.provider.ProviderCaller;
import com.mi.android.globalpersonalassistant.stock.home.HomeActivity;
import com.mi.android.globalpersonalassistant.stock.hybrid.StockWebActivity;
import com.mi.android.globalpersonalassistant.stock.model.StockInfo;
import com.mi.android.globalpersonalassistant.stock.search.SearchActivity;
import com.mi.android.globalpersonalassistant.stock.service.StockService;
import com.mi.android.globalpersonalassistant.stock.utils.StockDataManager;
import com.mi.android.globalpersonalassistant.stock.utils.StockPrefs;
import com.mi.android.globalpersonalassistant.stock.utils.StockUtils;
import com.miui.home.launcher.assistant.stock.module.model.StockNewsData;
import com.miui.home.launcher.assistant.stock.request.StockNewsItem;
import com.miui.home.launcher.assistant.stock.request.StockNewsRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class StockTest {
    private static final String QUOTES = "[{\"tickerId\":913,\"tickerSymbol\":\"AAPL\",\"tickerName\":\"Apple\",\"exchangeCode\":\"NSQ\",\"close\":\"190.1\"},"
            + "{\"tickerId\":925,\"tickerSymbol\":\"TSLA\",\"tickerName\":\"Tesla\",\"exchangeCode\":\"NSQ\",\"close\":\"250.3\"}]";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        ProviderCaller.callAsTheApp(app);
        // The list manager keeps the list it last loaded; each test starts from storage.
        StockDataManager.getInstance(app).unRegisterListener();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/stock/stocks/search")) {
                    return new MockResponse().setBody("{\"hasMore\":false,\"list\":[{\"tickerId\":931,\"tickerSymbol\":\"INFY\","
                            + "\"tickerName\":\"Infosys\",\"exchangeCode\":\"NSE\"}]}");
                }
                if (path.startsWith("/stock/stocks/quote")) {
                    return new MockResponse().setBody(QUOTES);
                }
                if (path.startsWith("/news")) {
                    return new MockResponse().setBody("{\"more\":\"https://news.example/more\",\"docs\":[{\"title\":\"Markets rise\","
                            + "\"source\":\"Wire\",\"timestamp\":\"1700000000000\",\"url\":\"https://news.example/1\"}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        ShadowSystemProperties.override("assistant.url.stock", server.url("/stock/").toString());
        ShadowSystemProperties.override("assistant.url.stocknews", server.url("/news").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the stock service for what was last asked of it, as the system would. */
    private void runStockService() {
        Intent asked = shadowOf(app).getNextStartedService();
        Robolectric.buildService(StockService.class, asked).create().startCommand(0, 1);
    }

    private void saveStocks() {
        StockDataManager.getInstance(app).updateStock(StockUtils.getStockInfos(QUOTES));
        runStockService();
    }

    @Test
    public void theListIsStoredAndTheProviderAnswersAllowedCallersOnly() {
        saveStocks();

        assertEquals(2, StockUtils.getStockInfos(StockUtils.getInstance(app).getData()).size());
        assertEquals("com.mi.android.globalpersonalassistant.stock.REQUEST",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        Uri provider = Uri.parse("content://com.mi.android.globalpersonalassistant.stock");
        Bundle answer = app.getContentResolver().call(provider, "check_webull_defalut_ticker", null, null);
        assertEquals("913,925", answer.getString("webull_defalut_ticker"));

        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), "com.example.other");
        assertNull(app.getContentResolver().call(provider, "check_webull_defalut_ticker", null, null));
    }

    @Test
    public void homeShowsTheSavedStocksAndRemovesAndRetitlesThem() {
        saveStocks();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.stock_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Apple", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText());

        home.findViewById(R.id.title_schema).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog choices = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(choices).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, StockPrefs.getTitleSchema(app));
        assertEquals("AAPL", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText());

        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        runStockService();
        assertEquals(925, StockUtils.getStockInfos(StockUtils.getInstance(app).getData()).get(0).getTickerIder());
    }

    @Test
    public void searchFindsAStockAndAddsItToTheList() throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = search.getActionBar().getCustomView().findViewById(android.R.id.input);
        final RecyclerView results = search.findViewById(R.id.recycler_view);

        input.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, server.getRequestCount());

        input.setText("Infy");
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            return results.getAdapter().getItemCount() > 0;
        });
        assertTrue(server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getPath().contains("keys=Infy"));
        RecyclerView.ViewHolder row = results.getAdapter().createViewHolder(results, 0);
        results.getAdapter().bindViewHolder(row, 0);
        assertEquals("Infosys", ((TextView) row.itemView.findViewById(R.id.name)).getText().toString());

        row.itemView.findViewById(R.id.add).performClick();
        runStockService();
        ArrayList<StockInfo> saved = StockUtils.getStockInfos(StockUtils.getInstance(app).getData());
        assertEquals(931, saved.get(saved.size() - 1).getTickerIder());
    }

    @Test
    public void theStockPageOpensItsUrlAndRefreshesQuotesWhenClosed() throws Exception {
        saveStocks();
        StockWebActivity page = Robolectric.buildActivity(StockWebActivity.class,
                new Intent("com.mi.android.globalpersonalassistant.stock.WEB").putExtra("url", "https://m.example/ticker/913"))
                .setup().get();
        assertEquals("https://m.example/ticker/913", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        int before = server.getRequestCount();
        page.finish();
        Robolectric.buildActivity(StockWebActivity.class).setup().destroy();
        await(() -> server.getRequestCount() > before);
        assertTrue(server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getPath().startsWith("/stock/stocks/quote"));
    }

    @Test
    public void theNewsReachesTheCardsListener() throws Exception {
        final StockNewsData[] heard = new StockNewsData[1];
        StockNewsItem news = StockNewsItem.getsInstance(app);
        news.registerReceiver();
        news.registerListener(new StockNewsItem.StockNewsDataListener() {
            @Override
            public void updateStockNews(StockNewsData data) {
                heard[0] = data;
            }

            @Override
            public void errorFetchingStockNews() {
            }
        });

        StockNewsRequest.getInstance(app).fetchStockNews(app);
        await(() -> heard[0] != null);
        assertEquals("Markets rise", heard[0].getDocs().get(0).getTitle());
        assertEquals("https://news.example/more", heard[0].getMore());
        news.unregisterListener();
        news.unregisterReceiver();
    }
}
