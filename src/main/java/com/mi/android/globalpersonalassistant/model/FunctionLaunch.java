/*
 * Describes one quick-start launch entry: its target package, class, action or uri, a display name
 * and parent name, an icon, and whether it belongs to the Xspace profile. createObject builds
 * entries from JSON, Parcelable carries them between components, and clone copies them. Install
 * checks decide whether an entry counts as available. FLComparator uses them to put installed
 * entries first, then orders by parent name, Xspace flag and name. equals and hashCode rest only
 * on id, Xspace flag, package and class.
 */
package com.mi.android.globalpersonalassistant.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.Application;
import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.mi.android.globalpersonalassistant.util.StringUtils;
import com.mi.android.globalpersonalassistant.util.Util;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONObject;

public class FunctionLaunch implements Parcelable {
    public static final String FIELD_ID = "id";
    public static final String FIELD_URI = "uri";
    public static final String FIELD_GROUP_ID = "groupId";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_PARENTNAME = "parentName";
    public static final String FIELD_PACKAGENAME = "packageName";
    public static final String FIELD_CLASSNAME = "className";
    public static final String FIELD_DRAWABLEID = "drawableId";
    public static final String FIELD_DRAWABLENAME = "drawableName";
    public static final String FIELD_ACTIONNAME = "actionName";
    public static final String FIELD_ISXSPACE = "isXspace";
    /**
     * Same key string as FIELD_DRAWABLENAME. Likewise FIELD_PACKAGE_NAME and FIELD_IS_X_SPACE
     * repeat FIELD_PACKAGENAME and FIELD_ISXSPACE, so either name reads the same JSON field.
     */
    public static final String FIELD_DRAWABLE_NAME = "drawableName";
    public static final String FIELD_PACKAGE_NAME = "packageName";
    public static final String FIELD_IS_X_SPACE = "isXspace";
    public static final String FIELD_APP_NAME = "appName";
    /**
     * String fields start as empty strings, so a default-constructed entry gives empty values
     * rather than null until a setter or the Parcel constructor replaces them.
     */
    private String name = "";
    private String uri = "";
    private String parentName = "";
    private String packageName = "";
    private String className = "";
    private String actionName = "";
    private String id = "";
    private String drawableName = "";
    private String appName = "";
    private int groupId;
    private int drawableId;
    private boolean isXspace;

    public FunctionLaunch() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one place but not the other shifts every later read onto the wrong value.
     */
    protected FunctionLaunch(Parcel in) {
        id = in.readString();
        name = in.readString();
        drawableId = in.readInt();
        uri = in.readString();
        parentName = in.readString();
        packageName = in.readString();
        className = in.readString();
        actionName = in.readString();
        drawableName = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false.
        isXspace = in.readByte() != 0;
        appName = in.readString();
        groupId = in.readInt();
    }

    /**
     * org.json's opt methods supply defaults: a missing string key becomes an empty string, a
     * missing groupId becomes 0 and a missing isXspace becomes false. appName is not read here and
     * keeps its empty default.
     */
    public static FunctionLaunch createObject(Context context, JSONObject json) {
        FunctionLaunch function = new FunctionLaunch();
        function.setId(json.optString(FIELD_ID));
        function.setName(json.optString(FIELD_NAME));
        function.setUri(json.optString(FIELD_URI));
        function.setParentName(json.optString(FIELD_PARENTNAME));
        function.setPackageName(json.optString(FIELD_PACKAGENAME));
        function.setClassName(json.optString(FIELD_CLASSNAME));
        function.setActionName(json.optString(FIELD_ACTIONNAME));
        function.setDrawableName(json.optString(FIELD_DRAWABLENAME));
        function.setGroupId(json.optInt(FIELD_GROUP_ID));
        function.setXspace(json.optBoolean(FIELD_IS_X_SPACE));
        // Must run after setDrawableName, since the icon resource id is looked up from the name
        // just stored.
        function.setDrawableId(ImageUtil.getResource(function.getDrawableName()));
        return function;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getDrawableName() {
        return drawableName;
    }

    public void setDrawableName(String drawableName) {
        this.drawableName = drawableName;
    }

    public boolean isXspace() {
        return isXspace;
    }

    public void setXspace(boolean xspace) {
        isXspace = xspace;
    }

    @Override
    public String toString() {
        return "{" +
                "\"name\":\"" + name + '\"' +
                ", \"drawableId\":" + drawableId +
                ", \"uri\":\"" + uri + '\"' +
                ", \"parentName\":\"" + parentName + '\"' +
                ", \"packageName\":\"" + packageName + '\"' +
                ", \"className\":\"" + className + '\"' +
                ", \"actionName\":\"" + actionName + '\"' +
                ", \"id\":\"" + id + '\"' +
                ", \"groupId\":" + groupId +
                ", \"drawableName\":\"" + drawableName + '\"' +
                ", \"isXspace\":\"" + isXspace + '\"' +
                '}';
    }

    /**
     * True only when package name, class name and uri are all empty.
     */
    public boolean isAppList() {
        return TextUtils.isEmpty(getPackageName()) && TextUtils.isEmpty(getClassName()) && TextUtils.isEmpty(getUri());
    }

    /**
     * Uses the application context and ignores isXspace. The Alipay SDK package and the CAB action
     * name count as installed without a package lookup.
     */
    public boolean isInstalled() {
        if (TextUtils.equals(QuickStartFunctionGroup.PACKAGENAME_ALIPAH_SDK_FORMI, getPackageName())) {
            return true;
        }
        if(TextUtils.equals("com.mi.android.globalpersonalassistant.CAB", getActionName())) {
            return true;
        }
        return Util.isInstalled(Application.getAppContext(), getPackageName());
    }

    /**
     * Differs from the no-argument form in three ways. The Alipay SDK package counts as installed
     * only when Util.isKeyguardSecure holds, the CAB action gets no special case, and the lookup
     * passes isXspace along.
     */
    public boolean isInstalled(Context context) {
        if (TextUtils.equals(QuickStartFunctionGroup.PACKAGENAME_ALIPAH_SDK_FORMI, getPackageName())) {
            return Util.isKeyguardSecure(context);
        }
        return Util.isInstalled(context, getPackageName(), isXspace);
    }

    /**
     * True when no drawable resource id is set (zero or below) and a package name is present.
     */
    public boolean isApplication() {
        return drawableId <= 0 && !TextUtils.isEmpty(packageName);
    }

    /**
     * This write order is the contract that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(drawableId);
        dest.writeString(uri);
        dest.writeString(parentName);
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeString(actionName);
        dest.writeString(drawableName);
        dest.writeByte((byte) (isXspace ? 1 : 0));
        dest.writeString(appName);
        dest.writeInt(groupId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's unmarshalling hook for this Parcelable; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<FunctionLaunch> CREATOR = new Creator<FunctionLaunch>() {
        @Override
        public FunctionLaunch createFromParcel(Parcel in) {
            return new FunctionLaunch(in);
        }

        @Override
        public FunctionLaunch[] newArray(int size) {
            return new FunctionLaunch[size];
        }
    };

    /**
     * Orders entries for sorted sets and lists. Every comparison calls isInstalled(Context) on
     * both entries.
     */
    public static class FLComparator implements Comparator<FunctionLaunch> {
        private Context mContext;

        public FLComparator(Context context) {
            mContext = context;
        }

        @Override
        public int compare(FunctionLaunch f1, FunctionLaunch f2) {
            boolean isInstalled1 = f1.isInstalled(mContext);
            boolean isInstalled2 = f2.isInstalled(mContext);

            if(isInstalled2 != isInstalled1) {
                return isInstalled1 ? -1 : 1;
            }

            // Parent names are resolved through StringUtils before comparing. When either resolves
            // empty or both match, ordering falls through to the Xspace and name checks.
            String parent1 = StringUtils.getStringResource(mContext, f1.getParentName());
            String parent2 = StringUtils.getStringResource(mContext, f2.getParentName());

            if (!TextUtils.isEmpty(parent1) && !TextUtils.isEmpty(parent2) && !TextUtils.equals(parent1, parent2)) {
                // Uses the default locale's Collator, so parent names rank by that language's
                // rules.
                return Collator.getInstance(Locale.getDefault()).compare(parent1, parent2);
            }

            // Entries outside Xspace come before Xspace ones.
            if (f1.isXspace() != f2.isXspace()) {
                return f1.isXspace() ? 1 : -1;
            }

            String name1 = StringUtils.getStringResource(mContext, f1.getName());
            String name2 = StringUtils.getStringResource(mContext, f2.getName());

            if (!TextUtils.isEmpty(name1) && !TextUtils.isEmpty(name2) && !TextUtils.equals(name1, name2)) {
                // Names use plain String.compareTo, which ranks by UTF-16 code units, unlike the
                // Collator used for parent names.
                return name1.compareTo(name2);
            }
            // A zero here makes a TreeSet treat the second entry as a duplicate and drop it. This
            // happens, for example, when two entries share install state and Xspace flag and their
            // parents and names resolve equal or empty.
            return 0;
        }
    }

    /**
     * Builds a fresh instance field by field instead of calling super.clone, copying all twelve
     * fields including appName and groupId.
     */
    @Override
    public FunctionLaunch clone() {
        FunctionLaunch item = new FunctionLaunch();
        item.setId(getId());
        item.setName(getName());
        item.setDrawableId(getDrawableId());
        item.setUri(getUri());
        item.setPackageName(getPackageName());
        item.setClassName(getClassName());
        item.setActionName(getActionName());
        item.setDrawableName(getDrawableName());
        item.setAppName(getAppName());
        item.setParentName(getParentName());
        item.setGroupId(getGroupId());
        item.setXspace(isXspace());
        return item;
    }

    /**
     * Two entries are equal when id, Xspace flag, package name and class name match; name, uri,
     * icon and the rest are ignored. TextUtils.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FunctionLaunch) {
           return (TextUtils.equals(this.getId(), ((FunctionLaunch) o).getId())
                    && this.isXspace() == ((FunctionLaunch) o).isXspace()
                    && TextUtils.equals(this.getPackageName(), ((FunctionLaunch) o).getPackageName())
                    && TextUtils.equals(this.getClassName(), ((FunctionLaunch) o).getClassName()));
        }
        return false;
    }

    /**
     * Hashes the same four values that equals compares, so equal entries produce equal hash codes.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {getId(), isXspace(), getPackageName(), getClassName()});
    }
}
