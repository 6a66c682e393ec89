/*
 * Stock settings screen that hosts the saved-stocks list container, two preference rows that each
 * open a two-choice dialog, and a footer that launches or offers an external stock app. On create
 * it sets up the list and registers a change listener with the shared stock data manager, so data
 * changes reload the list; onDestroy unregisters it and drops references. Choosing a dialog entry
 * updates the row label, records the choice through the transmission proxy, saves it to
 * preferences and sends a screen-update broadcast.
 */
package com.mi.android.globalpersonalassistant.stock.home;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.provider.TransmissionProxy;
import com.mi.android.globalpersonalassistant.request.StockRequest;
import com.mi.android.globalpersonalassistant.stock.dialog.StockDialogFragment;
import com.mi.android.globalpersonalassistant.stock.utils.StockDataManager;
import com.mi.android.globalpersonalassistant.stock.utils.StockPrefs;
import com.mi.android.globalpersonalassistant.ui.BaseActivity;
import com.mi.android.globalpersonalassistant.util.Util;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HomeActivity";
    /**
     * Package name of the external stock app that the footer launches when installed, or opens in
     * the market when not.
     */
    private final String PKG_STOCK = "org.dayup.stocks";
    /**
     * Application context, cleared in onDestroy; the dialog callbacks test it for null so that a
     * choice arriving after destruction is ignored.
     */
    private Context mContext;

    private View mColorSchema;
    private View mTitleSchema;

    private LinearLayout mLayoutFooter;
    private StockListLayoutContainer mStockListLayoutContainer;

    private StockRequest mStockRequest;
    private TextView mColorSchemaText;
    private TextView mTitleSchemaText;

    /**
     * Registered in initView; reloads the list container whenever the data manager reports that
     * the stored stocks changed.
     */
    private StockDataManager.OnStocksChangeListener mOnStocksChangeListener = new StockDataManager.OnStocksChangeListener() {
        @Override
        public void onChange() {
            if (mStockListLayoutContainer != null) {
                mStockListLayoutContainer.reloadData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stock_home_activity);
        mContext = getApplicationContext();

        initView();
    }

    private void initView() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.stock_title);
        }
        mStockListLayoutContainer = (StockListLayoutContainer) findViewById(R.id.list_layout);
        // setup has to run before the listener is registered, because the container's reloadData
        // does nothing until setup has created the adapter.
        mStockListLayoutContainer.setup();
        StockDataManager.getInstance(mContext).registerListener(mOnStocksChangeListener);

        mColorSchema = findViewById(R.id.color_schema);
        mColorSchemaText = (TextView) findViewById(R.id.color_schema_des);
        mColorSchema.setOnClickListener(mColorSchemaClickListener);
        // Labels are filled from saved preferences so that each row shows the current choice
        // before any dialog opens.
        updateColorSchema(StockPrefs.getColorSchema(mContext));

        mTitleSchema = findViewById(R.id.title_schema);
        mTitleSchemaText = (TextView) findViewById(R.id.title_schema_des);
        mTitleSchema.setOnClickListener(mTitleSchemaClickListener);
        updateTitleSchema(StockPrefs.getTitleSchema(mContext));

        mLayoutFooter = (LinearLayout) findViewById(R.id.stock_home_footer);
        mLayoutFooter.setOnClickListener(this);
    }

    private View.OnClickListener mColorSchemaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StockDialogFragment.showSingleChoiseDialogFragment(getFragmentManager(), getResources().getStringArray(R.array.stock_color_schema), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mContext == null) {
                        return;
                    }
                    // Index 0 maps to schema 0 and every other index to 1, so the saved value is
                    // always 0 or 1 whatever the array length.
                    clickColorSchema(which == 0 ? 0 : 1);
                    dialog.dismiss();
                    // Sent after the preference is saved, so receivers of the update broadcast see
                    // the new value.
                    Util.sendUpdateScreenBroadcast(mContext);
                }
            });
        }
    };

    private View.OnClickListener mTitleSchemaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StockDialogFragment.showSingleChoiseDialogFragment(getFragmentManager(), getResources().getStringArray(R.array.stock_title_schema), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mContext == null) {
                        return;
                    }
                    clickTitleSchema(which == 0 ? 0 : 1);
                    dialog.dismiss();
                    Util.sendUpdateScreenBroadcast(mContext);
                }
            });
        }
    };

    /**
     * Updates the label first, then records the setting, then persists the 0 or 1 from the dialog.
     */
    private void clickColorSchema(int result) {
        updateColorSchema(result);

        TransmissionProxy.getInstance(this).recordCommonSetting(
                "stock_color_schema_from_home", String.valueOf(result));

        StockPrefs.setColorSchema(mContext, result);
    }

    private void clickTitleSchema(int result) {
        updateTitleSchema(result);

        TransmissionProxy.getInstance(this).recordCommonSetting("stock_title_schema_from_home",
                String.valueOf(result));

        StockPrefs.setTitleSchema(mContext, result);

        // Only the title schema changes how rows look; each row reads it from preferences in the
        // adapter's getView, so it has to be saved before this refresh.
        mStockListLayoutContainer.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before mContext is cleared, because the data manager lookup needs the
        // context.
        StockDataManager.getInstance(mContext).unRegisterListener();
        if (mStockRequest != null) {
            mStockRequest = null;
        }
        // With the context null, any dialog callback still pending returns early.
        mContext = null;
        mOnStocksChangeListener = null;
        super.onDestroy();
    }

    private void updateColorSchema(int result) {
        // Value 1 selects red_grow_blue_dowm and any other value red_dowm_blue_grow; e.g. a saved
        // 0 shows red_dowm_blue_grow.
        mColorSchemaText.setText(result == 1 ? R.string.red_grow_blue_dowm : R.string.red_dowm_blue_grow);
    }

    private void updateTitleSchema(int result) {
        // The test here is on 0: 0 shows the title label and any other value the code label.
        mTitleSchemaText.setText(result == 0 ? R.string.title_schema_title : R.string.title_schema_code);
    }

    @Override
    public void onClick(View v) {
        // The installed check chooses between launching the app and opening its market page; each
        // branch records which path was taken.
        if (v.getId() == R.id.stock_home_footer) {
            if (!Util.isInstalled(mContext, PKG_STOCK)) {
                Util.openStockInMarket(mContext, PKG_STOCK);
                TransmissionProxy.getInstance(this).recordCommonSetting(
                        "stock_open_app_from_home", "Market");
            } else {
                Util.startAppByPackageName(mContext, PKG_STOCK);
                TransmissionProxy.getInstance(this).recordCommonSetting(
                        "stock_open_app_from_home", "App");
            }
        }
    }
}
