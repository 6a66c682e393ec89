/*
 * Lets the user pick a launcher activity and hands it back to the caller as a FunctionLaunch.
 * onCreate starts LoadAppTask, which queries launcher activities for the current user and for user
 * handle 999, then removes entries already in the user's function list and, when themes are
 * disabled, the theme manager's entries. onAppLoaded sorts the remaining entries by label and
 * binds them to AppPickerAdapter. Its rows mark the previously selected function and get icons
 * from an LruCache or from LoadImageRunnable on ThreadPool. Tapping a row sets RESULT_OK with the
 * choice and finishes.
 */
package com.mi.android.globalpersonalassistant.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.util.Callback;
import com.miui.home.launcher.assistant.util.NavigationBarUtil;
import com.mi.android.globalpersonalassistant.util.RuntimePermissionsUtil;
import com.mi.android.globalpersonalassistant.util.ShortCutsHelper;
import com.mi.android.globalpersonalassistant.util.ThreadPool;
import com.mi.android.globalpersonalassistant.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import miui.app.ListActivity;
import miui.securityspace.XSpaceUserHandle;
import miui.theme.ThemeManagerHelper;
import miui.util.async.Task;
import miui.util.async.TaskManager;

public class AppPickerActivity extends ListActivity {

    private final static String TAG = "AppPickerActivity";
    /**
     * Created once by asyncLoadAllApps and reused on later calls; cancelled and set to null in
     * onDestroy.
     */
    private Task<List<ResolveInfo>> mLoadAllAppsTask;
    /**
     * Icon cache keyed by label, package and XSpace flag; onDestroy may set it to null, which
     * addDrawableToLrucaches checks for.
     */
    private LruCache<String, Drawable> mAppIconsCaches;
    private AppPickerAdapter mAdapter;
    /**
     * Function passed in by the caller under key_function_selected, used only to mark the matching
     * row; stays null when that extra is absent.
     */
    private FunctionLaunch mFunctionLaunchSelected;

    /**
     * Holds the activity weakly so a pending load does not keep a closed activity alive; both
     * doLoad and onResult do nothing when it is gone or finishing.
     */
    private static class LoadAppTask extends Task<List<ResolveInfo>> {
        private WeakReference<AppPickerActivity> mActRef;

        public LoadAppTask(AppPickerActivity act) {
            mActRef = new WeakReference<>(act);
        }

        @Override
        public List<ResolveInfo> doLoad() throws Exception {
            // Stays null when the activity is gone, and onResult then delivers nothing.
            List<ResolveInfo> mResolveInfos = null;
            AppPickerActivity act = mActRef.get();

            if (null != act && !act.isFinishing()) {
                PackageManager mPackageManager = act.getPackageManager();
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mResolveInfos = new ArrayList<ResolveInfo>();
                mResolveInfos.addAll(mPackageManager.queryIntentActivities(mainIntent, 0));
                // The two query results are concatenated without removing duplicates; rows are
                // later classed as XSpace by their uid, not by which query returned them.
                mResolveInfos.addAll(mPackageManager.queryIntentActivitiesAsUser(mainIntent, 0, 999));
            }

            return mResolveInfos;
        }

        @Override
        public void onResult(TaskManager tm, List<ResolveInfo> result) {
            super.onResult(tm, result);

            AppPickerActivity act = mActRef.get();
            if (null != result && !result.isEmpty() && null != act && !act.isFinishing()) {
                ShortCutsHelper shortCutsHelper = ShortCutsHelper.getInstance();
                ArrayList<FunctionLaunch> mFunctionsSelected =
                        shortCutsHelper.getUserFuncList(act.getApplicationContext());
                // Keyed by package name, so if the user list holds two functions from one package,
                // only the class name of the last one is compared below.
                Map<String, FunctionLaunch> functionLaunchMap = new HashMap<>();
                for (FunctionLaunch functionSelected : mFunctionsSelected) {
                    functionLaunchMap.put(functionSelected.getPackageName(), functionSelected);
                }
                // An explicit iterator allows removal while walking the list. An app is hidden
                // only when both its package and its activity class match a saved function, so
                // other launcher activities of the same package stay.
                Iterator<ResolveInfo> iterator = result.iterator();
                while (iterator.hasNext()) {
                    ResolveInfo resolveInfo = iterator.next();
                    if (functionLaunchMap.containsKey(resolveInfo.activityInfo.packageName)
                        && resolveInfo.activityInfo.name.equals(
                                functionLaunchMap.get(resolveInfo.activityInfo.packageName).
                                        getClassName())) {
                        iterator.remove();
                    }
                }
                if (ThemeManagerHelper.needDisableTheme(act)) {
                    // Matches are collected first and removed afterwards, so the list is not
                    // changed while the for-each loop walks it.
                    List<ResolveInfo> tmAppResolveInfos = new ArrayList<ResolveInfo>();
                    for (ResolveInfo resolveInfo : result) {

                        if ("com.android.thememanager".equals(resolveInfo.activityInfo.packageName)) {
                            tmAppResolveInfos.add(resolveInfo);
                        }
                    }
                    // Every theme manager entry found is removed.
                    if (!tmAppResolveInfos.isEmpty()) {
                        result.removeAll(tmAppResolveInfos);
                    }
                }
                // Nothing is delivered for a null or empty result, so the list then never gets an
                // adapter.
                act.onAppLoaded(result);

                // Drops the activity reference once the results have been handed over.
                mActRef.clear();
            }
        }
    }

    public void asyncLoadAllApps() {

        if (null == mLoadAllAppsTask) {
            mLoadAllAppsTask = new LoadAppTask(this);
        }

        // The task runs through the default TaskManager; onResult filters the entries and passes
        // them to onAppLoaded.
        TaskManager.getDefault().add(mLoadAllAppsTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_picker);
        RuntimePermissionsUtil.requestAllPermissions(this);
        initData();
        asyncLoadAllApps();
        // maxMemory is in bytes; for example 268435456 gives a limit of 53687091. sizeOf defers to
        // the default, which counts each entry as 1, so this limit is applied to the number of
        // entries.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 5;
        mAppIconsCaches = new LruCache<String, Drawable>(cacheSize){
            @Override
            protected int sizeOf(String key, Drawable value) {
                return super.sizeOf(key, value);
            }
        };
        NavigationBarUtil.setDarkModeNavigationBarColor(this);
    }

    private void initData() {
        Bundle resultExtras = getIntent().getExtras();
        // Checked for presence so that an intent without the extra leaves mFunctionLaunchSelected
        // null rather than failing.
        if (null != resultExtras && resultExtras.containsKey("key_function_selected")) {
            mFunctionLaunchSelected = resultExtras.getParcelable("key_function_selected");
        }
    }

    public void onAppLoaded(List<ResolveInfo> result) {
        // The load may finish after the user has left, so late results are dropped.
        if (isFinishing()) {
            return;
        }
        // Sorts in place by each entry's loaded label, so rows appear alphabetically by display
        // name.
        Collections.sort(result, new ResolveInfo.DisplayNameComparator(getPackageManager()));
        mAdapter = new AppPickerAdapter(this, result, mFunctionLaunchSelected, new Callback<ResolveInfo>() {
            @Override
            public void onResult(ResolveInfo resolveInfo) {
                // The tapped entry becomes the result and the picker closes at once.
                setResult(RESULT_OK, createResultIntent(resolveInfo));
                finish();
            }
        });
        getListView().setAdapter(mAdapter);
    }

    private Intent createResultIntent(ResolveInfo resolveInfo) {
        // Reuses the launching intent, so its original extras return to the caller together with
        // the new key_function_selected.
        Intent resultIntent = this.getIntent();
        Bundle resultExtras = new Bundle();
        resultExtras.putParcelable("key_function_selected", createFunctionLaunch(resolveInfo));
        resultIntent.putExtras(resultExtras);
        return resultIntent;
    }

    private FunctionLaunch createFunctionLaunch(ResolveInfo resolveInfo) {
        if (null == resolveInfo) {
            return null;
        }

        String packageName = resolveInfo.activityInfo.packageName;
        FunctionLaunch functionLaunch = new FunctionLaunch();
        functionLaunch.setClassName(resolveInfo.activityInfo.name);
        functionLaunch.setDrawableId(-1);
        functionLaunch.setName(Util.getAppName(this, packageName));
        functionLaunch.setPackageName(packageName);
        functionLaunch.setParentName(getResources().getString(R.string.apps_label));
        // Uses the same uid test as getView, so a picked XSpace copy is stored with its flag set
        // and can be matched as selected next time.
        functionLaunch.setXspace(
                XSpaceUserHandle.isUidBelongtoXSpace(resolveInfo.activityInfo.applicationInfo.uid));
        return functionLaunch;
    }

    private class AppPickerAdapter extends BaseAdapter {
        private Context mContext;
        private List<ResolveInfo> mResolveInfos;
        private FunctionLaunch mFunctionSelected;
        private Callback<ResolveInfo> mClickCallback;

        public AppPickerAdapter(Context context, List<ResolveInfo> resolveInfos, FunctionLaunch selected,
                                Callback<ResolveInfo> callback) {
            mContext = context;
            mResolveInfos = resolveInfos;
            mFunctionSelected = selected;
            mClickCallback = callback;
        }

        @Override
        public int getCount() {
            return mResolveInfos.size();
        }

        @Override
        public ResolveInfo getItem(int i) {
            return mResolveInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class ViewHolder {
            ImageView icon;
            TextView name;
            RadioButton check;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View listItemView;
            ViewHolder vh;
            // Inflates a row only when no recycled view is given; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (null == view) {
                listItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_item, viewGroup, false);
                vh = new ViewHolder();
                vh.icon = (ImageView) listItemView.findViewById(R.id.icon);
                vh.name = (TextView) listItemView.findViewById(R.id.label);

                vh.check = (RadioButton) listItemView.findViewById(R.id.checkedView);
                listItemView.setTag(vh);
            } else {
                listItemView = view;
                vh = (ViewHolder) listItemView.getTag();
            }

            final ResolveInfo item = getItem(position);
            CharSequence itemName = item.loadLabel(mContext.getPackageManager());

            vh.name.setText(itemName);
            boolean isXSpaceToAdd = XSpaceUserHandle.isUidBelongtoXSpace(item.activityInfo.applicationInfo.uid);
            // A row counts as selected only when the caller's function has an empty or literal
            // "null" id, its name equals this row's label, and its XSpace flag equals the row's.
            // For example, a saved function named Notes with id "null" and flag false checks the
            // main Notes row but not its XSpace copy.
            boolean isSelected = null != mFunctionSelected && (TextUtils.isEmpty(mFunctionSelected.getId())
                    || TextUtils.equals(mFunctionSelected.getId(), "null")) && TextUtils
                    .equals(mFunctionSelected.getName(), itemName)
                    && mFunctionSelected.isXspace() == isXSpaceToAdd;
            vh.name.setSelected(isSelected);
            vh.check.setChecked(isSelected);
            String packageName = item.activityInfo == null ? "" : item.activityInfo.packageName;
            // For example, label Notes, package pkg.notes and a non-XSpace uid give
            // Notespkg.notesfalse; the flag keeps the two copies of one app under separate keys.
            final String key = itemName + packageName + isXSpaceToAdd;
            showImageByThread(item, vh.icon, key);

            // The listener is set again on every bind, so a recycled row reports its current item
            // and not the one it showed before.
            listItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClickCallback.onResult(item);
                }
            });

            return listItemView;
        }
    }

    /**
     * Loads one row icon on ThreadPool and posts it to the UI thread, holding the activity weakly
     * so a slow load does not keep it alive.
     */
    private static class LoadImageRunnable implements Runnable {
        private WeakReference<AppPickerActivity> mActRef;
        private ImageView mIv;
        private ResolveInfo mResolveInfo;
        private String mDrawableKey;

        private LoadImageRunnable(AppPickerActivity act, ImageView iv, ResolveInfo info, String key) {
            mActRef = new WeakReference<>(act);
            mIv = iv;
            mResolveInfo = info;
            mDrawableKey = key;
        }

        @Override
        public void run() {
            // Uses the application context, so loading the icon does not depend on the activity
            // still existing.
            Drawable drawable = mResolveInfo.loadIcon(Application.
                    getAppContext().getPackageManager());
            // XSpace apps get their icon passed through XSpaceUserHandle.getXSpaceIcon, so their
            // rows look different from the main copy.
            if (XSpaceUserHandle.isUidBelongtoXSpace(mResolveInfo.activityInfo.applicationInfo.uid)) {
                drawable = XSpaceUserHandle
                        .getXSpaceIcon(Application.getAppContext(), drawable);
            }
            final AppPickerActivity act = mActRef.get();
            // Once the activity is gone or finishing, the icon is neither cached nor shown.
            if (null != act && !act.isFinishing()) {
                act.addDrawableToLrucaches(mDrawableKey + mResolveInfo.activityInfo.packageName, drawable);
                final Drawable finalDrawable = drawable;
                act.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The ImageView may have been recycled for another row while the icon
                        // loaded; its tag then holds a different key and the stale icon is
                        // discarded.
                        if (TextUtils.equals(mIv.getTag().toString(), mDrawableKey)) {
                            mIv.setImageDrawable(finalDrawable);
                        }
                    }
                });
                mActRef.clear();
            }
        }
    }

    /**
     * Null views or entries are ignored. The tag is set before the cache lookup so that any load
     * started earlier for this view fails the tag check in LoadImageRunnable.
     */
    private void showImageByThread(final ResolveInfo info, final ImageView imageView, String key) {
        if (null == imageView || null == info) {
            return;
        }
        imageView.setTag(key);
        Drawable drawable = getDrawableFromLrucache(key);
        if (null != drawable) {
            imageView.setImageDrawable(drawable);
        } else {
            ThreadPool.execute(new LoadImageRunnable(this, imageView, info, key));
        }
    }

    private Drawable getDrawableFromLrucache(String key) {
        return mAppIconsCaches.get(key);
    }

    /**
     * Stores a drawable only when its key is absent, so the first icon cached under a key is kept.
     */
    public void addDrawableToLrucaches(String key, Drawable drawable) {
        LruCache<String, Drawable> caches = mAppIconsCaches;
        if (null != caches && null == caches.get(key)) {
            caches.put(key, drawable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a pending app load so it does not deliver results after destruction.
        if (null != mLoadAllAppsTask) {
            mLoadAllAppsTask.cancel();
            mLoadAllAppsTask = null;
        }
        if (null != mAdapter) {
            // Clears the adapter's list, which is the same list instance that LoadAppTask passed
            // to onAppLoaded.
            mAdapter.mResolveInfos.clear();
            mAdapter = null;
        }
        if (null != getListView()) {
            getListView().setAdapter(null);
        }
        // The cache is evicted and set to null only when it holds entries; an empty cache stays
        // referenced.
        if (null != mAppIconsCaches && mAppIconsCaches.size() > 0) {
            mAppIconsCaches.evictAll();
            mAppIconsCaches = null;
        }
    }
}
