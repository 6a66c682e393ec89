/*
 * Holds one group of quick-start functions under a title, with a package, a level and its function
 * list. It defines the order groups sort in: level first, then installed before uninstalled, then
 * title.
 */
package com.miui.home.launcher.assistant.module;

import android.content.Context;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.util.Util;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

public class QuickStartFunctionGroup implements Comparable<QuickStartFunctionGroup> {
    private int level; // 0最高
    private String packageName;
    private String title;
    private ArrayList<FunctionLaunch> array;
    private Context mContext;

    public QuickStartFunctionGroup(Context mContext){
       this.mContext = mContext;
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
     * True when packageName is null or empty.
     */
    public boolean isAppList() {
        return TextUtils.isEmpty(getPackageName());
    }

    public boolean isInstalled() {
       return Util.isInstalled(mContext, getPackageName());
    }

    /**
     * Example: levels 0 and 2 return -2, so the level-0 group sorts first. At equal levels, each
     * comparison calls isInstalled on both sides, which queries Util again every time. Titles are
     * then compared with the default locale's Collator.
     */
    @Override
    public int compareTo(QuickStartFunctionGroup o) {
        if (this.getLevel() != o.getLevel()) {
            return this.level - o.level;
        }

        if (this.isInstalled() != o.isInstalled()) {
            if (this.isInstalled()) {
                return -1;
            }
            return 1;
        }

        if (!TextUtils.isEmpty(getTitle()) && !TextUtils.isEmpty(o.getTitle())) {
            return Collator.getInstance(Locale.getDefault()).compare(this.getTitle(), o.getTitle());
        }
        // When either title is empty, empty titles are placed before non-empty ones.
        return Boolean.compare(!TextUtils.isEmpty(getTitle()), !TextUtils.isEmpty(o.getTitle()));
    }
}
