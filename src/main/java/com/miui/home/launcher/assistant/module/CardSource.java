/*
 * Describes one assistant card: its id, layout and icon resources, view class, preference key,
 * reload flag and a first-report flag, with copy constructors for making variants.
 */
package com.miui.home.launcher.assistant.module;

public class CardSource {

    int id;
    int resId;
    int rankid;
    int drawableId;
    String prefKey;
    boolean isReLoad = false;
    /**
     * Starts true on every new instance, copies included, because no constructor copies it. Only
     * setIsfirstReportFlag changes it.
     */
    boolean isfirstReportFlag = true;
    Class<?> viewClass;

    public CardSource(int id, int resId, int drawableId, Class<?> viewClass, String prefKey,boolean isReLoad) {
        this.id = id;
        this.resId = resId;
        this.prefKey = prefKey;
        this.isReLoad = isReLoad;
        this.viewClass = viewClass;
        this.drawableId = drawableId;
    }

    public CardSource(CardSource source) {
        // Copies id, layout, icon, view class, key and reload flag into a separate object, so
        // setters called on one afterwards leave the other unchanged.
        this(source.id, source.resId, source.drawableId, source.viewClass, source.prefKey, source.isReLoad);
    }

    public CardSource(CardSource source, boolean isReLoad) {
        // The reload flag is the OR of the source's flag and the argument, so this can only turn
        // it on. true|false and false|true both give true, and only false|false gives false.
        this(source.id, source.resId, source.drawableId, source.viewClass, source.prefKey, source.isReLoad | isReLoad);
    }

    public void setCardId(int id) {
        this.id = id;
    }

    public int getCardId() {
        return this.id;
    }

    public void setViewClass(Class<?> viewClass) {
        this.viewClass = viewClass;
    }

    public Class<?> getViewClass() {
        return viewClass;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public void setPrefKey(String prefKey) {
        this.prefKey = prefKey;
    }

    public String getPrefKey() {
        return this.prefKey;
    }

    public void setReLoad(boolean isReLoad) {
        this.isReLoad = isReLoad;
    }

    public boolean getReLoad() {
        return this.isReLoad;
    }

    public void setIsfirstReportFlag(boolean isfirstReportFlag) {
        this.isfirstReportFlag = isfirstReportFlag;
    }

    public boolean getIsfirstReportFlag() {
        return this.isfirstReportFlag;
    }

    public int getDrawableId() {
        return drawableId;
    }

    @Override
    public String toString() {
        return "CardSource{" +
                "prefKey='" + prefKey + '\'' +
                ", isfirstReportFlag=" + isfirstReportFlag +
                ", id=" + id +
                ", resId=" + resId +
                ", drawableId=" + drawableId +
                ", viewClass=" + viewClass +
                ", isReLoad=" + isReLoad +
                ", rankid=" + rankid +
                '}';
    }
}
