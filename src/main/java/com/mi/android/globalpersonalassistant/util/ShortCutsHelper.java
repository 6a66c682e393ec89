/*
 * Keeps the catalog of quick-start function groups and the user's chosen shortcut list, both read
 * as JSON text from AssistantContentStorage, with a bundled raw resource as the catalog fallback.
 * getAllFuncListFromDb fills the shared launchList and defaultList through parseAllFuncJsonString;
 * getAllFuncList hands callers deep clones that are filtered for second-space twins, availability,
 * installation and an exclusion list. The user list is read with fallback to two older keys,
 * cached by string, and rebuilt from the default ids when nothing usable is stored;
 * reloadFuncSource matches saved shortcuts against a reloaded catalog and writes them back.
 * Several public entry points hold mLock around this shared state, and static helpers send the
 * MINUS_SCREEN_UPDATE broadcast with different extras.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.mi.android.globalpersonalassistant.model.QuickStartFunctionGroup;
import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;
import com.miui.home.launcher.assistant.apprecommend.utils.RecommendUtils;
import com.miui.home.launcher.assistant.module.SuggestResponse;
import com.miui.home.launcher.assistant.module.carditem.FunctionLaunchItem;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import miui.securityspace.XSpaceUserHandle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton, so launchList, defaultList and the user-list cache are shared by every
 * caller of getInstance.
 */
public class ShortCutsHelper {
    private static final String TAG = "ShortCutsHelper";

    /**
     * Storage key for the catalog JSON: an object with a "data" array of groups and a "default"
     * array of function ids, read by getAllFuncListFromDb unless the cloud-control path skips it.
     */
    public static final String SHORTCUTS_SOURCE = "shortcuts.source";
    /**
     * Storage key for the suggested apps, written by saveSuggestApps as a Gson JSON list and read
     * back with the same element type.
     */
    public static final String SHORTCUTS_SUGGEST_APPS = "shortcuts.suggest.apps";
    public static final String SHORTCUTS_INHERIT_APPS = "shortcuts.inherit.apps";

    /**
     * Storage key for the current user shortcut list; the stored text is parsed with new
     * JSONArray, so it must be a JSON array of function objects.
     */
    public static final String SHORTCUTS_USER = "shortcuts.user";
    /**
     * Passed as the id argument on every insert made in this class.
     */
    public static final String DB_UNIQUEID = "0";

    /**
     * Older key for the user list, consulted only when both SHORTCUTS_USER and
     * CONTENT_FUNCTION_USER are empty.
     */
    public static final String FUNCTION_USER = "function.user";
    public static final String FUNCTION_SOURCE = "function.source";
    /**
     * Older key for the user list, consulted first when SHORTCUTS_USER is empty.
     */
    private final String CONTENT_FUNCTION_USER = "content.function.user";
    private final String CONTEN_FUNCTION_SOURCE = "content.function.source";

    /**
     * True when launchList came from the stored catalog, false when the bundled resource was used,
     * which makes getAllFuncList reload on its next call.
     */
    private boolean mIsAllFuncFromDb = false;
    /**
     * Function ids from the catalog's "default" array in their JSON order; cleared and refilled
     * together with launchList on every parse.
     */
    private ArrayList<String> defaultList = new ArrayList();
    /**
     * Catalog groups, cleared and refilled in place by parseAllFuncJsonString and edited in place
     * by filterXspace; getAllFuncList returns clones rather than these objects.
     */
    private volatile ArrayList<QuickStartFunctionGroup> launchList = new ArrayList();
    private volatile Object mLock = new Object();
    /**
     * Launcher favorites provider; getLauncherDock reads the iconPackage column of rows whose
     * container equals LAUNCHER_CONTAINER_HOTSEATS.
     */
    public static final Uri LAUNCHER_FAVORITES_URI = Uri.parse("content://com.miui.home.launcher.settings/favorites");
    public static final String LAUNCHER_CONTAINER = "container";
    public static final int LAUNCHER_CONTAINER_HOTSEATS = -101;
    public static final String LAUNCHER_ICON_PACKAGE = "iconPackage";

    /**
     * Cap on the number of shortcuts in both the default list and the inherited list.
     */
    public static final int DEFAULT_SHORTCUT_NUM = 6;

    /**
     * Functions with this package name are always dropped by filterTotalShortCuts.
     */
    public static final String TSM_CLIENT_PACKAGE_NAME = "com.miui.tsmclient";

    /**
     * Result of inheritOldVersionData: shortcut functions plus the package names of leftover apps;
     * the app list stays null unless the old list was longer than DEFAULT_SHORTCUT_NUM and apps
     * were left over.
     */
    public static class InheritShortCuts {
        private List<String> mInheritApps;
        private List<FunctionLaunch> mInheritFuncs;

        public List<String> getInheritApps() {
            return mInheritApps;
        }

        public void setInheritApps(List<String> inheritApps) {
            mInheritApps = inheritApps;
        }

        public List<FunctionLaunch> getInheritFuncs() {
            return mInheritFuncs;
        }

        public void setInheritFuncs(List<FunctionLaunch> inheritFuncs) {
            mInheritFuncs = inheritFuncs;
        }
    }

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private volatile static ShortCutsHelper mInstance;

    private ShortCutsHelper() {
    }

    /**
     * The first null check skips locking once the instance exists; the second stops two threads
     * that both saw null from creating two instances.
     */
    public static ShortCutsHelper getInstance() {
        if (mInstance == null) {
            synchronized (ShortCutsHelper.class) {
                if (mInstance == null) {
                    mInstance = new ShortCutsHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reloads the catalog (stored copy first), then re-resolves each saved shortcut against it;
     * when the saved list is empty it returns early without saving or broadcasting.
     */
    public void reloadFuncSource(Context context) {
      synchronized (mLock) {
        getAllFuncListFromDb(context, false);
        ArrayList<FunctionLaunch> userList = getUserFuncListFromDb(context);
        if (userList == null || userList.isEmpty()) {
            return;
        }

        List<FunctionLaunch> updateUserList = new ArrayList<>();
        for (FunctionLaunch launch : userList) {

            // Functions without an id are kept as they are.
            if (TextUtils.isEmpty(launch.getId())) {
                updateUserList.add(launch);
                continue;
            }

            // The saved entry is replaced by the catalog's own instance so refreshed fields take
            // effect; an id that is missing from the catalog or whose function is not installed
            // drops the entry.
            FunctionLaunch launchFun = findFunctionById(context, launch.getId(), launchList);
            if (launchFun != null) {
                updateUserList.add(launchFun);
            } else {
                PALog.i(TAG, "reloadFuncSource " + launch.getId() + " " + launch.getName() + " removed!");
            }
        }

        // Saves and broadcasts with the cloud-control flag even when no entry changed.
        saveUserFuncList(context, updateUserList);
        sendUpdateBroadcast(context, true);
      }
    }

    /**
     * Copies into a new list because getUserFuncListFromDb can return the cached list itself, and
     * callers must not modify the cache.
     */
    public ArrayList<FunctionLaunch> getUserFuncList(Context context) {
      synchronized (mLock) {
        ArrayList<FunctionLaunch> list = new ArrayList<>();
        list.addAll(getUserFuncListFromDb(context));
        return list;
      }
    }

    /**
     * Cache of the last built user list, keyed by a string; clearFunListCache empties the key to
     * force a re-parse.
     */
    private String mUserFuncStringCache = null;
    private ArrayList<FunctionLaunch> mUserFuncListCache = null;
    /**
     * Reads the stored user list, migrating older keys and falling back to defaults, then applies
     * the region filter; callers in this class hold mLock around it.
     */
    private ArrayList<FunctionLaunch> getUserFuncListFromDb(Context context) {
        String userFuncString = AssistantContentStorage.getInstance(context)
                .queryDecyptedData(SHORTCUTS_USER, "");
        // A hit needs a non-empty cached key that equals the freshly read text, so an empty read
        // or a cleared key always rebuilds.
        if (!TextUtils.isEmpty(mUserFuncStringCache)
                && TextUtils.equals(userFuncString, mUserFuncStringCache)
                && mUserFuncListCache != null) {
            PALog.d(TAG, "getUserFuncListFromDb userFuncString = " + userFuncString
                + " mUserFuncStringCache = " + mUserFuncStringCache + " mUserFuncStringCache = " + mUserFuncStringCache);
            return mUserFuncListCache;
        }
        // Migration: when the current key is empty, the older keys are read in order and a found
        // value is copied to SHORTCUTS_USER so later reads find it there.
        if (TextUtils.isEmpty(userFuncString)) {
            userFuncString = AssistantContentStorage.getInstance(context)
                    .queryDecyptedData(CONTENT_FUNCTION_USER, "");
            PALog.d(TAG, "CONTENT_FUNCTION_USER:" + userFuncString);
            if (TextUtils.isEmpty(userFuncString)) {
                 userFuncString = AssistantContentStorage.getInstance(context)
                    .queryDecyptedData(FUNCTION_USER, "");
                 PALog.d(TAG, "FUNCTION_USER:" + userFuncString);
            }
            if (!TextUtils.isEmpty(userFuncString)) {
                AssistantContentStorage.getInstance(context).insert(SHORTCUTS_USER,
                        DB_UNIQUEID, "", System.currentTimeMillis(), userFuncString);
            }
        }

        // Malformed JSON is logged and treated like no array, which leads to the default list
        // below.
        JSONArray userFuncArray = null;
        try {
            if (!TextUtils.isEmpty(userFuncString)) {
                userFuncArray = new JSONArray(userFuncString);
            }
        } catch (Exception e) {
            PALog.e(TAG, "getUserFuncListFromDb", e);
        }

        ArrayList<FunctionLaunch> userFuncList;
        // Worked cases: stored "[]" gives an empty list because the user removed everything;
        // stored "" or unparsable text gives createDefaultUserFuncList instead.
        if (userFuncArray == null || userFuncArray.length() == 0) {
            // An explicitly saved empty array means the user removed all shortcuts
            if (TextUtils.equals("[]", userFuncString)) {
                userFuncList = new ArrayList<>();
                mUserFuncStringCache = userFuncString;
            } else {
                userFuncList = createDefaultUserFuncList(context, false);
                mUserFuncStringCache = null;
            }
        } else {
            userFuncList = new ArrayList<>();

            // Non-object elements are skipped; parseFunction returns non-null for any non-null
            // object.
            for(int i = 0; i < userFuncArray.length(); i++){
                JSONObject func = userFuncArray.optJSONObject(i);
                if (func != null) {
                    FunctionLaunch launch = parseFunction(func);
                    userFuncList.add(launch);
                }
            }
            mUserFuncStringCache = userFuncString;
        }
        // The region-filtered list becomes the cache, keyed by result.toString(), so the next call
        // reuses it only when the stored text equals that rendering.
        ArrayList<FunctionLaunch> result = FunctionLaunchItem.getInstance(context).filterOrAddWithRegion(userFuncList);
        mUserFuncStringCache = result.toString();
        mUserFuncListCache = result;
        return result;
    }

    /**
     * Build the default user function list from the default ids, up to DEFAULT_SHORTCUT_NUM entries
     */
    public ArrayList<FunctionLaunch> createDefaultUserFuncList(Context context, boolean isCloudControlCrate) {
        // Fetch AllFuncList when defaultList is empty
        if (defaultList.isEmpty()) {
            getAllFuncListFromDb(context, isCloudControlCrate);
        }
        ArrayList<FunctionLaunch> defaultUserList = new ArrayList<>();
        //Add from defaultList
        for (int i = 0; i < defaultList.size(); i++) {
            // Ids that are missing or whose function is not installed are skipped; e.g. eight
            // default ids with two uninstalled yield the first six installed functions in id
            // order.
            FunctionLaunch launch = findFunctionById(context, defaultList.get(i), launchList);
            if (launch!=null) defaultUserList.add(launch);
            //Max num is DEFAULT_SHORTCUT_NUM
            if(defaultUserList.size() == DEFAULT_SHORTCUT_NUM) {
                break;
            }
        }

        PALog.i(TAG, "createDefaultUserFuncList defalutList = " + defaultList + " defaultUserList = " + defaultUserList);
        return defaultUserList;
    }

    /**
     * Linear search over every group for the first installed function with the given id; it
     * returns the instance held in the list, not a copy, and null for an empty id or list.
     */
    public static FunctionLaunch findFunctionById(Context context, String qs_id,
                                                  ArrayList<QuickStartFunctionGroup> ss) {
        if (TextUtils.isEmpty(qs_id) || ss == null || ss.isEmpty()) return null;
        for (QuickStartFunctionGroup group : ss) {
            TreeSet<FunctionLaunch> treeSet = group.getGroupSet();
            for (FunctionLaunch launch : treeSet) {
                if (launch == null) {
                    continue;
                }
                if (TextUtils.equals(qs_id, launch.getId())
                        && launch.isInstalled(context)) {
                    return launch;
                }
            }
        }
        return null;
    }

    public ArrayList<QuickStartFunctionGroup> getAllFuncList(Context context) {
        return getAllFuncList(context, null, false, false, false);
    }

    /**
     * Return a filtered copy of all function groups
     */
    public ArrayList<QuickStartFunctionGroup> getAllFuncList(Context context, List<FunctionLaunch> remove,
                                                             boolean isFilterTotalShortCuts, boolean needFilterUninstall, boolean forceUpdate) {
      synchronized (mLock) {
        ArrayList<QuickStartFunctionGroup> groupList1 = new ArrayList<>();
        ArrayList<QuickStartFunctionGroup> groupList2 = null;

        // Reloads when nothing is loaded, when the loaded data came from the bundled resource, or
        // when forced.
        if (launchList.isEmpty() || !mIsAllFuncFromDb || forceUpdate) {
            getAllFuncListFromDb(context, false);
        }

        // Runs on the shared launchList before cloning, so the twin entries it adds or removes
        // persist for later calls.
        filterXspace(context);

        //deep clone
        for(QuickStartFunctionGroup group : launchList) {
            groupList1.add(group.clone(context));
        }

        if (isFilterTotalShortCuts) {
            groupList1 = filterTotalShortCuts(context, groupList1);
        }
        groupList2 = groupList1;
        List<Integer> needRemove = new ArrayList();
        // Groups whose set is empty or has no comparator are left untouched; every other group is
        // rebuilt without removed functions and its index recorded if nothing is left.
        for(int i = 0; i < groupList2.size(); i ++) {
            QuickStartFunctionGroup gp1 = groupList2.get(i);
            TreeSet<FunctionLaunch> ts1 = gp1.getGroupSet();
            if (ts1 != null && !ts1.isEmpty() && ts1.comparator() != null) {
                FunctionLaunch.FLComparator comparator = new FunctionLaunch.FLComparator(context);

                // Removals are collected in a separate set and applied after the loop, so
                // retainFuncs is not modified while it is iterated.
                TreeSet<FunctionLaunch> needRemoveFuncs = new TreeSet<>(comparator);
                TreeSet<FunctionLaunch> retainFuncs = new TreeSet<>(comparator);
                retainFuncs.addAll(ts1);
                for (FunctionLaunch func : retainFuncs) {
                    if (needFilterUninstall && !func.isInstalled(context)) {
                        needRemoveFuncs.add(func);
                        continue;
                    }

                    if (remove == null || remove.isEmpty()) continue;
                    for (FunctionLaunch r : remove) {
                        // Every entry of remove is compared, so one function matching several
                        // entries is still added only once to the set.
                        if (r.equals(func)) {
                            needRemoveFuncs.add(func);
                        }
                    }
                }
                retainFuncs.removeAll(needRemoveFuncs);
                gp1.setGroupSet(retainFuncs);
                if (retainFuncs.size() == 0) {
                    needRemove.add(i);
                }
            }
        }

        // Indices are removed from highest to lowest so earlier indices stay valid; intValue
        // selects remove(int) rather than remove(Object). E.g. needRemove [1, 3] removes index 3,
        // then 1.
        for (int i = needRemove.size() -1 ; i >= 0; i--) {
            groupList2.remove(needRemove.get(i).intValue());
        }
        return groupList2;
      }
    }

    /**
     * isCloudControl true skips the stored catalog and always parses the bundled resource.
     */
    private void getAllFuncListFromDb(Context context, boolean isCloudControl) {
        String jsonString = null;
        if (!isCloudControl) {
            jsonString = AssistantContentStorage.getInstance(context)
              .queryDecyptedData(SHORTCUTS_SOURCE, "");
        }
        PALog.i(TAG, "getAllFuncListFromDb CACHE jsonString=" + jsonString);
        // Set before the empty check and reset to false only on the bundled-resource path.
        mIsAllFuncFromDb = true;
        if (TextUtils.isEmpty(jsonString)) {
            InputStream inputStream = context.getResources().openRawResource(R.raw.quick_start_picker);
            jsonString = Util.inputStream2String(inputStream);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    PALog.e(TAG, "IOException", e);
                }
            }
            mIsAllFuncFromDb = false;
            PALog.i(TAG, "getAllFuncListFromDb LOCAL jsonString=" + jsonString);
        }
        // Parse errors are logged inside parseAllFuncJsonString, and whatever was parsed before
        // the error stays.
        parseAllFuncJsonString(context, jsonString);
    }

    private void parseAllFuncJsonString(Context context, String jsonString) {
        // Both lists are cleared before parsing, so a failure leaves them empty or partly filled
        // rather than holding older data.
        launchList.clear();
        defaultList.clear();

        try {
          JSONObject root = new JSONObject(jsonString);

          JSONArray data = root.optJSONArray("data");
          if(data != null){
              for(int i = 0; i < data.length(); i++) {
                  JSONObject json = data.optJSONObject(i);
                  QuickStartFunctionGroup qsfg = null;
                  if(json != null){
                      // The group id passed is the index within "data", so a skipped non-object
                      // entry leaves a gap in the ids.
                      qsfg = parseFuncGroup(context, json, i);
                      launchList.add(qsfg);
                  }
              }
          }

          JSONArray defaultData = root.optJSONArray("default");
          if (defaultData != null) {
              for (int i = 0; i < defaultData.length(); i++) {
                  // Missing or empty entries are skipped, so defaultList holds only non-empty ids.
                  String code = defaultData.optString(i);
                  if (!TextUtils.isEmpty(code)) {
                      defaultList.add(code);
                  }
              }
          }
        } catch (Exception e) {
          PALog.e(TAG, "parseAllFuncJsonString", e);
        }
    }

    /**
     * Adds a second-space twin for each function whose package is in the second space and removes
     * the twin for packages that are not, editing launchList groups in place.
     */
    private void filterXspace(Context context) {
        PALog.i(TAG, "filterXspace launchList=" + launchList);
        if(launchList == null || launchList.isEmpty()) {
            return;
        }
        try {
            for (int i = 0; i < launchList.size(); i++) {
                QuickStartFunctionGroup groupData = launchList.get(i);
                if (groupData == null) {
                    continue;
                }
                TreeSet<FunctionLaunch> treeSet = groupData.getGroupSet();
                if (treeSet == null || treeSet.isEmpty() || treeSet.comparator() == null) {
                    continue;
                }
                FunctionLaunch.FLComparator comparator = new FunctionLaunch.FLComparator(context);

                TreeSet<FunctionLaunch> addFuncs = new TreeSet<>(comparator);
                TreeSet<FunctionLaunch> needRemoveFuncs = new TreeSet<>(comparator);
                TreeSet<FunctionLaunch> retainFuncs = new TreeSet<>(comparator);
                retainFuncs.addAll(treeSet);
                for (FunctionLaunch func : retainFuncs) {
                    if (func == null) {
                        continue;
                    }
                    // The twin is a clone with the xspace flag set; contains uses FLComparator, so
                    // whether a twin already exists follows that comparator's ordering.
                    FunctionLaunch xspaceFunc = func.clone();
                    xspaceFunc.setXspace(true);
                    boolean xSpaceExist = retainFuncs.contains(xspaceFunc);

                    // 判断是否在XSpace下
                    if (XSpaceUserHandle.isAppInXSpace(context, func.getPackageName())) {
                        //applications in xSpace need show a icon inside functions
                        if (!xSpaceExist) {
                            addFuncs.add(xspaceFunc);
                        }
                    } else {
                        //applications not in xSpace need remove icon from functions
                        if (xSpaceExist) {
                            needRemoveFuncs.add(xspaceFunc);
                        }
                    }
                }
                // Additions are applied before removals, and each group gets a fresh set built
                // with a new comparator.
                retainFuncs.addAll(addFuncs);
                retainFuncs.removeAll(needRemoveFuncs);
                groupData.setGroupSet(retainFuncs);
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
    }

    /**
     * Remove functions that are not available here, renumber the groups
     * and drop groups whose resources are missing
     */
    private ArrayList<QuickStartFunctionGroup> filterTotalShortCuts(Context context, ArrayList<QuickStartFunctionGroup> groupList) {
        if (groupList == null || groupList.isEmpty()) return groupList;
        int groupId = 0;
        for (QuickStartFunctionGroup groupData : groupList) {
            TreeSet<FunctionLaunch> treeSet = groupData.getGroupSet();
            if (treeSet != null && !treeSet.isEmpty())
            {
                Iterator<FunctionLaunch> itTree = treeSet.iterator();
                while (itTree.hasNext()) {
                    FunctionLaunch launch = itTree.next();
                    // Entries get the current counter before filtering; e.g. groups A kept, B
                    // emptied, C kept give A 0, B 1 and C 1, since B does not advance the counter.
                    launch.setGroupId(groupId);
                    String packageName = launch.getPackageName();

                    // Because && binds tighter than ||, the parent-name check applies only when
                    // isMiAppStoreValid is false, while the wallet package is dropped outside
                    // India or when the store check fails.
                    if (TextUtils.equals(TSM_CLIENT_PACKAGE_NAME, launch.getPackageName())
                            || (!Util.isRussia() && TextUtils.equals(launch.getName(), "yandex_taxi_name"))
                            || TextUtils.equals(launch.getParentName(), "get_apps_parent_title")
                                       && !RecommendUtils.getInstance(context).isMiAppStoreValid()
                            || (TextUtils.equals(packageName, "com.mipay.wallet.in") &&
                                (!Util.isIndia() || !RecommendUtils.getInstance(context).isMiAppStoreValid()))
                            || TextUtils.equals(launch.getName(), "call_a_cab_parent")
                            ) {
                        itTree.remove();
                    }
                }
                // The counter only advances when the group kept at least one entry.
                if (!treeSet.isEmpty()) groupId++;
            }
        }

        // The availability check runs after numbering, so ids are not renumbered for groups
        // removed here.
        if(!groupList.isEmpty()) {
            Iterator<QuickStartFunctionGroup> groupIt = groupList.iterator();
            while (groupIt.hasNext()) {
                if (!checkDataAvailable(context, groupIt.next())) {
                    groupIt.remove();
                }
            }
        }
        return groupList;
    }

    /**
     * Check if string and drawable resource both exist
     */
    private boolean checkDataAvailable(Context context, QuickStartFunctionGroup groupData) {
        if (groupData == null) return false;
        String strTitle = StringUtils.getStringResource(context, groupData.getTitle());
        if(TextUtils.isEmpty(strTitle)) return false;
        TreeSet<FunctionLaunch> treeSet = groupData.getGroupSet();
        if(treeSet != null && !treeSet.isEmpty()){
            for(FunctionLaunch launch : treeSet){
                String strName = StringUtils.getStringResource(context, launch.getName());
                if(TextUtils.isEmpty(strName)
                        || launch.getDrawableId() <= 0) {
                    return false;
                }
            }
        }else{
            return false;
        }
        return true;
    }

    /**
     * Returns null when nothing is stored or the text cannot be parsed.
     */
    public List<SuggestResponse.AppBean> getSuggestApps(Context context) {
      synchronized (mLock) {
        return getSuggestAppsFromDb(context);
      }
    }

    /**
     * Gson yields null for an empty string, and parse errors are logged with null returned.
     */
    private List<SuggestResponse.AppBean> getSuggestAppsFromDb(Context context) {
        String appsString = AssistantContentStorage.getInstance(context)
                .queryDecyptedData(SHORTCUTS_SUGGEST_APPS, "");
        PALog.d(TAG, "getSuggestAppsFromDb suggestApps = " + appsString);
        List<SuggestResponse.AppBean> appList = null;
        try {
            Type type = new TypeToken<ArrayList<SuggestResponse.AppBean>>() {
            }.getType();
            appList = new Gson().fromJson(appsString, type);
        } catch (Exception e) {
            PALog.e(TAG, "getSuggestAppsFromDb", e);
        }
        return appList;
    }

    /**
     * A null context or an empty list writes nothing and returns null, so an older stored list
     * stays in place.
     */
    public String saveSuggestApps(Context context, List<SuggestResponse.AppBean> list) {
        String entries = null;
        if (context != null && list != null && list.size() > 0) {
            entries = new Gson().toJson(list);
            AssistantContentStorage.getInstance(context).insert(SHORTCUTS_SUGGEST_APPS,
                    DB_UNIQUEID, "", System.currentTimeMillis(), entries);
        }
        return entries;
    }

    /**
     * The stored text is ArrayList.toString, the elements' toString joined in brackets, which
     * getUserFuncListFromDb parses as a JSON array; an empty list saves "[]", read back as a
     * deliberately empty list.
     */
    public String saveUserFuncList(Context context, List<FunctionLaunch> list) {
        PALog.i(TAG, "saveUserFuncList entries=" + list);
        String entries = null;
        if (context != null && list != null) {
            entries = list.toString();
            AssistantContentStorage.getInstance(context).insert(SHORTCUTS_USER,
                    DB_UNIQUEID, "", System.currentTimeMillis(), entries);
        }
        return entries;
    }

    /**
     * Builds one group from a "title" string and an "array" of functions; when "array" is missing
     * the group set is never set.
     */
    public static QuickStartFunctionGroup parseFuncGroup(Context context, JSONObject json, int ii){
        QuickStartFunctionGroup groupData = new QuickStartFunctionGroup();
        groupData.setTitle(json.optString("title"));

        FunctionLaunch.FLComparator comparator = new FunctionLaunch.FLComparator(context);
        // The set is ordered by FLComparator, and functions it finds equal are dropped as
        // duplicates.
        TreeSet<FunctionLaunch> items = new TreeSet<FunctionLaunch>(comparator);
        JSONArray array = json.optJSONArray("array");
        if (array != null) {
            for (int j = 0; j < array.length(); j++){
                JSONObject fs = array.optJSONObject(j);
                if(fs != null){
                    FunctionLaunch launch = parseFunction(fs);
                    // Relative class names are expanded with the package, e.g. package "com.a" and
                    // class ".Main" become "com.a.Main".
                    if(!TextUtils.isEmpty(launch.getClassName())
                            && launch.getClassName().startsWith(".")){
                        launch.setClassName(launch.getPackageName() + launch.getClassName());
                    }
                    launch.setGroupId(ii); //group id is the index of the group in the json data
                    items.add(launch);
                }
            }
            groupData.setGroupSet(items);
        }
        return groupData;
    }

    /**
     * Returns null for text that is not a valid JSON object.
     */
    public static FunctionLaunch parseFunction(String item) {
       try {
           return  parseFunction(new JSONObject(item));
       } catch(Exception e) {
           PALog.e(TAG, "parseFunction", e);
       }
       return null;
    }

    /**
     * Missing keys give empty strings, groupId 0 and isXspace false; the drawable id is looked up
     * from drawableName by ImageUtil.getDrawableResId.
     */
    public static FunctionLaunch parseFunction(JSONObject json) {
        if (json == null) {
            return null;
        }
        FunctionLaunch launch = new FunctionLaunch();
        launch.setId(json.optString("id"));
        launch.setGroupId(json.optInt("groupId"));
        launch.setName(json.optString("name"));
        launch.setParentName(json.optString("parentName"));
        launch.setPackageName(json.optString("packageName"));
        launch.setClassName(json.optString("className"));
        launch.setActionName(json.optString("actionName"));
        launch.setUri(json.optString("uri"));
        String iconName = json.optString("drawableName");
        int iconId = ImageUtil.getDrawableResId(iconName);
        launch.setDrawableName(iconName);
        launch.setDrawableId(iconId);
        launch.setXspace(json.optBoolean("isXspace"));;

        return launch;
    }

    /**
     * Returns the package names of hotseat items, or null on a null context, unavailable provider,
     * empty result or error.
     */
    public List<String> getLauncherDock(Context context) {
      if (context == null) {
        return null;
      }

      ContentProviderClient client = null;
      Cursor cursor = null;
      try {
        client = context.getContentResolver().acquireContentProviderClient(LAUNCHER_FAVORITES_URI);
        if (client == null) {
          return null;
        }
        // The selection argument is the hotseat container number as a string, and "" is passed as
        // the sort order.
        cursor = client.query(LAUNCHER_FAVORITES_URI,
                                new String[]{LAUNCHER_ICON_PACKAGE},
                                LAUNCHER_CONTAINER + " = ?",
                                new String[]{Integer.toString(LAUNCHER_CONTAINER_HOTSEATS)},
                                "");
        // An empty cursor returns null rather than an empty list.
        if (cursor != null && cursor.getCount() > 0) {
          List<String> list = new ArrayList<>();
          while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex(LAUNCHER_ICON_PACKAGE)));
          }
          return list;
        }
      } catch (Exception e) {
        PALog.e(TAG, "getLauncherDock", e);
      } finally {
        // Runs on every exit, including the early returns, so the cursor and client are always
        // closed.
        IOUtils.closeQuietly(cursor);
        IOUtils.closeProviderClientQuietly(client);
      }
      return null;
    }

    /*
     * Split the old user function list into functions kept as shortcuts and apps kept by package name,
     * then pad the shortcuts with default functions up to DEFAULT_SHORTCUT_NUM
     */
    public InheritShortCuts inheritOldVersionData(Context context, List<FunctionLaunch> oldUserFuncList){
        if (oldUserFuncList == null || oldUserFuncList.size() == 0) {
            return null;
        }
        PALog.d(TAG, "inheritOldVersionData oldUserFuncList size = " + oldUserFuncList.size());
        InheritShortCuts inheritShortCuts = new InheritShortCuts();

        List<FunctionLaunch> inheritFuncList = new ArrayList<>();
        // Up to DEFAULT_SHORTCUT_NUM entries are kept as they are, apps included, and no inherited
        // app list is set.
        if (oldUserFuncList.size() <= DEFAULT_SHORTCUT_NUM) {
            inheritFuncList.addAll(oldUserFuncList);

        } else {
            ArrayList<FunctionLaunch> oldFuncList = new ArrayList<>();
            ArrayList<FunctionLaunch> oldAppList = new ArrayList<>();
            for (int i = 0; i < oldUserFuncList.size(); i++) {
                FunctionLaunch funcData = oldUserFuncList.get(i);
                if (funcData.isApplication()) {
                    oldAppList.add(funcData);
                    continue;
                }
                oldFuncList.add(funcData);
            }
            PALog.d(TAG, "inheritOldVersionData oldFuncList size = " + oldFuncList.size() + " oldAppList size = " + oldAppList.size());

            int i = 0;
            for (; i < Math.min(oldFuncList.size(), DEFAULT_SHORTCUT_NUM); i++) {
                inheritFuncList.add(oldFuncList.get(i));
            }

            // Apps move into free shortcut places only when there are strictly more than
            // DEFAULT_SHORTCUT_NUM apps, taken from the front of the list.
            if (inheritFuncList.size() < DEFAULT_SHORTCUT_NUM && oldAppList.size() > DEFAULT_SHORTCUT_NUM) {
                int leftFuncPlaceSize = DEFAULT_SHORTCUT_NUM - inheritFuncList.size();
                for (int ii = 0; ii < leftFuncPlaceSize; ii++) {
                    FunctionLaunch func = oldAppList.remove(0);
                    inheritFuncList.add(func);
                }
            }

            if (oldAppList.size() != 0) {
                PALog.d(TAG, "inheritOldVersionData oldAppList = " + new Gson().toJson(oldAppList));
                List<String> oldAppPkgs = new ArrayList<>();
                for (FunctionLaunch func : oldAppList) {
                    oldAppPkgs.add(func.getPackageName());
                }
                inheritShortCuts.setInheritApps(oldAppPkgs);
            }
        }

        int inheritFuncSize = inheritFuncList.size();
        PALog.d(TAG, "inheritOldVersionData before padding inheritFuncList = " + inheritFuncList);
        if (inheritFuncSize < DEFAULT_SHORTCUT_NUM) {
            // Padding uses the cloud-control flag, so if defaultList is empty the catalog is
            // reloaded from the bundled resource, replacing launchList; the list can stay shorter
            // than the cap when defaults run out.
            List<FunctionLaunch> newDefaultFuncList = createDefaultUserFuncList(context, true);
            for (FunctionLaunch func : newDefaultFuncList) {
                if (inheritFuncList.size() == DEFAULT_SHORTCUT_NUM) {
                    break;
                }
                // contains uses FunctionLaunch.equals, so a default already inherited is not added
                // twice.
                if (!inheritFuncList.contains(func)) {
                    inheritFuncList.add(func);
                }
            }
        }
        PALog.d(TAG, "inheritOldVersionData after padding inheritFuncList = " + inheritFuncList);

        inheritShortCuts.setInheritFuncs(inheritFuncList);
        return inheritShortCuts;
    }

    public static void sendUpdateBroadcast(Context context) {
        sendUpdateBroadcast(context, false);
    }

    /**
     * All update broadcasts share the action and isFromShortCutSetting; isFromShortCutCloudControl
     * is added only when the flag is true.
     */
    public static void sendUpdateBroadcast(Context context, boolean isFromCloudControl) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("isFromShortCutSetting", true);
        if (isFromCloudControl) {
            intent.putExtra("isFromShortCutCloudControl", true);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Adds isFromAppSuggestSetting so receivers can tell an app-suggestion change apart.
     */
    public static void sendAppSuggestUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("isFromShortCutSetting", true);
        intent.putExtra("isFromAppSuggestSetting", true);
        context.sendBroadcast(intent);
    }

    /**
     * Adds isFromMiotDeviceSetting to mark a device-setting change.
     */
    public static void sendMiotDeviceUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("isFromShortCutSetting", true);
        intent.putExtra("isFromMiotDeviceSetting", true);
        context.sendBroadcast(intent);
    }

    /**
     * Adds isFromQuickAppSetting to mark a quick-app change.
     */
    public static void sendQuickAppUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("isFromShortCutSetting", true);
        intent.putExtra("isFromQuickAppSetting", true);
        context.sendBroadcast(intent);
    }

    /**
     * Clearing only the key is enough, since the cache check needs a non-empty key and the next
     * read re-parses and refills both fields.
     */
    public void clearFunListCache() {
        mUserFuncStringCache = null;
    }
}
