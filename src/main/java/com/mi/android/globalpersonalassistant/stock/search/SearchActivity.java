/*
 * Runs a stock search screen. Each edit of the action-bar field restarts a 500 ms timer on a
 * main-thread handler. When the timer fires, a search request is sent, and its reply comes back as
 * a handler message that either fills a RecyclerView through SearchAdapter or shows a tip. While
 * the field is empty, the user's saved stocks are shown instead in a ListView, refreshed from a
 * local cache, a StockUpdate listener and a broadcast receiver. The field charSequence carries the
 * latest query between the text watcher, the handler and network-change handling.
 */
package com.mi.android.globalpersonalassistant.stock.search;

import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.request.StockRequestManager;
import com.mi.android.globalpersonalassistant.stock.model.SearchStockResult;
import com.mi.android.globalpersonalassistant.stock.utils.StockDataManager;
import com.mi.android.globalpersonalassistant.stock.utils.StockUtils;
import com.mi.android.globalpersonalassistant.ui.BaseActivity;
import com.mi.android.globalpersonalassistant.util.GsonUtil;
import com.mi.android.globalpersonalassistant.util.Network;
import com.mi.android.globalpersonalassistant.util.ThreadPool;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;
import com.miui.home.launcher.assistant.stock.StockUpdate;
import com.miui.home.launcher.assistant.stock.module.carditem.StockItem;
import com.miui.home.launcher.assistant.stock.module.model.StockInfo;
import com.miui.home.launcher.assistant.stock.ui.adapter.StockAddedAdapter;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miui.app.ActionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "Stock.SearchActivity";

    private RecyclerView mRecyclerView;
    private TextView mSearchTip;
    private View mEmptyView;
    private EditText mSearchEditText;
    private ImageView mSearchClearIv;
    private SearchAdapter mSearchAdapter;

    /**
     * The in-flight search and its callback. Each requestData replaces them, a successful reply
     * nulls them, and they are cancelled when the text changes, the network drops or the activity
     * is destroyed.
     */
    private Call<SearchStockResult> searchStockResultCall;
    private Callback<SearchStockResult> searchStockResultCallBack;

    /**
     * Handler message codes: REQUEST_DATA fires the delayed search, and the other two carry its
     * outcome back to the main thread.
     */
    private static final int REQUEST_DATA = 100;
    private static final int REQUEST_FAILURE = 101;
    private static final int REQUEST_SUCCESS = 102;

    /**
     * Saved stocks shown while the query is empty; replaced whole by the cache reload, the
     * StockUpdate listener and the broadcast path.
     */
    private List<StockInfo> mStockInfoList = new ArrayList<>();
    private Context mContext;
    /**
     * Latest text of the search field. The handler reads it only when the delay expires, so a
     * burst of keystrokes yields one request for the final text.
     */
    private CharSequence charSequence;

    private ListView mSelectedStocksListView;
    private StockAddedAdapter mSelectedStocksListAdapter;
    private StockItem mStockItem;

    /**
     * The adapter and list view are touched here, so the swap is posted to the main thread
     * whatever thread delivers the update.
     */
    private StockUpdate.ViewUpdateListener mMyStockViewUpdateListener = new StockUpdate.ViewUpdateListener() {
        @Override
        public void update(List<StockInfo> stockInfos) {
            ThreadDispatcher.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    mStockInfoList = stockInfos;
                    updateAdapter();
                }
            });
        }
    };

    /**
     * Unlike updateAdapter, this only swaps the saved-stock data and leaves visibility alone. It
     * does nothing once the activity is finishing or before initView has created the views.
     */
    private void refreshView(final List<StockInfo> stockInfos) {
        ThreadDispatcher.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (mSelectedStocksListAdapter != null && mSelectedStocksListView != null) {
                        mStockInfoList = stockInfos;
                        mSelectedStocksListAdapter.setData(stockInfos);
                        mSelectedStocksListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change restarts the 500 ms timer: typing "a", "ap", "app" within 500 ms removes
            // the first two REQUEST_DATA messages, so only "app" is searched.
            charSequence = s;
            mHander.removeMessages(REQUEST_DATA);
            // A search for the previous text is dropped, along with any reply already queued.
            if (searchStockResultCall != null) {
                searchStockResultCallBack = null;
                searchStockResultCall.cancel();
                searchStockResultCall = null;
            }
            // Outcomes already queued for older text must not overwrite what the new query will
            // show, so they are removed as well.
            mHander.removeMessages(REQUEST_SUCCESS);
            mHander.removeMessages(REQUEST_FAILURE);
            mHander.sendMessageDelayed(mHander.obtainMessage(REQUEST_DATA), 500);

            // The clear button shows only while the field holds text.
            if (mSearchClearIv != null) {
                mSearchClearIv.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the field reloads the saved stocks from the cache and shows them in place
            // of results. The delayed REQUEST_DATA still runs and, through requestData, clears the
            // search adapter.
            if (mSearchEditText.getText().toString().length() == 0) {
                mStockItem.getStockFromCache();
                mStockInfoList = mStockItem.queryItem(null, 0);
                updateAdapter();
                mRecyclerView.setVisibility(View.GONE);
            } else {
                // With text present, the saved list gives way to the results list; the tip's
                // visibility is left to the handler.
                mSelectedStocksListView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Only broadcasts with a non-empty "json" extra cause a refresh, and the stock data itself is
     * read from StockUtils storage rather than from the intent.
     */
    private BroadcastReceiver mReceiveStockInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PALog.d(TAG, "mReceiveStockInfo receiver");
            final WeakReference<Context> weakReference = new WeakReference<>(context);

            if (TextUtils.isEmpty(intent.getStringExtra("json"))) {
                return;
            }
            if (!isFinishing()) {
                // Reading and parsing run on the thread pool, and refreshView moves the result
                // back to the main thread. The weak reference keeps the waiting job from pinning
                // the context.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        Context context = weakReference.get();
                        if (context != null) {
                            StockUtils utils = StockUtils.getInstance(context);
                            String data = utils.getData();
                            if (TextUtils.isEmpty(data)) {
                                return;
                            }
                            List<StockInfo> stockInfos = com.miui.home.launcher.assistant.stock.util.StockUtils.getStockInfos(data);
                            if (stockInfos != null) {
                                refreshView(stockInfos);
                            }
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for receiver registration and string lookups. It must be
        // set before setupActionBar, which reads it for the back button's description.
        mContext = getApplicationContext();
        setContentView(R.layout.search_activity);
        setupActionBar();
        initView();
    }

    /**
     * Builds the custom title bar holding the back icon, the search field and its clear button.
     * Without an action bar it returns early, and none of these are created.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(" ");
        actionBar.setCustomView(R.layout.search_title_bar);
        actionBar.setBackgroundDrawable(getDrawable(R.color.background));
        actionBar.setDisplayShowCustomEnabled(true);

        View customView = actionBar.getCustomView();
        ImageView back = (ImageView) customView.findViewById(android.R.id.home);
        back.setContentDescription(mContext.getString(R.string.btn_back));
        mSearchEditText = (EditText) customView.findViewById(android.R.id.input);
        // Focus, together with the ALWAYS_VISIBLE soft-input mode set below, opens the keyboard on
        // entry.
        mSearchEditText.requestFocus();
        mSearchEditText.addTextChangedListener(mTextWatcher);
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, since searching is already driven by the
                // text watcher. Returning false leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    PALog.d(TAG, "soft keyboard search");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                return false;
            }
        });

        mSearchClearIv = (ImageView)customView.findViewById(R.id.search_clear);
        mSearchClearIv.setOnClickListener(this);
        customView.findViewById(android.R.id.home).setOnClickListener(this);

        // The back arrow's artwork follows the system night mode, checked once at creation.
        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        boolean darkmode = (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES);
        if (darkmode) {
            back.setImageResource(miui.R.drawable.action_bar_back_dark);
        } else {
            back.setImageResource(miui.R.drawable.action_bar_back_light);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Starts with results hidden and the saved-stock list shown if the cache holds any. The
     * offline tip is set here only when there is no network at start.
     */
    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mEmptyView = findViewById(R.id.empty_view);
        mSelectedStocksListView = findViewById(R.id.stock_list);
        mSearchAdapter = new SearchAdapter(this);
        mRecyclerView.setAdapter(mSearchAdapter);
        mSelectedStocksListAdapter = new StockAddedAdapter(this);

        mSearchTip = (TextView) findViewById(R.id.search_tip);
        if (!Network.isNetWorkConnected(mContext)) {
            mSearchTip.setVisibility(View.VISIBLE);
            mSearchTip.setText(getString(R.string.network_unavaliable));
        }
        mStockItem = new StockItem(mContext);
        mStockInfoList = mStockItem.queryItem(null, 0);
        // The listener is registered here and again on every onResume.
        StockUpdate.setUpdateListener(mMyStockViewUpdateListener);
        mRecyclerView.setVisibility(View.GONE);

        updateAdapter();
        setupSelectedCompanyListFooterView();
    }

    /**
     * The footer's remove link is routed through onClick to the stock settings screen.
     */
    private void setupSelectedCompanyListFooterView() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.stock_add_company_footer_layout, null);
        TextView removeTextView = footer.findViewById(R.id.remove_stocks);
        removeTextView.setOnClickListener(this);
        mSelectedStocksListView.addFooterView(footer);
    }

    /**
     * Shows the saved list only when it has data. With a null or empty list the ListView is hidden
     * and the tip left as is; otherwise the list is shown, the tip hidden and the adapter
     * reattached with the new data.
     */
    private void updateAdapter() {
        if (mSelectedStocksListAdapter == null ||
                mStockInfoList == null || mStockInfoList.size() <= 0) {
            mSelectedStocksListView.setVisibility(View.GONE);
            return;
        }
        mSelectedStocksListView.setVisibility(View.VISIBLE);
        mSearchTip.setVisibility(View.GONE);

        mSelectedStocksListAdapter.setData(mStockInfoList);
        mSelectedStocksListView.setAdapter(mSelectedStocksListAdapter);
        mSelectedStocksListAdapter.notifyDataSetChanged();
    }

    /**
     * Called when the delay expires and on reconnection. Empty text, or mContext cleared by
     * onDestroy, empties the results instead of sending a query.
     */
    private void requestData(CharSequence charSequence) {
        this.charSequence = charSequence;
        if (mContext == null || TextUtils.isEmpty(charSequence)) {
            ArrayList<com.mi.android.globalpersonalassistant.stock.model.StockInfo> stocks = new ArrayList<>();
            mSearchAdapter.setStocks(stocks);
            return;
        }
        searchStockResultCallBack = new Callback<SearchStockResult>() {

            @Override
            public void onResponse(Call<SearchStockResult> call, Response<SearchStockResult> response) {
                if (response == null) {
                    return;
                }

                // An HTTP error is logged and reported as a failure, which shows the empty-result
                // or offline tip.
                if (!response.isSuccessful()) {
                    try {
                        PALog.d(TAG, response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mHander.sendEmptyMessage(REQUEST_FAILURE);
                    return;
                }
                // The body travels as the message object. REQUEST_SUCCESS acts only on a
                // SearchStockResult, so a null body changes no view.
                SearchStockResult obj = response.body();
                Message message = mHander.obtainMessage(REQUEST_SUCCESS, obj);
                mHander.sendMessage(message);
            }

            @Override
            public void onFailure(Call<SearchStockResult> call, Throwable t) {
                PALog.d(TAG, "onFailure", t);
                // Cancelling a call, as every text change does, also ends up here. A throwable
                // whose message is exactly "Canceled" is taken as that case and shows no failure
                // tip.
                if (t != null && !TextUtils.isEmpty(t.getMessage()) && t.getMessage().equals("Canceled")) {
                    return;
                }
                mHander.sendEmptyMessage(REQUEST_FAILURE);
            }
        };
        // The returned call is kept so that later edits, network loss or onDestroy can cancel it.
        searchStockResultCall = StockRequestManager.getInstance(mContext).searchStocksCall(charSequence.toString(), searchStockResultCallBack);
    }

    private void showEmptyView(boolean show) {
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Static and holding the activity weakly, so queued messages do not keep it alive. It is
     * created as a field while the activity is built on the main thread, so its messages run
     * there. Every message is dropped once the activity is gone or finishing.
     */
    private static final class OperatorHander extends Handler {
        WeakReference<SearchActivity> reference;

        public OperatorHander(SearchActivity context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            SearchActivity context = reference.get();
            if (context == null || context.isFinishing()) {
                return;
            }
            switch (what) {
                case REQUEST_DATA:
                    context.requestData(context.charSequence);
                    break;
                case REQUEST_FAILURE:
                    // Failure hides the results and picks the tip text by current connectivity.
                    // Connected means the empty-result message; otherwise the offline message is
                    // shown.
                    if (context.mRecyclerView == null || context.mSearchTip == null) {
                        break;
                    }
                    context.mRecyclerView.setVisibility(View.GONE);
                    context.mSearchTip.setVisibility(View.VISIBLE);
                    if (Network.isNetWorkConnected(context)) {
                        context.mSearchTip.setText(context.getString(R.string.stock_search_empty));
                    } else {
                        context.mSearchTip.setText(context.getString(R.string.network_unavaliable));
                    }
                    break;
                case REQUEST_SUCCESS:
                    if (msg.obj instanceof SearchStockResult
                            && context.mSearchAdapter != null
                            && context.mRecyclerView != null
                            && context.mSearchTip != null) {
                        SearchStockResult obj = (SearchStockResult) msg.obj;
                        PALog.d(TAG, "onTextChanged search = " + GsonUtil.GsonString(obj));
                        // An empty list shows the empty-result tip instead of a blank list. The
                        // keyword set just after setStocks is in place by the time the notified
                        // adapter rebinds its rows.
                        if (obj != null && obj.list != null) {
                            context.mSearchAdapter.setStocks(obj.list);
                            context.mSearchAdapter.setSearchKeyWork(context.charSequence.toString());
                            if (obj.list.size() == 0) {
                                context.mRecyclerView.setVisibility(View.GONE);
                                context.mSearchTip.setVisibility(View.VISIBLE);
                                context.mSearchTip.setText(context.getString(R.string.stock_search_empty));
                            } else {
                                context.mRecyclerView.setVisibility(View.VISIBLE);
                                context.mSearchTip.setVisibility(View.GONE);
                                context.mSearchTip.setText("");
                            }
                        }
                        // The reply has been consumed, so there is no call left to cancel.
                        context.searchStockResultCallBack = null;
                        context.searchStockResultCall = null;
                    }
                    break;
                default:
                    break;

            }
        }
    }

    OperatorHander mHander = new OperatorHander(this);

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PALog.d(TAG, "<<>> " + "SearchActivity onResume()");
        // The listener is set again on every resume, and the saved list is redrawn from
        // mStockInfoList.
        StockUpdate.setUpdateListener(mMyStockViewUpdateListener);
        mStockItem.getStockFromCache();
        refreshView(mStockInfoList);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with registerReceiver in onStart, so broadcasts are handled only between onStart
        // and onStop.
        unregisterReceiver();
    }

    @Override
    protected void onDestroy() {
        // A pending search is cancelled and the handler queue emptied, so no reply or delayed
        // search reaches the torn-down views.
        if (searchStockResultCall != null) {
            searchStockResultCallBack = null;
            searchStockResultCall.cancel();
        }
        mContext = null;
        if (mHander.reference != null) {
            mHander.reference.clear();
        }
        mHander.removeCallbacksAndMessages(null);
        StockDataManager.getInstance(mContext).unRegisterListener();
        super.onDestroy();
    }

    @Override
    protected void onNetworkConnected(boolean isConnected) {
        super.onNetworkConnected(isConnected);
        // Offline: results and any in-flight call are dropped, and the offline tip is shown unless
        // the saved list is on screen. Online: the tip is hidden, results are shown unless the
        // saved list is visible, and the current text is searched again at once.
        if (!isConnected) {
            showEmptyView(false);
            if (!mSelectedStocksListView.isShown()) {
                mSearchTip.setVisibility(View.VISIBLE);
            }
            mSearchTip.setText(getString(R.string.network_unavaliable));
            mRecyclerView.setVisibility(View.GONE);

            ArrayList<com.mi.android.globalpersonalassistant.stock.model.StockInfo> stocks = new ArrayList<>();
            mSearchAdapter.setStocks(stocks);

            if (searchStockResultCall != null) {
                searchStockResultCallBack = null;
                searchStockResultCall.cancel();
            }

        } else {
            mSearchTip.setVisibility(View.GONE);
            if (mSelectedStocksListView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            requestData(charSequence);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.home:
                finish();
                break;
            // Opens the stock settings screen and records an analytics event.
            case R.id.remove_stocks:
                StockUtils.startStockSettingActivity(SearchActivity.this);
                com.miui.home.launcher.assistant.stock.util.StockUtils.recordAnalytics(mContext, "stocksnew_remove_click");
                break;
            case R.id.search_clear:
                // Emptying the field fires the text watcher, which restores the saved-stock list.
                if (mSearchEditText != null) {
                    mSearchEditText.setText("");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registered on the application context in mContext; unregisterReceiver must use the same
     * context to match.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mi.android.globalpersonalassistant.stock.REQUEST");
        mContext.registerReceiver(mReceiveStockInfo, filter);
    }

    private void unregisterReceiver() {
        mContext.unregisterReceiver(mReceiveStockInfo);
    }
}
