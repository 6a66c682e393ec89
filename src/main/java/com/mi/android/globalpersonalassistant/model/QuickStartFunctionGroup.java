/*
 * Groups quick-start launch entries under a package name or title, with a level that orders the
 * groups. compareTo sorts groups by level, then installed first, then by title and package name.
 * isInstalled and getGroupDrawable special-case a few fixed package names and titles.
 * clone(Context) rebuilds the group set as a TreeSet ordered by FunctionLaunch.FLComparator.
 */
package com.mi.android.globalpersonalassistant.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.util.Util;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

public class QuickStartFunctionGroup implements Serializable, Comparable<QuickStartFunctionGroup> {
    public static final String PACKAGENAME_ALIPAH_SDK_FORMI = "com.alipay.sdk.formi";
    public static final String PACKAGENAME_CLOCK = "com.android.deskclock";
    public static final String PACKAGENAME_RECORD = "com.android.soundrecorder";
    public static final String CALL_TAB_TITLE = "call_a_cab_name";
    private String packageName;
    private String title;
    private ArrayList<FunctionLaunch> array;
    /**
     * Sorted set of entries. clone(Context) rebuilds it with FLComparator, so its order and
     * duplicate removal follow that comparator.
     */
    private TreeSet<FunctionLaunch> mGroupSet;
    private int level;


    public TreeSet<FunctionLaunch> getGroupSet() {
        return mGroupSet;
    }

    public void setGroupSet(TreeSet<FunctionLaunch> groupSet) {
        mGroupSet = groupSet;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<FunctionLaunch> getArray() {
        return array;
    }

    public void setArray(ArrayList<FunctionLaunch> array) {
        this.array = array;
    }

    /**
     * A group with no package name counts as an app list, whatever its title or entries.
     */
    public boolean isAppList() {
        return TextUtils.isEmpty(getPackageName());
    }

    /**
     * The Alipay SDK package and the cab title count as installed without a lookup. Every other
     * group is checked through the application context.
     */
    public boolean isInstalled() {
        if (TextUtils.equals(PACKAGENAME_ALIPAH_SDK_FORMI, getPackageName())) {
            return true;
        }
        if (TextUtils.equals(CALL_TAB_TITLE, getTitle())) {
            return true;
        }
        return Util.isInstalled(Application.getAppContext(), getPackageName());
    }

    public boolean isSettingShow() {
        if (TextUtils.equals(PACKAGENAME_ALIPAH_SDK_FORMI, getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Returns null without a context. Known packages and titles map to bundled drawables through
     * ImageUtil, checked in order. Any other group falls back to the app icon for its package
     * name.
     */
    public Drawable getGroupDrawable(Context context) {
        if (context == null) {
            return null;
        }
        if (TextUtils.equals(PACKAGENAME_ALIPAH_SDK_FORMI, getPackageName())) {
            return ImageUtil.getThemeStyleFromId(context, R.drawable.alipay_head);
        }
        if (TextUtils.equals(PACKAGENAME_CLOCK, getPackageName())) {
            return ImageUtil.getThemeStyleFromId(context, R.drawable.clock_alarm);
        }
        if (TextUtils.equals(PACKAGENAME_RECORD, getPackageName())) {
            return ImageUtil.getThemeStyleFromId(context, R.drawable.record_record);
        }
        if (TextUtils.equals(CALL_TAB_TITLE, getTitle())) {
            return ImageUtil.getThemeStyleFromId(context, R.drawable.icon_ola_fyp);
        }
        if (TextUtils.equals("yandex_taxi_parent", getTitle())) {
            return ImageUtil.getThemeStyleFromId(context, R.drawable.icon_yandex_taxi);
        }
        return Util.getAppIcon(context, getPackageName());
    }

    @Override
    public int compareTo(QuickStartFunctionGroup another) {
        if (getLevel() != another.getLevel()) {
            // Lower levels sort first: level 1 against level 3 gives -2.
            return level - another.level;
        }
        boolean equal = this.isInstalled() == another.isInstalled();
        if (!equal) {
            return this.isInstalled() ? -1 : 1;
        }
        boolean thisEmpty = TextUtils.isEmpty(this.getTitle());
        boolean anotherEmpty = TextUtils.isEmpty(another.getTitle());
        if (!thisEmpty && !anotherEmpty) {
            // Titles compare with the default locale's Collator only when both are non-empty.
            return Collator.getInstance(Locale.getDefault()).compare(this.getTitle(), another.getTitle());
        }
        if (thisEmpty != anotherEmpty) {
            // A group with an empty title sorts before one with a title.
            return thisEmpty ? -1 : 1;
        }
        // Reached only when both titles are empty. String.valueOf turns a null package name into
        // the text null, so the comparison never dereferences null.
        return String.valueOf(getPackageName()).compareTo(String.valueOf(another.getPackageName()));
    }

    /**
     * The copy carries only the title and group set; package name, level and array keep their
     * defaults. Each entry is cloned into a new TreeSet ordered by FLComparator with the given
     * context, so entries that comparator ranks equal collapse to one. A null set stays null.
     */
    public QuickStartFunctionGroup clone(Context context) {
        QuickStartFunctionGroup newGroup = new QuickStartFunctionGroup();
        newGroup.setTitle(this.title);
        if (this.mGroupSet == null) {
            newGroup.setGroupSet(this.mGroupSet);
        } else {
            FunctionLaunch.FLComparator comparator = new FunctionLaunch.FLComparator(context);
            TreeSet<FunctionLaunch> treeSet = new TreeSet<>(comparator);
            for (FunctionLaunch item :
                    this.mGroupSet) {
                treeSet.add(item.clone());
            }
            newGroup.setGroupSet(treeSet);
        }
        return newGroup;
    }
}
