/*
 * Bridges the launcher and the assistant package through broadcasts, with one receiver handling
 * three actions: calendar provider changes, agenda query replies and permission request replies.
 * Each query method files its callback in a map under a fresh UUID and passes that id to the
 * service through TransmissionProvider. The matching ACTION_BROADCAST_AGENDA reply looks the id
 * up, records the permission flag, runs the callback once and drops it. Permission requests work
 * the same way, using a random int request code sent to an assistant activity. registerReceiver
 * must have run before replies arrive, or the callbacks stay in their maps unanswered.
 */
package com.miui.home.launcher.assistant.module.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.util.Preference;
import com.miui.home.launcher.assistant.util.Util;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.UUID;

public class AgendaAssistantReceiver {

    public static final String ACTION_BROADCAST_AGENDA = "com.mi.android.globalpersonalassistant.QUERY_AGENDA";

    private static final String ACTION_REQUEST_PERMISSION_DIALOG = "com.mi.android.globalpersonalassistant.REQUEST_PERMISSION_DIALOG";
    private static final String ACTION_AGENDA_SETTINGS = "com.mi.android.globalpersonalassistant.AGENDA_SETTINGS";
    private static final String TAG = "AgendaAssistantReceiver";

    private static final String ACTION_CALENDAR_CHANGED = "android.intent.action.PROVIDER_CHANGED";
    private static final String SERVICE_PACKAGENAME = "com.mi.android.globalpersonalassistant";

    private static final SecureRandom sRandom = new SecureRandom();


    private IDataChangeLisenter mIDataChangeLisenter;
    private Context mContext;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    public volatile static AgendaAssistantReceiver sInstance;
    /**
     * Pending query callbacks keyed by the UUID sent with each request; created lazily by the
     * first query and emptied entry by entry as replies arrive.
     */
    private HashMap<String, IDataCallBack> mIDataCallBackHashMap;
    /**
     * Pending permission callbacks keyed by the random request code; an entry leaves the map once
     * its reply is handled.
     */
    private HashMap<Integer, IRequestPermissionResult> requestPermissionResultCallBackHashMap;

    private AgendaAssistantReceiver(Context context) {
        // Keeping only the application context means the singleton does not hold on to the
        // Activity or Service that first asked for it.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls return the same instance and ignore
     * their argument.
     */
    public static AgendaAssistantReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AgendaAssistantReceiver.class) {
                if (sInstance == null) {
                    sInstance = new AgendaAssistantReceiver(context);
                }
            }
        }
        return sInstance;
    }

    public void registerReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            // Calendar changes arrive as PROVIDER_CHANGED with a content URI, so the filter needs
            // the content scheme and the calendar authority; the null port matches any port.
            filter.addAction(ACTION_CALENDAR_CHANGED);
            filter.addDataScheme("content");
            filter.addDataAuthority("com.android.calendar",null);
            mContext.registerReceiver(mReceiver, filter);

            // Each further action gets its own filter but the same receiver, which tells them
            // apart by action in onReceive.
            filter = new IntentFilter();
            filter.addAction(ACTION_BROADCAST_AGENDA);
            mContext.registerReceiver(mReceiver, filter);

            filter = new IntentFilter();
            filter.addAction("com.mi.android.globalpersonalassistant.REQUEST_PERMISSION");
            mContext.registerReceiver(mReceiver, filter);
        } catch (Exception e) {
            PALog.e(TAG, "register " + TAG + " e" + e.getMessage());
        }
    }

    public void unRegisterReceiver() {
        // Call only after registerReceiver succeeded: Android's unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, and nothing here catches
        // it.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    public boolean checkPermission() {
        // Returns the flag last written by putPermissionValue from an assistant reply, or false if
        // none has been stored yet; it does not query the system's permission state.
        return Preference.getBoolean(mContext, "key_has_request_calendar_permission", false);
    }

    /**
     * Stores the calendar permission state reported by the assistant.
     */
    public void putPermissionValue(boolean hasPermission){
        Preference.setBoolean(mContext, "key_has_request_calendar_permission", hasPermission);
    }

    public void requestCalendarPermission(Activity activity, IRequestPermissionResult callback) {
        if (callback == null) {
            return;
        }
        if (requestPermissionResultCallBackHashMap == null) {
            requestPermissionResultCallBackHashMap = new HashMap<>();
        }

        // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, never negative, so no stored code can
        // equal the -1 that onReceive uses when a reply lacks key_permission_request_code.
        int requestCode = sRandom.nextInt(Integer.MAX_VALUE);

        requestPermissionResultCallBackHashMap.put(requestCode, callback);

        PALog.d(TAG, "requestCalendarPermission " + requestCode);
        // The code travels in the intent aimed at the assistant package so the REQUEST_PERMISSION
        // reply can be matched back to this callback.
        Intent intent = new Intent(ACTION_REQUEST_PERMISSION_DIALOG);
        intent.setPackage(SERVICE_PACKAGENAME);
        intent.putExtra("key_permission_request_code", requestCode);
        intent.putExtra("key_need_permissions", new String[]{"android.permission.READ_CALENDAR"});
        Util.startActivityNewTask(activity, intent);
    }

    public void queryAgendaEvent(IDataCallBack callback) {
        if (callback == null) {
            return;
        }
        if (mIDataCallBackHashMap == null) {
            mIDataCallBackHashMap = new HashMap<>();
        }
        // A fresh random UUID per call keeps concurrent queries apart; the reply must echo it back
        // as key_callback_id.
        String id = UUID.randomUUID().toString();

        mIDataCallBackHashMap.put(id, callback);
        // Nothing is returned here; the data arrives later as an ACTION_BROADCAST_AGENDA broadcast
        // whose key_type names the extra that holds it.
        TransmissionProvider.getInstance(mContext).invokeService(new String[]{id},
                "agenda_method", null, "key_agenda_event");
    }

    public void queryBirthdayEvent(IDataCallBack callback) {
        if (callback == null) {
            return;
        }
        if (mIDataCallBackHashMap == null) {
            mIDataCallBackHashMap = new HashMap<>();
        }
        String id = UUID.randomUUID().toString();

        mIDataCallBackHashMap.put(id, callback);
        // Same flow as queryAgendaEvent; only the type key differs, and the reply's key_type
        // decides which extra is read.
        TransmissionProvider.getInstance(mContext).invokeService(new String[]{id},
                "agenda_method", null, "key_birthday_event");
    }

    public void queryHolidayEvent(IDataCallBack callback) {
        if (callback == null) {
            return;
        }
        if (mIDataCallBackHashMap == null) {
            mIDataCallBackHashMap = new HashMap<>();
        }
        String id = UUID.randomUUID().toString();

        mIDataCallBackHashMap.put(id, callback);
        TransmissionProvider.getInstance(mContext).invokeService(new String[]{id},
                "agenda_method", null, "key_holiday_event");

    }

    public void setDataChangeListener(IDataChangeLisenter listener) {
        // Only one listener is kept: a new call replaces the old one, and null stops calendar
        // change notices.
        mIDataChangeLisenter = listener;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // A calendar change only notifies the listener; no data is loaded here.
                if (ACTION_CALENDAR_CHANGED.equals(action)) {
                    PALog.i(TAG, "ACTION_CALENDAR_CHANGED");
                    if (mIDataChangeLisenter != null) {
                        PALog.i(TAG, "BR ACTION_CALENDAR_CHANGED, calling onDataChange");
                        mIDataChangeLisenter.onDataChange();
                    }
                } else if (ACTION_BROADCAST_AGENDA.equals(action)) {
                    PALog.i(TAG, "ACTION_BROADCAST_AGENDA");
                    String key_callback_id = intent.getStringExtra("key_callback_id");
                    // Without an id the reply cannot be matched to a pending callback, so it is
                    // dropped.
                    if (TextUtils.isEmpty(key_callback_id)) {
                        return;
                    }

                    // data stays null when key_type is missing or unknown, and the callback then
                    // receives null.
                    String data = null;
                    String type = intent.getStringExtra("key_type");
                    if ("key_agenda_event".equals(type)) {
                        data = intent.getStringExtra("key_agenda_event");
                    } else if ("key_birthday_event".equals(type)) {
                        data = intent.getStringExtra("key_birthday_event");
                    } else if ("key_holiday_event".equals(type)) {
                        data = intent.getStringExtra("key_holiday_event");
                    }

                    // Ids not in the map, such as a second reply to an id already answered, are
                    // ignored, and the permission flag is then left untouched.
                    if (mIDataCallBackHashMap != null && mIDataCallBackHashMap.containsKey(key_callback_id)) {
                        // A missing key_has_permission extra counts as false, so checkPermission
                        // then reports false.
                        boolean hasPermission = intent.getBooleanExtra("key_has_permission", false);
                        putPermissionValue(hasPermission);
                        IDataCallBack dataCallBack = mIDataCallBackHashMap.get(key_callback_id);
                        if (dataCallBack != null) {
                            PALog.i(TAG, "ACTION_BROADCAST_AGENDA: calling onDataCallback");
                            dataCallBack.onDataCallback(data);
                        }
                        // Removing after the call means each id is answered at most once.
                        mIDataCallBackHashMap.remove(key_callback_id);
                    }
                } else if ("com.mi.android.globalpersonalassistant.REQUEST_PERMISSION".equals(action)) {
                    int permission_request_code = intent.getIntExtra("key_permission_request_code", -1);
                    PALog.d(TAG, "ACTION_BROADCAST_REQUEST_PERMISSION " + permission_request_code);
                    if (requestPermissionResultCallBackHashMap != null
                            && requestPermissionResultCallBackHashMap.containsKey(permission_request_code)) {
                        boolean request_allgranted = intent.getBooleanExtra("key_permission_allgranted", false);
                        String[] request_denied = intent.getStringArrayExtra("key_permission_denied");
                        // Only the all-granted flag is stored; the denied list goes just to the
                        // callback.
                        putPermissionValue(request_allgranted);
                        IRequestPermissionResult iRequestPermissionResult = requestPermissionResultCallBackHashMap.get(permission_request_code);
                        if (iRequestPermissionResult != null) {
                            iRequestPermissionResult.handleResult(request_allgranted, request_denied);
                        }
                        requestPermissionResultCallBackHashMap.remove(permission_request_code);
                    }
                }
            }
        }
    };

    /**
     * Notified, without data, whenever the calendar provider broadcasts a change.
     */
    public interface IDataChangeLisenter {
        void onDataChange();
    }

    public interface IRequestPermissionResult {
        /**
         * isAllGranted mirrors key_permission_allgranted, false if absent; deniedPermissions is
         * null when the reply has no key_permission_denied extra.
         */
        void handleResult(boolean isAllGranted, String[] deniedPermissions);
    }

    public interface IDataCallBack {
        /**
         * Receives the raw string from the extra chosen by key_type, or null.
         */
        void onDataCallback(String jsonValue);
    }

}
