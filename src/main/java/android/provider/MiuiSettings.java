/*
 * Static helpers over settings storage: SettingsCloudData asks a settings content provider for
 * per-module JSON blobs that travel as Parcelable CloudData in the cursor extras, Global stores
 * booleans as 0/1 ints in global settings, and VirtualSim reads and writes SIM-related keys
 * through ExtraSettings.System. Cursor-based reads swallow query failures and close the cursor in
 * a finally block via closeQuietly, so callers see null or their default instead of an exception.
 * Secure and System only inherit from the SystemSettings classes.
 */
package android.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import miui.provider.ExtraSettings;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MiuiSettings {

	public static final class SettingsCloudData {
		public static final String PRODUCT_DATA = "productData";
		/**
		 * Three provider URIs built once in the static block: all rows of a module, a single
		 * merged record, and the URI observers register on for change notices.
		 */
		private static final Uri URI_CLOUD_ALL_DATA;
		private static final Uri URI_CLOUD_ALL_DATA_SINGLE;
		private static final Uri URI_CLOUD_ALL_DATA_NOTIFY;

		/**
		 * Wraps one JSON document as its raw string; the parsed JSONObject is built lazily on
		 * first access and cached in json.
		 */
		public static class CloudData implements Parcelable {
			public static final Creator<CloudData> CREATOR = new Creator<CloudData>() {

				public CloudData[] newArray(int size) {
					return new CloudData[size];
				}

				public CloudData createFromParcel(Parcel in) {
					// Reads back the one string written by writeToParcel; that single string is
					// the whole parcel format, so the two must stay in step.
					return new CloudData(in.readString());
				}
			};
			private String data;
			private JSONObject json;

			public CloudData(String data) {
				this.data = data;
			}

			public String toString() {
				return data.toString();
			}

			/**
			 * Parses only while json is still null; if parsing throws, json stays null and the
			 * next call parses again.
			 */
			private void initJson() throws JSONException {
				if (json == null) {
					json = new JSONObject(data);
				}
			}

			private boolean hasKey(String key) throws JSONException {
				initJson();
				return json.has(key);
			}

			/**
			 * Returns null rather than throwing when the stored string is not valid JSON, so
			 * callers must null-check.
			 */
			public JSONObject json() {
				try {
					initJson();
					return json;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			/**
			 * Returns defValue when the key is absent, the data does not parse, or the value
			 * cannot be read as an int; the typed getters below follow the same pattern.
			 */
			public int getInt(String key, int defValue) {
				try {
					if (hasKey(key)) {
						return json.getInt(key);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				return defValue;
			}

			public long getLong(String key, long defValue) {
				try {
					if (hasKey(key)) {
						return json.getLong(key);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				return defValue;
			}

			public boolean getBoolean(String key, boolean defValue) {
				try {
					if (hasKey(key)) {
						return json.getBoolean(key);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				return defValue;
			}

			public String getString(String key, String defValue) {
				try {
					if (hasKey(key)) {
						return json.getString(key);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return defValue;
			}

			public int describeContents() {
				return 0;
			}

			/**
			 * Only the raw string is written, not the cached JSONObject, so the receiving side
			 * re-parses on first access.
			 */
			public void writeToParcel(Parcel out, int flags) {
				out.writeString(data);
			}
		}

		static {
			URI_CLOUD_ALL_DATA = Uri.parse("content://com.android.settings.cloud.CloudSettings/cloud_all_data");
			URI_CLOUD_ALL_DATA_SINGLE = Uri
					.parse("content://com.android.settings.cloud.CloudSettings/cloud_all_data/single");
			URI_CLOUD_ALL_DATA_NOTIFY = Uri
					.parse("content://com.android.settings.cloud.CloudSettings/cloud_all_data/notify");
		}

		public static Uri getCloudDataNotifyUri() {
			return URI_CLOUD_ALL_DATA_NOTIFY;
		}

		/**
		 * With create false, key and value may be null and are just passed along; with create true
		 * both must be non-null or a NullPointerException is thrown before any query. The four
		 * values go to the provider in the projection array (module, key, value, "true"/"false"),
		 * and the result comes back in the cursor extras under "productData". Returns null if the
		 * provider returns no cursor, empty extras, or the query throws.
		 */
		public static CloudData getCloudDataSingle(ContentResolver cr, String module, String key, String value,
				boolean create) {
			CloudData cloudData = null;
			Cursor cursor = null;
			if (module == null) {
				throw new NullPointerException("moduleName is null");
			} else if (!create || (key != null && value != null)) {
				try {
					cursor = cr.query(URI_CLOUD_ALL_DATA_SINGLE,
							new String[] { module, key, value, String.valueOf(create) }, null, null, null);
					if (cursor != null) {
						Bundle extras = cursor.getExtras();
						if (extras != null && !extras.isEmpty()) {
							// Reading "productData" as a CloudData depends on the provider having
							// put that Parcelable under PRODUCT_DATA.
							cloudData = (CloudData) cursor.getExtras().getParcelable("productData");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on success and failure alike, so the cursor is released even when the
					// query or the unparceling throws.
					closeQuietly(cursor);
				}
				return cloudData;
			} else {
				throw new NullPointerException("Want cache, but key or propertyName is null");
			}
		}

		/**
		 * Fetches the module's single record without create, then reads one key; a missing record
		 * and a missing key both yield defaultValue. The int, long and boolean variants work the
		 * same way.
		 */
		public static String getCloudDataString(ContentResolver cr, String module, String key, String defaultValue) {
			CloudData cloudData = getCloudDataSingle(cr, module, null, null, false);
			return cloudData != null ? cloudData.getString(key, defaultValue) : defaultValue;
		}

		public static int getCloudDataInt(ContentResolver cr, String module, String key, int defaultValue) {
			CloudData cloudData = getCloudDataSingle(cr, module, null, null, false);
			return cloudData != null ? cloudData.getInt(key, defaultValue) : defaultValue;
		}

		public static long getCloudDataLong(ContentResolver cr, String module, String key, long defaultValue) {
			CloudData cloudData = getCloudDataSingle(cr, module, null, null, false);
			return cloudData != null ? cloudData.getLong(key, defaultValue) : defaultValue;
		}

		public static boolean getCloudDataBoolean(ContentResolver cr, String module, String key, boolean defaultValue) {
			CloudData cloudData = getCloudDataSingle(cr, module, null, null, false);
			return cloudData != null ? cloudData.getBoolean(key, defaultValue) : defaultValue;
		}

		/**
		 * Sends only the module name as the projection and reads the whole list of CloudData from
		 * the "productData" extras. Returns null, not an empty list, when there is no cursor, the
		 * extras are empty, or the query throws.
		 */
		public static List<CloudData> getCloudDataList(ContentResolver cr, String module) {
			List<CloudData> list = null;
			Cursor cursor = null;
			try {
				cursor = cr.query(URI_CLOUD_ALL_DATA, new String[] { module }, null, null, null);
				if (cursor != null) {
					Bundle extras = cursor.getExtras();
					if (extras != null && !extras.isEmpty()) {
						list = cursor.getExtras().getParcelableArrayList("productData");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(cursor);
			}
			return list;
		}
	}

	/**
	 * Booleans are stored as ints: true as 1, false as 0, and any non-zero read counts as true.
	 */
	public static class Global {
		public static final String CAN_NAV_BAR_HIDE = "can_nav_bar_hide";
		public static final String FSG_PROVIDER_FLAG = "fsg_provider_flag";
		public static final String HIDE_NAV_BAR = "hide_nav_bar";
		public static final String OPEN_PRIVACY_CONTACT_IN_SECOND_SPACE = "open_privacy_contact_in_second_space";
		public static final String OPEN_SECOND_SPACE_STATUS_ICON = "open_second_space_status_icon";
		public static final String POLICY_CONTROL_DEFAULT = "immersive.preconfirms=*";
		public static final String POLICY_CONTROL_IMMERSIVE_NAV_BAR = "immersive.navigation=*:immersive.preconfirms=*";
		public static final String SHOW_ASSISTANT_BUTTON = "show_assistant_button";
		public static final String SHOW_GESTURE_APPSWITCH_FEATURE = "show_gesture_appswitch_feature";
		public static final String SHOW_GESTURE_BACK_ANIMATION = "show_gesture_back_animation";
		public static final String FORCE_IMMERSIVE_NAV_BAR = "force_immersive_nav_bar";
		public static final String FORCE_FSG_NAV_BAR = "force_fsg_nav_bar";

		public static boolean isOpenedPrivacyContactMode(ContentResolver cr) {
			return getBoolean(cr, OPEN_PRIVACY_CONTACT_IN_SECOND_SPACE);
		}

		public static boolean changePrivacyContactMode(ContentResolver cr, boolean enable) {
			return putBoolean(cr, OPEN_PRIVACY_CONTACT_IN_SECOND_SPACE, enable);
		}

		public static boolean isOpenSecondSpaceStatusIcon(ContentResolver cr) {
			// Unlike getBoolean, this key defaults to 1, so it reads as true until something
			// writes 0.
			return Settings.Global.getInt(cr, OPEN_SECOND_SPACE_STATUS_ICON, 1) != 0;
		}

		public static boolean changeOpenSecondSpaceStatusIcon(ContentResolver cr, boolean enable) {
			return putBoolean(cr, OPEN_SECOND_SPACE_STATUS_ICON, enable);
		}

		public static boolean putBoolean(ContentResolver cr, String name, boolean value) {
			return Settings.Global.putInt(cr, name, value ? 1 : 0);
		}

		public static boolean getBoolean(ContentResolver cr, String name) {
			// An unset key reads as 0 and so as false.
			return Settings.Global.getInt(cr, name, 0) != 0;
		}
	}

	public static class Secure extends SystemSettings.Secure {
		public static boolean isSecureSpace(ContentResolver cr) {
			return false;
		}

		public static boolean isCtaSupported(ContentResolver cr) {
			return false;
		}
	}

	public static abstract class System extends SystemSettings.System {
	}

	/**
	 * Ignores IOException from close and accepts null, so it can run unconditionally in finally
	 * blocks after a query that may have returned null.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	public static final class VirtualSim {
		public static final String MISIM_ID = "misim_id";
		public static final String MISIM_IMSI = "misim_imsi";
		public static final int NORMAL_VIRTUAL_SIM = 0;
		public static final int DC_ONLY_VIRTUAL_SIM = 1;
		public static final int STATUS_ENABLING = 0;
		public static final int STATUS_DISABLING = 1;
		public static final int STATUS_NORMAL = 2;
		public static final String VIRTUAL_SIM_ICCID = "virtual_sim_iccid";
		public static final String VIRTUAL_SIM_IMSI = "virtual_sim_imsi";
		public static final String VIRTUAL_SIM_NETWORK_TYPE = "virtual_sim_network_type";
		public static final String VIRTUAL_SIM_SLOT_ID = "virtual_sim_slot_id";
		public static final String VIRTUAL_SIM_STATUS = "virtual_sim_status";
		public static final String VIRTUAL_SIM_TYPE = "virtual_sim_type";

		public static boolean isVirtualSimEnabled(Context context) {
			// The virtual SIM counts as enabled only when its stored IMSI is non-empty; it
			// defaults to "" when unset.
			return !TextUtils.isEmpty(getVirtualSimImsi(context));
		}

		public static String getVirtualSimImsi(Context context) {
			return ExtraSettings.System.getString(context.getContentResolver(), VIRTUAL_SIM_IMSI, "");
		}

		public static void setVirtualSimImsi(Context context, String imsi) {
			ExtraSettings.System.putString(context.getContentResolver(), VIRTUAL_SIM_IMSI, imsi);
		}

		public static String getVirtualSimIccId(Context context) {
			return ExtraSettings.System.getString(context.getContentResolver(), VIRTUAL_SIM_ICCID, "");
		}

		public static void setVirtualSimIccId(Context context, String iccid) {
			ExtraSettings.System.putString(context.getContentResolver(), VIRTUAL_SIM_ICCID, iccid);
		}

		public static int getVirtualSimSlotId(Context context) {
			return ExtraSettings.System.getInt(context.getContentResolver(), VIRTUAL_SIM_SLOT_ID, 0);
		}

		public static void setVirtualSimSlotId(Context context, int slotId) {
			ExtraSettings.System.putInt(context.getContentResolver(), VIRTUAL_SIM_SLOT_ID, slotId);
		}

		public static void setVirtualSimType(Context context, int type) {
			ExtraSettings.System.putInt(context.getContentResolver(), VIRTUAL_SIM_TYPE, type);
		}

		public static int getVirtualSimType(Context context) {
			return ExtraSettings.System.getInt(context.getContentResolver(), VIRTUAL_SIM_TYPE, 0);
		}

		public static void setVirtualSimStatus(Context context, int status) {
			ExtraSettings.System.putInt(context.getContentResolver(), VIRTUAL_SIM_STATUS, status);
		}

		public static int getVirtualSimStatus(Context context) {
			// The default 2 matches STATUS_NORMAL, so an unset status reads as normal.
			return ExtraSettings.System.getInt(context.getContentResolver(), VIRTUAL_SIM_STATUS, 2);
		}

		public static void setMiSimImsi(Context context, String imsi) {
			ExtraSettings.System.putString(context.getContentResolver(), MISIM_IMSI, imsi);
		}

		public static boolean isMiSimEnabled(Context context) {
			// The default is null here rather than ""; TextUtils.isEmpty handles both.
			String misimImsi = ExtraSettings.System.getString(context.getContentResolver(), MISIM_IMSI, (String) null);
			// True only when three checks all pass: the stored MISIM IMSI is non-empty, the
			// virtual SIM IMSI is non-empty, and the two are equal. For example, "123" and "123"
			// give true, while "123" and "" give false.
			return !TextUtils.isEmpty(misimImsi) && isVirtualSimEnabled(context)
					&& misimImsi.equals(getVirtualSimImsi(context));
		}

		public static void setMiSimId(Context context, long id) {
			ExtraSettings.System.putLong(context.getContentResolver(), MISIM_ID, id);
		}

		public static long getMiSimId(Context context) {
			return ExtraSettings.System.getLong(context.getContentResolver(), MISIM_ID, 0L);
		}

		public static boolean isSupport4G(Context context) {
			String supportNetworkType = ExtraSettings.System.getString(context.getContentResolver(),
					VIRTUAL_SIM_NETWORK_TYPE, "");
			// An empty or unset network type counts as 4G capable; otherwise any occurrence of
			// "4G" counts, so "3G,4G" gives true and "3G" gives false.
			return TextUtils.isEmpty(supportNetworkType) || supportNetworkType.contains("4G");
		}

		public static String getSupportNetworkType(Context context) {
			return ExtraSettings.System.getString(context.getContentResolver(), VIRTUAL_SIM_NETWORK_TYPE, "");
		}

		public static void setSupportNetworkType(Context context, String supportNetworkType) {
			ExtraSettings.System.putString(context.getContentResolver(), VIRTUAL_SIM_NETWORK_TYPE, supportNetworkType);
		}
	}

}
