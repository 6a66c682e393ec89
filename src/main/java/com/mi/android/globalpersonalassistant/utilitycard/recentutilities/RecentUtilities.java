/*
 * Keeps one process-wide list of up to four recently used utility entries, ordered oldest to
 * newest, and delivers it newest first to a single static listener as a titled CategoryList.
 * addCategory records a use. getCategoryList either pushes the in-memory list at once or, when it
 * is empty, loads the last saved list from Cache on a background thread, merges in-memory
 * additions on top, then pushes the result. saveRecentUtilitiesInCache writes the list as JSON,
 * and changes to the list and the JSON snapshot are made under the instance lock.
 */
package com.mi.android.globalpersonalassistant.utilitycard.recentutilities;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.utilitycard.pojo.Category;
import com.mi.android.globalpersonalassistant.utilitycard.pojo.subscreen.CategoryList;
import com.miui.home.launcher.assistant.module.ThreadDispatcher;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecentUtilities {

    public static final String TITLE = "Recently used";
    public static final String ICON = "drawable://";

    private static final String TAG = "RecentUtilities";
    private static final String KEY_RECENT_UTILITIES = "recent_utilities";
    // max recently used entries kept
    private static final int MAX_RECENT_ENTRIES = 4;

    /**
     * volatile only makes the reference swap in fetchRecentUtilitiesFromCache visible to other
     * threads. addCategory, the cache save and the cache merge hold this object's lock.
     */
    private volatile LinkedList<Category> mUsedCategories = new LinkedList<>();

    private CategoryList mCategoryList;

    private static volatile RecentUtilities sInstance;

    /**
     * Static and shared by all callers, and setListener replaces it. While it is null, no list is
     * delivered and no cache load starts.
     */
    private static UpdateRecentUtilities mListener;

    public interface UpdateRecentUtilities {
        void updateRecentUtilities(CategoryList categoryList);
    }

    private RecentUtilities() {
        mCategoryList = new CategoryList();
        mCategoryList.setTitle(TITLE);
        mCategoryList.setUrl_icon(ICON);
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible before
     * other threads skip the lock.
     */
    public static RecentUtilities getInstance() {
        if (sInstance == null) {
            synchronized (RecentUtilities.class) {
                if (sInstance == null) {
                    sInstance = new RecentUtilities();
                }
            }
        }
        return sInstance;
    }

    public void setIconRes(int resId) {
        mCategoryList.setUrl_icon("drawable://" + resId);
    }

    public static void setListener(UpdateRecentUtilities listener) {
        mListener = listener;
    }

    /**
     * Returns the shared mCategoryList at once. When the load goes to the background, its items
     * may not be set yet, and the listener later receives the real result, or null if nothing was
     * cached.
     */
    public CategoryList getCategoryList(Context context) {
        List<Category> recentCategoryList = getAllRecentlyUsedCategories();
        if (recentCategoryList != null && recentCategoryList.size() > 0) {
            createAndSendCategoryList(recentCategoryList);
        } else {
            fetchRecentUtilitiesFromCache(context);
        }
        return mCategoryList;
    }

    /**
     * The oldest entry sits at the head and the newest at the tail. With A,B,C,D held, adding E
     * drops A, giving B,C,D,E. Adding B again first removes the old B, giving C,D,E, then appends
     * it: C,D,E,B.
     */
    public synchronized void addCategory(Category category) {
        // if already present, re-order it...
        PALog.d(TAG, "<<recent>> addCategory");
        Category c = isCategoryPresent(category);
        if (c != null) {
            removeCategory(c);
        }
        if (mUsedCategories.size() == MAX_RECENT_ENTRIES) {
            mUsedCategories.removeFirst();
        }
        mUsedCategories.add(category);
    }

    /**
     * Walks from the fourth entry, or the last one if there are fewer, back to the head, so the
     * result is newest first. With A,B held, max is 1 and the list is B,A; with none, max is -1
     * and the list is empty.
     */
    private List<Category> getAllRecentlyUsedCategories() {
        List<Category> list = new ArrayList<>();

        int max = MAX_RECENT_ENTRIES - 1;
        if (MAX_RECENT_ENTRIES > mUsedCategories.size()) {
            max = mUsedCategories.size()-1;
        }

        for (int i = max; i >= 0; i--) {
            list.add(mUsedCategories.get(i));
        }
        return list;
    }

    private void createAndSendCategoryList(List<Category> recentCategoryList) {
        PALog.d(TAG, "<<recent>> createAndSendCategoryList called");
        if (mListener == null) {
            return;
        }
        // The items are rebuilt from mUsedCategories rather than taken from the argument, whose
        // only use here is the emptiness check.
        if (recentCategoryList.size() == 0) {
            mListener.updateRecentUtilities(null);
        } else {
            mCategoryList.setCategory_list_items(getAllRecentlyUsedCategories());
            mListener.updateRecentUtilities(mCategoryList);
        }
    }

    private void removeCategory(Category category) {
        mUsedCategories.remove(category);
    }

    /**
     * Matches by exact, case-sensitive title, not by identity or id.
     */
    private Category isCategoryPresent(Category category) {
        for (int i = 0; i < mUsedCategories.size(); i++) {
            Category c = mUsedCategories.get(i);
            if (category.getTitle().equals(c.getTitle())) {
                return c;
            }
        }
        return null;
    }

    public void saveRecentUtilitiesInCache(Context context) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                Type type = new TypeToken<LinkedList<Category>>(){}.getType();
                String json;
                // The snapshot is taken when the task runs, not when save is called, so uses added
                // in between are included.
                synchronized (RecentUtilities.this) {
                    json = new Gson().toJson(mUsedCategories, type);
                }
                Cache.put(context.getApplicationContext(), KEY_RECENT_UTILITIES, json);
            }
        });
    }

    private void fetchRecentUtilitiesFromCache(final Context context) {
        PALog.d(TAG, "<<recent>> fetch called");
        if (mListener == null) {
            return;
        }

        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                String json = Cache.getString(context.getApplicationContext(), KEY_RECENT_UTILITIES, null);
                // With no saved list, the listener is told there is nothing to show.
                if (json==null) {
                    if (mListener!=null) {
                        mListener.updateRecentUtilities(null);
                    }
                    return;
                }
                PALog.d(TAG, "<<recent>> fetch - data present in cache");
                // The TypeToken keeps the element type that erasure drops, so Gson rebuilds each
                // entry as a Category rather than a map.
                Type type = new TypeToken<LinkedList<Category>>(){}.getType();
                // Takes the cached list and re-adds any entries made while it was being read.
                LinkedList<Category> cached = new Gson().fromJson(json, type);
                synchronized (RecentUtilities.this) {
                    // Entries added while the cache was read are replayed through addCategory onto
                    // the cached list. They end up newest, replace any cached entry with the same
                    // title, and push out the oldest past four. addCategory locks the same object,
                    // which this thread already holds, so the nested call does not block.
                    LinkedList<Category> added = mUsedCategories;
                    mUsedCategories = cached;
                    for (Category c : added) {
                        addCategory(c);
                    }
                }
                // Delivery happens on the background thread after the lock is released.
                List<Category> list = getAllRecentlyUsedCategories();
                createAndSendCategoryList(list);
            }
        });
    }
}
