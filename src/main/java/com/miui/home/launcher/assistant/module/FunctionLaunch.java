/*
 * Describes one quick-launch function entry: an id, display name, launch target (uri, package,
 * class, action), icon and install state. Entries are built from a JSON item by createObject,
 * which also resolves the icon resource and caches whether the package is installed. toString
 * writes the entry back out as JSON text that the config code parses again. The Parcelable members
 * let an entry travel inside a Parcel.
 */
package com.miui.home.launcher.assistant.module;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mi.android.globalpersonalassistant.util.ImageUtil;
import com.miui.home.launcher.assistant.util.Util;

import org.json.JSONObject;

public class FunctionLaunch implements Parcelable{
    /**
     * String fields start as "" rather than null, so an entry built with the no-argument
     * constructor never returns null from its getters.
     */
    private String id = "";
    private String name = "";
    /**
     * Not read from JSON; createObject derives it from drawableName through ImageUtil.getResource.
     */
    private int drawableId;
    private String uri = "";
    private String parentName = "";
    private String packageName = "";
    private String className = "";
    private String actionName = "";
    private String drawableName = "";
    /**
     * Cached install state, filled only by setInstalled. It is not written to the Parcel, so an
     * entry read from a Parcel has it false until setInstalled runs again.
     */
    private boolean isInstall;
    private boolean isXspace;
    public static final String TAG = "FunctionLaunch";
    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_URI = "uri";
    public static final String FIELD_PARENTNAME = "parentName";
    public static final String FIELD_PACKAGENAME = "packageName";
    public static final String FIELD_CLASSNAME = "className";
    public static final String FIELD_ACTIONNAME = "actionName";
    public static final String FIELD_DRAWABLENAME = "drawableName";
    public static final String FIELD_DRAWABLEID = "drawableId";
    public static final String FIELD_ISXSPACE = "isXspace";
    /**
     * Entries with this package, or with the CAB action checked in isInstalled, count as installed
     * whatever the cached flag says.
     */
    public static final String PACKAGENAME_ALIPAH_SDK_FORMI = "com.alipay.sdk.formi";

    public FunctionLaunch() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, name, drawableId, uri,
     * parentName, packageName, className, actionName, drawableName, then isXspace as a byte. Any
     * change to one side must be made to the other, or the fields shift.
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
        isXspace = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild entries and arrays of entries from a
     * Parcel.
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

    /**
     * Produces JSON text, and createInitData parses it with new JSONObject. isXspace is written as
     * the quoted string "true" or "false", and org.json's optBoolean still reads that back as a
     * boolean in createObject. drawableId is written but createObject ignores it and derives the
     * id again from drawableName.
     */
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
                ", \"drawableName\":\"" + drawableName + '\"' +
                ", \"isXspace\":\"" + isXspace + '\"' +
                '}';
    }

    /**
     * optString gives "" and optBoolean gives false for missing keys, so absent JSON fields leave
     * empty values rather than nulls.
     */
    public static FunctionLaunch createObject(Context context, JSONObject itemObject) {
        FunctionLaunch ele = new FunctionLaunch();
        ele.setId(itemObject.optString(FIELD_ID));
        ele.setName(itemObject.optString(FIELD_NAME));
        ele.setUri(itemObject.optString(FIELD_URI));
        ele.setParentName(itemObject.optString(FIELD_PARENTNAME));
        ele.setPackageName(itemObject.optString(FIELD_PACKAGENAME));
        ele.setClassName(itemObject.optString(FIELD_CLASSNAME));
        ele.setActionName(itemObject.optString(FIELD_ACTIONNAME));
        ele.setDrawableName(itemObject.optString(FIELD_DRAWABLENAME));
        ele.setXspace(itemObject.optBoolean(FIELD_ISXSPACE));

        // Must follow setDrawableName, since it resolves the resource from that name.
        ele.setDrawableId(ImageUtil.getResource(ele.getDrawableName()));

        // Must come last: setInstalled reads packageName and isXspace, so calling it earlier would
        // check empty values.
        ele.setInstalled(context);
        return ele;
    }


    /**
     * Only the two special cases return true without a lookup; any other entry returns the cached
     * flag from setInstalled, which stays false if that was never called.
     */
    public boolean isInstalled() {
        if (TextUtils.equals(PACKAGENAME_ALIPAH_SDK_FORMI,getPackageName())){
            return true;
        }else if (TextUtils.equals("com.mi.android.globalpersonalassistant.CAB",getActionName())){
            return true;
        }
        return isInstall;
    }

    public void setInstalled(Context context) {
        isInstall = Util.isInstalled(context, this.packageName, this.isXspace);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * isInstall is not written, which is why the Parcel constructor cannot restore it.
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
    }
}
