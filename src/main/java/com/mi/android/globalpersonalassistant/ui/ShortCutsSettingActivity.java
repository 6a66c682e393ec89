/*
 * Lets the user edit a shortcut grid: the top RecyclerView shows the user's saved functions, and
 * the bottom PaListView shows every function, grouped. onCreate builds the views and starts
 * loadUserFunc. The main-looper handler receives the saved list, starts loadAllFunc and builds the
 * grid adapter; the grouped list then arrives and fills the list view, plus a trailing row that
 * opens the app picker. Tapping a list item adds it to the grid (at most 8), and tapping a grid
 * item removes it (at least 1 must stay); both persist the list and send an update broadcast.
 * Package broadcasts refresh the list, and resume/pause bracket a stay-time measurement.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.interfaces.ItemDragHelperCallback;
import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.model.QuickStartFunctionGroup;
import com.mi.android.globalpersonalassistant.ui.adapter.LaunchGridAdapter;
import com.mi.android.globalpersonalassistant.ui.adapter.PaListViewAdapter;
import com.mi.android.globalpersonalassistant.ui.widget.PaListView;
import com.mi.android.globalpersonalassistant.ui.widget.SpaceItemDecoration;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.MemoryUtil;
import com.mi.android.globalpersonalassistant.util.ShortCutsHelper;
import com.mi.android.globalpersonalassistant.util.StatusBarUtil;
import com.mi.android.globalpersonalassistant.util.StringUtils;
import com.mi.android.globalpersonalassistant.util.ToastUtil;
import com.mi.android.globalpersonalassistant.util.Util;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import miui.app.AlertDialog;

public class ShortCutsSettingActivity extends BaseSettingActivity implements PaListView.OnClickListener,
        View.OnClickListener, LaunchGridAdapter.OnClickListener {

    private final String TAG = "ShortCutsSettingActivity";
    /**
     * Request code for the app picker; onActivityResult only adds the returned function when this
     * code comes back with RESULT_OK.
     */
    private static final int CODE_REQUEST_OTHER_APP = 1;

    /**
     * Extra key under which the picker result carries the chosen FunctionLaunch as a Parcelable.
     */
    public static final String KEY_FUNCTION_SELECTED = "key_function_selected";
    /**
     * The grid message always arrives first, because loadAllFunc, which posts this code, is only
     * started from the WHAT_LOAD_GRID_DATA case.
     */
    private static final int WHAT_LOAD_LIST_DATA = 2;
    private static final int WHAT_LOAD_GRID_DATA = 3;


    /**
     * Grouped functions backing the bottom list; null until WHAT_LOAD_LIST_DATA is handled, so
     * getGroupIdById finds nothing before then.
     */
    private ArrayList<QuickStartFunctionGroup> mLaunchList;
    /**
     * The user's selected functions. After loading, the grid adapter receives this same list, and
     * addFunction/removeFunction mutate it in place before saving it.
     */
    private ArrayList<FunctionLaunch> mEntries = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private LaunchGridAdapter mGridViewAdapter;

    private PaListView mListContainer;
    private TextView mTvOtherApp;

    private LinearLayout mLlTitleBarContainer;
    private LinearLayout mLlTitleBarContainerShade;
    private int mSpacingInPixels;

    private AlertDialog mDownloadDialog;
    /**
     * Only ever dismissed here; nothing in this class assigns it.
     */
    private AlertDialog mKeyguardDialog;

    private LinearLayout mSettingRootView;
    private LinearLayout mHeaderBg;

    /**
     * Set on every onResume and read by recordEnd in onPause to compute how long the screen stayed
     * visible.
     */
    private long mEnterTime;

    /**
     * Set in onActivityResult, which runs before onResume, so the following onResume skips
     * recording the launch source once and clears the flag.
     */
    private boolean mIsBackFromAppPicker;
    /**
     * True when the caller reports a light background behind the clock; initView then switches to
     * black text and transparent bars.
     */
    private boolean mIsLauncherLightBg = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        Bundle bundle = getIntent().getExtras();
        // The extra is read only when present, so callers that omit it keep the dark-background
        // default of false.
        if (bundle != null && bundle.containsKey("hasLightBgForClock")) {
            mIsLauncherLightBg = getIntent().getBooleanExtra("hasLightBgForClock", false);
        }
        // initView must run before loadUserFunc, because the handler writes into mRecyclerView and
        // mListContainer when the data arrives.
        initView();
        loadUserFunc();
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until the saved list has loaded, so an early resume only refreshes the list view.
        if (mGridViewAdapter != null) {
            mGridViewAdapter.notifyDataSetChanged();
        }
        mListContainer.notifyDataChanged(0);
        mEnterTime = System.currentTimeMillis();
        // A plain launch records the intent's "source" extra; a return from the picker was already
        // recorded as "app_picker" in onActivityResult.
        if (!mIsBackFromAppPicker) {
            String source = getIntent().getStringExtra("source");
            if (!TextUtils.isEmpty(source)) {
                recordStart(source);
            }
        } else {
            mIsBackFromAppPicker = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        recordEnd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        // Drops queued load results so that they are not applied after teardown; results posted
        // later are caught by the null checks in handleMessage.
        mHandler.removeCallbacksAndMessages(null);
        if (mListContainer != null) {
            mListContainer.releaseCaches();
        }
        unregisterReceiver();
        if (mListContainer != null) {
            MemoryUtil.recycleView(mListContainer);
            mListContainer = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            MemoryUtil.recycleView(mRecyclerView);
            mRecyclerView = null;
        }
        if (mGridViewAdapter != null) {
            mGridViewAdapter.onDestroy();
            mGridViewAdapter = null;
        }
        if (mEntries != null) {
            mEntries.clear();
            mEntries = null;
        }
        if (mLaunchList != null) {
            mLaunchList.clear();
            mLaunchList = null;
        }
        if (mSettingRootView != null) {
            mSettingRootView.setBackground(null);
        }
        // Releases the wallpaper that initView loaded through getDrawable for the root background.
        WallpaperManager.getInstance(Application.getAppContext()).forgetLoadedWallpaper();
    }

    private void initView() {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        mLlTitleBarContainer = findViewById(R.id.ll_title_bar_container);
        // Adds the status bar height to the existing top padding so the title row sits below the
        // status bar; the shade copy below gets the same offset so the two stay aligned.
        mLlTitleBarContainer.setPadding(0, mLlTitleBarContainer.getPaddingTop() + statusBarHeight, 0,
                mLlTitleBarContainer.getPaddingBottom());

        mLlTitleBarContainerShade = findViewById(R.id.ll_title_bar_container_shade);
        mLlTitleBarContainerShade.setPadding(0, (mLlTitleBarContainerShade.getPaddingTop() + statusBarHeight), 0,
                mLlTitleBarContainerShade.getPaddingBottom());

        View backShade = findViewById(R.id.back_shade);
        backShade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // set recycle view need to show
        mRecyclerView = (RecyclerView) findView(R.id.setting_launch_recyclerview);
        // Four columns, so the maximum of 8 entries allowed by addFunction fills exactly two rows.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(manager);

        mSpacingInPixels = getResources().getDimensionPixelSize(R.dimen.launch_recycle_view_spacing);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(mSpacingInPixels));
        // Enables drag on long press; the move handling comes from ItemDragHelperCallback.
        ItemTouchHelper.Callback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        initListView();

        mSettingRootView = findViewById(R.id.ll_setting_root);
        // Uses the current system wallpaper drawable as the page background.
        Drawable drawable = WallpaperManager.getInstance(Application.getAppContext()).getDrawable();
        mSettingRootView.setBackground(drawable);

        mHeaderBg = findViewById(R.id.ll_setting_brief);
        // On a light background, titles and tips switch to a black color, the back icon uses the
        // light variant, and the title bar and header become transparent.
        if (mIsLauncherLightBg) {
            StatusBarUtil.changeStatusBarColor(this, false);
            TextView title = (TextView) findViewById(R.id.title);
            ImageView back = (ImageView) findViewById(R.id.back);
            TextView tip = (TextView) findViewById(R.id.setting_launch_gridview_tip);

            title.setTextColor(getResources().getColor(R.color.fl_setting_grid_title_black));
            tip.setTextColor(getResources().getColor(R.color.fl_setting_grid_title_black));
            back.setImageResource(miui.R.drawable.action_bar_back_light);

            mLlTitleBarContainer.setBackgroundColor(getResources().getColor(R.color.tran_bg_color));
            mHeaderBg.setBackgroundColor(getResources().getColor(R.color.tran_bg_color));
        } else {
            StatusBarUtil.changeStatusBarColor(this, true);
        }
    }

    private void initListView() {
        mListContainer = (PaListView) findViewById(R.id.ll_launch_container);
        mListContainer.setListener(this);
    }

    /**
     * Bound to the main looper so the lists built on background threads are applied to views on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case WHAT_LOAD_LIST_DATA:
                    @SuppressWarnings("unchecked")
                    final ArrayList<QuickStartFunctionGroup> list = (ArrayList<QuickStartFunctionGroup>) msg.obj;
                    mLaunchList = list;
                    // The activity may have been destroyed while the query ran; mLaunchList is
                    // still stored, but no views are built.
                    if (mListContainer == null) {
                        return;
                    }
                    // Each row shows the group's title, resolved from a string resource name, and
                    // its set of functions; launch_item_empty_tv is passed for the empty case.
                    mListContainer.setAdapter(new PaListViewAdapter(R.layout.launch_list_item_main, list) {
                        @Override
                        public void onBind(int position, Object object, PaListView.PAViewHolder holder) {
                            QuickStartFunctionGroup group = (QuickStartFunctionGroup) object;
                            holder.setText(R.id.quick_start_title,
                                    StringUtils.getStringResource(ShortCutsSettingActivity.this, group.getTitle()));
                            holder.setItems(R.id.launch_container, R.id.launch_item_empty_tv, group.getGroupSet());
                        }
                    });
                    // Appends the "other app" row after the groups; its click reaches onClick,
                    // which opens the picker.
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View otherAppView = inflater.inflate(R.layout.setting_launch_select_other_app, null);
                    mTvOtherApp = (TextView) otherAppView.findViewById(R.id.setting_launch_tv_other_app);
                    mTvOtherApp.setOnClickListener(ShortCutsSettingActivity.this);
                    mListContainer.addView(otherAppView);
                    break;
                case WHAT_LOAD_GRID_DATA:
                    // Starts the grouped-list query before the null check, so the list is
                    // requested even if the views are already gone.
                    loadAllFunc();
                    @SuppressWarnings("unchecked")
                    ArrayList<FunctionLaunch> functionLaunches = (ArrayList<FunctionLaunch>) msg.obj;
                    mEntries = functionLaunches;
                    if (mRecyclerView == null || mListContainer == null) {
                        return;
                    }
                    // Gives the adapter the application context and the shared mEntries list, so
                    // later setData calls pass the same instance.
                    mGridViewAdapter = new LaunchGridAdapter(Application.getAppContext(), mEntries, mIsLauncherLightBg);
                    mGridViewAdapter.setOnGridItemClickListener(ShortCutsSettingActivity.this);
                    mRecyclerView.setAdapter(mGridViewAdapter);
                    // Hands the grid adapter to the list view as well, together with the
                    // light-background flag.
                    mListContainer.setGridAdapter(mGridViewAdapter, mIsLauncherLightBg);
                    break;
            }
        }
    };

    /**
     * load user saved functions, display in top GridView
     */
    private void loadUserFunc() {
        /**
         * main thread won't access data base
         */
        ThreadDispatcher.runInBackground(new Runnable() {

            @Override
            public void run() {
                // Runs off the main thread so the lookup behind getUserFuncList does not block the
                // UI.
                ArrayList<FunctionLaunch> funcList = ShortCutsHelper.getInstance().getUserFuncList(
                        Application.getAppContext());
                // The list travels to the handler as msg.obj and is cast back there.
                Message msg = new Message();
                msg.what = WHAT_LOAD_GRID_DATA;
                msg.obj = funcList;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * load all functions, display in bottom ListView
     */
    private void loadAllFunc() {
        ThreadDispatcher.runInBackground(new Runnable() {

            @Override
            public void run() {
                ArrayList<QuickStartFunctionGroup> list = ShortCutsHelper.getInstance().getAllFuncList(
                        Application.getAppContext(), null, true, false, false);
                Message msg = new Message();
                msg.what = WHAT_LOAD_LIST_DATA;
                msg.obj = list;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Each dialog is dismissed only if it exists and is showing, so calling this repeatedly is
     * harmless.
     */
    private void dismissDialog() {
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();

        }
        if (mKeyguardDialog != null && mKeyguardDialog.isShowing()) {
            mKeyguardDialog.dismiss();
        }
    }

    @Override
    public void onGridFunctionItemClick(int position, int groupId) {
        PALog.i(TAG, "onGridFunctionItemClick...position=" + position + ",groupId=" + groupId);
        // The adapter reports a position in mEntries and possibly a group id; removeFunction
        // resolves a group id of 0 itself.
        removeFunction(position, groupId);
    }

    @Override
    public void onListFunctionItemClick(FunctionLaunch fun) {
        // For example, a picker result whose extra was absent yields null here and is ignored.
        if (fun == null) {
            return;
        }
        // Installed functions are added directly; for the rest, a dialog offers the market page of
        // fun's package.
        if (fun.isInstalled(Application.getAppContext())) {
            addFunction(fun);
        } else {
            // show dialog
            showDownloadDialog(
                    this,
                    fun.getPackageName(),
                    getResources().getString(R.string.not_installed),
                    getResources().getString(R.string.not_install_c1),
                    getResources().getString(R.string.not_install_c3),
                    getResources().getString(R.string.not_install_c4)
            );
        }
    }

    private void showDownloadDialog(final Context context, final String packageName, String title, String message, String positiveText,
                                    String negativeText) {
        // Closes any open dialog first, so at most one of these dialogs is shown at a time.
        dismissDialog();
        mDownloadDialog = new AlertDialog.Builder(context, 8)
                .setTitle(title)
                .setMessage(
                        message)
                .setPositiveButton(positiveText,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button opens the package in the market; the
                                // negative button just closes the dialog.
                                Util.openInMarket(context, packageName, true);

                            }
                        })
                .setNegativeButton(negativeText, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the field on dismiss lets dismissDialog skip a dialog that has
                        // already closed.
                        mDownloadDialog = null;
                    }
                })
                .create();
        mDownloadDialog.show();
    }

    /**
     * click launch item then add it to quick start grid view
     */
    private void addFunction(FunctionLaunch fun) {
        PALog.i(TAG, "addFunction...fun=" + fun + "\tmEntries=" + mEntries);
        // Before the grid data has loaded, mGridViewAdapter is null and the tap is ignored
        // silently.
        if (fun != null && null != mEntries && null != mGridViewAdapter) {
            // limit the max function add
            if (mEntries.size() == 8) {
                ToastUtil.show(this, getString(R.string.toast_function_add_not_allowed));
                return;
            }
            // A duplicate is not added again, but its add state is still written below.
            if (!mEntries.contains(fun)) {
                mEntries.add(fun);
                mGridViewAdapter.setData(mEntries);
                // The list is saved before the broadcast is sent, so receivers reloading on the
                // broadcast can read the new list.
                ShortCutsHelper.getInstance().saveUserFuncList(this, mEntries);
                ShortCutsHelper.sendUpdateBroadcast(this);
            }
            saveAddOrRemoveState(fun, true);
        }
    }

    /**
     * on remove function from grid view
     */
    private void removeFunction(int position, int groupId) {
        PALog.i(TAG, "removeFunction..." + position);
        // Positions the adapter reports as empty are ignored.
        if (mGridViewAdapter.getItem(position) == null) {
            return;
        }
        // At least one shortcut must remain; with exactly 1 entry the toast is shown and nothing
        // is removed.
        if (mEntries != null && mEntries.size() <= 1) {
            ToastUtil.show(this, R.string.toast_function_remove_not_allowed);
            return;
        }

        // The position indexes mEntries directly, which is the list the adapter displays.
        FunctionLaunch fun = (mEntries == null) ? null : mEntries.get(position);
        if (fun != null) {
            saveAddOrRemoveState(fun, false);
            // A group id of 0 means none was supplied; it is looked up from mLaunchList and stays
            // 0 if the function is not found or the list has not loaded.
            if (groupId == 0) {
                groupId = getGroupIdById(fun.getId());
            }
        }
        if (mEntries != null) {
            mEntries.remove(position);
        }
        mGridViewAdapter.setData(mEntries);
        ShortCutsHelper.getInstance().saveUserFuncList(this, mEntries);

        // removed will be reset in list
        mListContainer.notifyDataChanged(groupId);

        ShortCutsHelper.sendUpdateBroadcast(this);
    }

    /**
     * Searches the grouped list for the id; 0 is returned when there is no match, the same value
     * callers use for an unknown group.
     */
    private int getGroupIdById(String id) {
        FunctionLaunch launchFunc = ShortCutsHelper.findFunctionById(Application.getAppContext(), id, mLaunchList);
        if (launchFunc != null) {
            return launchFunc.getGroupId();
        } else {
            return 0;
        }
    }

    /**
     * Only five function names have a Cache key; for any other function the call writes nothing.
     * The value is stored as the string "true" or "false".
     */
    private void saveAddOrRemoveState(FunctionLaunch fun, boolean isAdd) {
        String value = isAdd ? "true" : "false";
        if ("yandex_taxi_name".equals(fun.getName())) {
            Cache.put(this, "_yandex_taxi_open_key", value);
        } else if ("get_apps_name".equals(fun.getName())) {
            Cache.put(this, "_get_apps_open_key", value);
        } else if ("get_apps_search".equals(fun.getName())) {
            Cache.put(this, "_get_apps_search_open_key", value);
        } else if ("pay_send_money".equals(fun.getName())) {
            Cache.put(this, "_mi_pay_send_key", value);
        } else if ("pay_check_balance".equals(fun.getName())) {
            Cache.put(this, "_mi_pay_balance_key", value);
        }
    }

    private BroadcastReceiver mAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only install, replace and remove actions trigger a refresh; any other action is
            // ignored.
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED) ||
                    TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REPLACED) ||
                    TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) {
                if (mListContainer != null) {
                    // Posting through the view queues the full refresh on that view's thread
                    // rather than running it inside onReceive.
                    mListContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            mListContainer.notifyDataAll();
                        }
                    });
                }
            }
        }
    };

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, and without this scheme the filter would
        // not match them.
        filter.addDataScheme("package");
        registerReceiver(mAppReceiver, filter);
    }

    public void unregisterReceiver() {
        if (mAppReceiver != null) {
            unregisterReceiver(mAppReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carrying data adds the function; any other result is logged and
        // nothing changes.
        if (requestCode == CODE_REQUEST_OTHER_APP && resultCode == RESULT_OK && data != null) {
            addFunction((FunctionLaunch) data.getParcelableExtra(KEY_FUNCTION_SELECTED));
        } else {
            PALog.w(TAG, "onActivityResult error, requestCode = " + requestCode
                    + " resultCode = " + resultCode
                    + " data = " + data);
        }
        // Applied on every return from the picker, including a cancel, so the next onResume does
        // not record the intent source again.
        mIsBackFromAppPicker = true;
        recordStart("app_picker");
    }

    /**
     * check data availability
     */
    private boolean checkDataAvailable(QuickStartFunctionGroup group) {
        // A group is rejected if it is null, its title resolves to empty, or its function set is
        // null or empty.
        if (group == null) {
            return false;
        }
        if (TextUtils.isEmpty(StringUtils.getStringResource(Application.getAppContext(), group.getTitle()))) {
            return false;
        }
        TreeSet<FunctionLaunch> functionLaunches = group.getGroupSet();
        if (functionLaunches == null || functionLaunches.isEmpty()) {
            return false;
        }
        // Each function must resolve to a non-empty name and have a positive drawable id; the
        // first function that fails rejects the whole group.
        for (FunctionLaunch fl : functionLaunches) {
            if (TextUtils.isEmpty(StringUtils.getStringResource(this, fl.getName()))) {
                return false;
            }
            if (fl.getDrawableId() <= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // The "other app" row registered in handleMessage is the only view this listener handles.
        if (view.getId() == R.id.setting_launch_tv_other_app) {
            // The picker's result comes back to onActivityResult with CODE_REQUEST_OTHER_APP.
            startActivityForResult(new Intent(this, AppPickerActivity.class), CODE_REQUEST_OTHER_APP);
        }
    }

    /**
     * record function load enter time
     */
    private void recordStart(final String source) {
        PALog.d(TAG, "recordStart source = " + source);
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The parameters are assembled on a background thread under the key "source".
                HashMap<String, String> params = new HashMap<>();
                params.put("source", source);
            }
        });
    }

    /**
     * record function load stay time
     */
    private void recordEnd() {
        // Measured from the last onResume; for example, a resume at 10,000 ms and a pause at
        // 13,500 ms give 3500.
        final long stayMills = System.currentTimeMillis() - mEnterTime;
        PALog.d(TAG, "recordEnd stayMills = " + stayMills);
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                // The stay time is stored as a decimal string under "stay_mills".
                params.put("stay_mills", String.valueOf(stayMills));
            }
        });
    }
}
