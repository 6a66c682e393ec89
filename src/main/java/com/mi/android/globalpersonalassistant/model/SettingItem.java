/*
 * Holds one settings card: resource ids for its title, two texts and three images, an optional
 * package name, its preference key and flags, plus an icon URL and a title string that only
 * setters fill. It is Parcelable so it can be passed between Android components. Parcel reads
 * fields back in sequence, so writeToParcel and the Parcel constructor must handle the same fields
 * in the same order and with the same types. Any new field has to be added at the matching
 * position in both.
 */
package com.mi.android.globalpersonalassistant.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingItem implements Parcelable {

    /**
     * Within this class only FIELD_PREFKEY is used, as the key name in toString.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_PACKAGENAME = "packageName";
    public static final String FIELD_PREFKEY = "prefKey";

    /**
     * Has no setter. For cards built by SettingCardManager it is the CARD_SOURCE_ID ordinal, which
     * getSettingItemById and the fallback sort use.
     */
    int id;
    private int resTitleId;
    private int resContentId;
    private int resContentDetailId;
    private String packageName;
    /**
     * No constructor sets this field, so it stays false until setDisable is called or a parcel
     * carries it.
     */
    private boolean isDisable;
    private String prefKey;
    private boolean privApp;
    private int resListIconId = 0;
    private int resImageId;
    private int resIconId;
    private boolean hasSettingDetailPage;

    /**
     * No constructor sets these two fields, so they are null until their setters run.
     * Parcel.writeString and readString carry null through unchanged.
     */
    private String iconUrl;
    private String titleStr;

    public SettingItem(int id, String packageName,
                           int resTitleId, int resContentId,
                           int resContentDetailId,
                           String prefKey, boolean privApp,int listIconId,int resImageId,int resIconId
    ) {
        // Shorthand that defaults hasSettingDetailPage to true.
        this(id, packageName, resTitleId, resContentId, resContentDetailId, prefKey,
                privApp, listIconId, resImageId, resIconId, true);
    }

    public SettingItem(int id, String packageName,
                       int resTitleId, int resContentId,
                       int resContentDetailId,
                       String prefKey, boolean privApp,int listIconId,int resImageId,int resIconId, boolean hasSettingDetailPage) {
        this.id = id;
        this.resTitleId = resTitleId;
        this.resContentId = resContentId;
        this.resContentDetailId = resContentDetailId;
        this.resImageId = resImageId;
        this.packageName = packageName;
        this.prefKey = prefKey;
        this.privApp = privApp;
        this.resIconId = resIconId;
        this.resListIconId = listIconId;
        this.hasSettingDetailPage = hasSettingDetailPage;
    }

    public boolean hasSettingDetailPage() {
        return hasSettingDetailPage;
    }

    public void setHasSettingDetailPage(boolean hasSettingDetailPage) {
        this.hasSettingDetailPage = hasSettingDetailPage;
    }

    public int getListIconId(){
        return resListIconId;
    }

    public void setResListIconId(int id) {this.resListIconId = id;}

    public int getResIconId(){
        return resIconId;
    }

    public void setResIconId(int resIconId) {
        this.resIconId = resIconId;
    }

    public int getTitleId() {
        return resTitleId;
    }

    public int getContentId() {
        return resContentId;
    }

    public int getResContentDetailId(){return resContentDetailId;}

    /**
     * Returns resImageId, the brief image passed as resImageId to the constructor.
     */
    public int getDetailBriefImage(){
        return resImageId;
    }

    public void setDetailBriefImage(int detailBriefImage){this.resImageId = detailBriefImage;}

    public boolean getDisable() {
        return isDisable;
    }

    public void setDisable(boolean disable) {
        isDisable = disable;
    }

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPrefKey() {
        return prefKey;
    }

    public boolean isPrivApp() {
        return privApp;
    }

    public void setPrefKey(String prefKey) {
        this.prefKey = prefKey;
    }

    @Override
    public String toString(){
        // Produces a JSON-style object holding only the key, for example {"prefKey":"key_stock"}.
        return "{\"" + FIELD_PREFKEY + "\":\"" + prefKey + "\"}";
    }


    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. Each boolean comes back
     * from one byte, where any non-zero value means true.
     */
    protected SettingItem(Parcel in) {
        id = in.readInt();
        resTitleId = in.readInt();
        resContentId = in.readInt();
        resContentDetailId = in.readInt();
        resImageId = in.readInt();
        resIconId = in.readInt();
        packageName = in.readString();
        isDisable = in.readByte() != 0;
        prefKey = in.readString();
        privApp = in.readByte() != 0;
        resListIconId = in.readInt();
        hasSettingDetailPage = in.readByte() != 0;
        iconUrl = in.readString();
        titleStr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(resTitleId);
        dest.writeInt(resContentId);
        dest.writeInt(resContentDetailId);
        dest.writeInt(resImageId);
        dest.writeInt(resIconId);
        dest.writeString(packageName);
        // Booleans are written as a single byte, 1 or 0, to match the readByte() != 0 reads in the
        // Parcel constructor.
        dest.writeByte((byte) (isDisable ? 1 : 0));
        dest.writeString(prefKey);
        dest.writeByte((byte) (privApp ? 1 : 0));
        dest.writeInt(resListIconId);
        dest.writeByte((byte) (hasSettingDetailPage ? 1 : 0));
        dest.writeString(iconUrl);
        dest.writeString(titleStr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a parcel. newArray
     * supplies typed arrays when a parcel holds several SettingItems.
     */
    public static final Creator<SettingItem> CREATOR = new Creator<SettingItem>() {
        @Override
        public SettingItem createFromParcel(Parcel in) {
            return new SettingItem(in);
        }

        @Override
        public SettingItem[] newArray(int size) {
            return new SettingItem[size];
        }
    };
}
