/*
 * Shows a web page inside a stock screen. The launching intent's extras supply an optional title
 * and URL, which initData reads before initView applies them to the action bar and the embedded
 * web fragment. A download button opens the app-market listing for a fixed package. On destroy,
 * the activity clears an input-method leak and queues a background refresh of stock info.
 */
package com.mi.android.globalpersonalassistant.stock.hybrid;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.request.StockRequestManager;
import com.mi.android.globalpersonalassistant.ui.BaseActivity;
import com.mi.android.globalpersonalassistant.ui.fragment.WebviewFragment;
import com.mi.android.globalpersonalassistant.util.MemoryUtil;
import com.mi.android.globalpersonalassistant.util.ThreadPool;
import com.mi.android.globalpersonalassistant.util.Util;

import miui.app.ActionBar;

public class StockWebActivity extends BaseActivity {

    private static final String TAG = "StockWebActivity";

    private static final String LAOHU_PACKAGE_NAME = "com.tigerbrokers.stock";

    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";

    private String title;
    private String url;

    private WebviewFragment mWebFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_hybrid_layout);
        // initData must run before initView, because initView reads the title and url fields it
        // fills; reversed, both would still be null and no page would load.
        initData();
        initView();
    }

    private void initData() {
        if (getIntent() == null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing intent, bundle or key leaves title and url null, which initView treats the
            // same as empty.
            if (extras.containsKey(KEY_TITLE)) {
                title = extras.getString(KEY_TITLE);
            }
            if (extras.containsKey(KEY_URL)) {
                url = extras.getString(KEY_URL);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        mWebFragment = (WebviewFragment) getFragmentManager().findFragmentById(R.id.webview_fragment);

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The resource string is set first as a default; a non-empty extra title then replaces
            // it.
            actionBar.setTitle(R.string.webull_title);
        }

        if (!TextUtils.isEmpty(title) && actionBar != null) {
            actionBar.setTitle(title);
        }
        // With a null or empty url the fragment gets no setValues or loadUrl call.
        if (!TextUtils.isEmpty(url)) {
            mWebFragment.setValues(true);
            mWebFragment.loadUrl(url);
        }

        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.openInMarket(StockWebActivity.this, LAOHU_PACKAGE_NAME);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 修复InputMethodManager内存泄露问题
        MemoryUtil.fixInputMethodManagerLeak(this);

        // The refresh is handed to the thread pool so onDestroy returns without waiting for the
        // request.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                StockRequestManager.getInstance(StockWebActivity.this).getStockInfos();
            }
        });
    }

}
