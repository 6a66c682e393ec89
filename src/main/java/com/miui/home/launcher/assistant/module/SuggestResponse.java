/*
 * Holds a suggestion result made of two lists: suggested apps and per-category preference data.
 * AppBean also carries a static list of five default packages that share one category label.
 * AppBean equality depends only on the package name, so list lookups such as contains match
 * defaults and suggestions by package alone.
 */
package com.miui.home.launcher.assistant.module;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestResponse {

    /**
     * Null until setAppList is called; the class creates no empty list itself.
     */
    private List<AppBean> appList;
    private List<FavorBean> favorList;

    public List<AppBean> getAppList() {
        return appList;
    }

    public void setAppList(List<AppBean> appList) {
        this.appList = appList;
    }

    public List<FavorBean> getFavorList() {
        return favorList;
    }

    public void setFavorList(List<FavorBean> favorList) {
        this.favorList = favorList;
    }

    /**
     * Per-category data: a user score and a count for that category.
     */
    public static class FavorBean {

        private String category;
        private double userScore;
        private int suggestNum;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public double getUserScore() {
            return userScore;
        }

        public void setUserScore(double userScore) {
            this.userScore = userScore;
        }

        public int getSuggestNum() {
            return suggestNum;
        }

        public void setSuggestNum(int suggestNum) {
            this.suggestNum = suggestNum;
        }
    }

    public static class AppBean {
        /**
         * Public, static and mutable, filled once at class load with five packages that share
         * DEFAULT_CATEGORY.
         */
        public static List<AppBean> DEFAULT = new ArrayList<>();
        public static String DEFAULT_CATEGORY = "系统默认应用";

        static {
            DEFAULT.add(new AppBean("com.xiaomi.gamecenter", DEFAULT_CATEGORY));
            DEFAULT.add(new AppBean("com.xiaomi.market", DEFAULT_CATEGORY));
            DEFAULT.add(new AppBean("com.miui.video", DEFAULT_CATEGORY));
            DEFAULT.add(new AppBean("com.miui.securitycenter", DEFAULT_CATEGORY));
            DEFAULT.add(new AppBean("com.miui.player", DEFAULT_CATEGORY));

        }

        private String packageName;
        private String appName;
        private String category;
        /**
         * Set only through setRecentInstalled; it has no effect on equals.
         */
        private boolean isRecentInstalled; //是否为最近安装
        private double appScore; //推荐分
        private ExtraBean extra;

        public AppBean() {
        }

        public AppBean(String packageName) {
            this.packageName = packageName;
        }

        public AppBean(String packageName, String category) {
            this.packageName = packageName;
            this.category = category;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public double getAppScore() {
            return appScore;
        }

        public void setAppScore(double appScore) {
            this.appScore = appScore;
        }

        public ExtraBean getExtra() {
            return extra;
        }

        public void setExtra(ExtraBean extra) {
            this.extra = extra;
        }

        public boolean isRecentInstalled() {
            return isRecentInstalled;
        }

        public void setRecentInstalled(boolean recentInstalled) {
            isRecentInstalled = recentInstalled;
        }

        /**
         * Compares packageName only, with TextUtils.equals, so two null package names are equal.
         * Name, category and score do not matter: new AppBean("com.miui.video") equals the default
         * entry for that package.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof AppBean) {
                return TextUtils.equals(this.packageName, ((AppBean) obj).getPackageName());
            }
            return false;
        }

        /**
         * Has no fields, so any extra data in a response is not kept here.
         */
        public static class ExtraBean {
        }
    }
}
