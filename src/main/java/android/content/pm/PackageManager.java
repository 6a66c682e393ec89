/*
 * Declares the abstract package-query surface that concrete subclasses implement: lookups of
 * launch intents, activity, package and application info, intent resolution (optionally per user),
 * UID-to-package mapping, enabled state, labels and icons. Name-based lookups that can miss
 * declare the nested NameNotFoundException, and the int flag constants are passed in the flags
 * arguments.
 */
package android.content.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AndroidException;

import java.util.List;

public abstract class PackageManager {

	public static final int COMPONENT_ENABLED_STATE_DISABLED = 2;
	/**
	 * Each GET_ flag is a single bit (1 = 2^0, 128 = 2^7, 16384 = 2^14), so one flags argument can
	 * carry several, e.g. GET_ACTIVITIES | GET_META_DATA = 129.
	 */
	public static final int GET_ACTIVITIES = 1;
	public static final int GET_CONFIGURATIONS = 16384;
	public static final int GET_META_DATA = 128;
	public static final int PERMISSION_GRANTED = 0;

	/**
	 * Checked exception declared by the lookups keyed on a package name or component; the String
	 * constructor passes the name on as the message.
	 */
	public static class NameNotFoundException extends AndroidException {
		public NameNotFoundException() {
		}

		public NameNotFoundException(String name) {
			super(name);
		}

	}


	public abstract Intent getLaunchIntentForPackage(String packageName);

	public abstract ActivityInfo getActivityInfo(ComponentName component, int flags) throws NameNotFoundException;

	public abstract PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException;

	public abstract PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags);

	public abstract List<ResolveInfo> queryIntentActivities(Intent intent, int flags);

	/**
	 * Same query as queryIntentActivities with an explicit user id; resolveActivityAsUser below
	 * pairs with resolveActivity the same way.
	 */
	public abstract List<ResolveInfo> queryIntentActivitiesAsUser(Intent intent, int flags, int userId);

	public abstract ResolveInfo resolveActivity(Intent intent, int flags);

	public abstract ResolveInfo resolveActivityAsUser(Intent intent, int flags, int userId);

	public abstract String[] getPackagesForUid(int uid);

	public abstract ApplicationInfo getApplicationInfo(String packageName, int flags) throws NameNotFoundException;

	public abstract int getApplicationEnabledSetting(String packageName);

	public abstract CharSequence getApplicationLabel(ApplicationInfo info);

	public abstract Drawable getDefaultActivityIcon();

	public abstract Drawable getApplicationIcon(ApplicationInfo info);

	public abstract Drawable getApplicationIcon(String packageName) throws NameNotFoundException;
}
