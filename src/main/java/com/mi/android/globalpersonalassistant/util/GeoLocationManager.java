/*
 * Runs location lookups and Google Maps condition queries on a HandlerThread that is started on
 * demand. Each task sets a bit in mTaskFlag and arms a delayed removal message as a timeout. The
 * result or the timeout clears that bit and schedules MSG_QUITE. The thread quits only when every
 * bit is clear, and any message sent through sendMessage cancels a pending quit. Location fixes
 * are stored through LocationUtil and then broadcast or handed to a caller's listener on the
 * worker looper.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.miui.home.launcher.assistant.config.PALog;

import java.util.Arrays;

public class GeoLocationManager {
    public static final String GOOGLEMAP_PKGNAME = "com.google.android.apps.maps";
    /**
     * Map query timeout of 10 000 ms; the location timeout below is 5 000 ms, and an idle thread
     * is quit 3 000 ms after its last task ends.
     */
    public static final long QUERY_WAITING_TIME_CONDITION = 1000 * 10L;
    public static final int MSG_LOCATION_TASK_REMOVE = 3;
    public static final int MSG_MAP_TASK_REMOVE = 4;

    private static final String TAG = "Assist.GeoLocationManager";
    private static final long QUERY_WAITING_TIME_LOCATION = 1000 * 5L;
    private static final int MSG_GET_LOCATION = 1;
    private static final int MSG_GET_CONDITION = 2;
    private static final int MSG_QUITE = 5;
    private static final int REQ_STATUS_NETERROR = 2;

    private static GeoLocationManager sInstance;
    /**
     * Bit 0 (value 1) marks a pending location request and bit 1 (value 2) a pending map query.
     * With both running the value is 3; the location timeout drops it to 2, and the thread stays
     * up until the map task clears it to 0.
     */
    private volatile int mTaskFlag = 0;
    private Context mContext;
    private HandlerThread mLocationThread;
    private Handler mHandler;
    private MapHelper mMapHelper;

    /**
     * Default listener with no inner listener, so the fixes it receives are published through
     * LocationUtil.sendLocation.
     */
    private LocationListener mLocationListener = new CurrentLocationListener(null);
    /**
     * Wrapper around the most recent caller listener, kept so cancelLocationRequest can unregister
     * it.
     */
    private LocationListener mCallerLocationListener;

    private GeoLocationManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GeoLocationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GeoLocationManager(context);
        }
        return sInstance;
    }

    /**
     * Does nothing while any task bit is set. quitSafely still lets messages that are already due
     * run. Clearing mHandler turns later sendMessage calls into no-ops until checkLocationThread
     * builds a new thread.
     */
    private synchronized void quiteThread() {
        if (mTaskFlag == 0 && mLocationThread != null) {
            PALog.d(TAG, " quiteThread ");
            this.mMapHelper = null;
            mLocationThread.quitSafely();
            mLocationThread = null;
            mHandler = null;
        }
    }

    /**
     * Builds a new thread and handler when none exists or the old thread has died; callers hold
     * the instance lock, so two threads are not started at once.
     */
    private synchronized void checkLocationThread() {
        if (mLocationThread == null || !mLocationThread.isAlive()) {
            mLocationThread = new HandlerThread(TAG);
            mLocationThread.start();
            mHandler = new Handler(mLocationThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Exceptions from any task are caught and logged here, so a failing request
                    // does not end the worker looper.
                    try {
                        switch (msg.what) {
                            case MSG_GET_LOCATION:
                                requestLocation(msg.obj);
                                break;
                            case MSG_GET_CONDITION:
                                requestCondition(msg.obj);
                                break;

                            // Location timeout: clears bit 0, unregisters both listeners and
                            // reports the last known location before asking to quit.
                            case MSG_LOCATION_TASK_REMOVE:
                                synchronized (GeoLocationManager.this) {
                                    mTaskFlag = mTaskFlag & ~(1);
                                }
                                cancelLocationRequest();
                                sendQuiteMsg();
                                break;

                            case MSG_MAP_TASK_REMOVE:
                                PALog.d(TAG, "MSG_MAP_TASK_REMOVE ");
                                synchronized (GeoLocationManager.this) {
                                    mTaskFlag = mTaskFlag & ~(1 << 1);
                                }
                                sendQuiteMsg();
                                break;

                            case MSG_QUITE:
                                quiteThread();
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        PALog.e(TAG, "handleMessage " + e.getMessage());
                    }
                }
            };
        }
    }

    public Location getLocation() {
        return getLocation(null);
    }

    /**
     * Returns the cached location while it is fresh; otherwise returns null, and a new fix arrives
     * later through the listener or LocationUtil.sendLocation.
     */
    public Location getLocation(LocationListener listener) {
        if (!LocationUtil.isLocationExpired(mContext)) {
            // The cached location is still fresh
            PALog.d(TAG, "isLocationExpired : flase");
            return LocationUtil.getLastPreferedLocation(mContext);
        }

        if (!Util.isNetworkConnected(mContext)) {
            // Network is not connected
            PALog.d(TAG, "networkConnect : flase");
            LocationUtil.sendEmptyLocation(mContext, REQ_STATUS_NETERROR);
            return null;
        }

        synchronized (this) {
            checkLocationThread();
            // A pending location timeout means a request is already running, so a call within that
            // 5 second window starts nothing and its listener is not registered.
            if (mHandler != null && !mHandler.hasMessages(MSG_LOCATION_TASK_REMOVE)) {
                mHandler.sendEmptyMessageDelayed(MSG_LOCATION_TASK_REMOVE, QUERY_WAITING_TIME_LOCATION);
                mTaskFlag = mTaskFlag | (1);
                sendMessage(MSG_GET_LOCATION, listener);
            }
        }
        return null;
    }

    /**
     * Removing MSG_QUITE first stops a scheduled quit from tearing down the thread while this task
     * waits in the queue; with no handler the message is dropped.
     */
    public void sendMessage(int what, Object obj) {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_QUITE);
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    }

    public void getEtaLineInfo(String pkgName, String[] proxyType) {
        PALog.d(TAG, "MapItem proxy type : " + Arrays.toString(proxyType));
        synchronized (this) {
            checkLocationThread();
            LocationUtil.ConditionInfo conditionInfo =
                    new LocationUtil.ConditionInfo(proxyType, pkgName);
            if (mHandler != null) {
                mTaskFlag = mTaskFlag | (1 << 1);
                sendMessage(MSG_GET_CONDITION, conditionInfo);
            }
        }
    }

    /**
     * The helper is created under the lock, but the query starts outside it, so a slow query does
     * not hold the instance lock.
     */
    public void queryAutoComplete(String input,
                                  MapHelper.AutoCompleteCallback callback) {
        MapHelper helper;
        synchronized (this) {
            if (mMapHelper == null || !(mMapHelper instanceof GoogleMapUtil)) {
                mMapHelper = new GoogleMapUtil(mContext);
            }
            helper = mMapHelper;
        }
        helper.asynQueryAutoComplete(input, callback);
    }

    public void queryLocationByPlaceID(String mPlaceID,
                                       MapHelper.GeocodingCallBack callback) {
        if (mMapHelper == null || !(mMapHelper instanceof GoogleMapUtil)) {
            mMapHelper = new GoogleMapUtil(mContext);

        }
        mMapHelper.asynQueryLocationByPlaceID(mPlaceID, callback);
    }

    /**
     * Runs on the worker thread. Any earlier map timeout is removed and a new 10 second one is
     * armed, so the latest query gets the full window. Only the Google Maps package is served, and
     * it reads args[0] through args[6]; a shorter array throws, and handleMessage logs the
     * exception.
     */
    void requestCondition(Object object) {
        if (mHandler.hasMessages(MSG_MAP_TASK_REMOVE)) {
            mHandler.removeMessages(MSG_MAP_TASK_REMOVE);
        }

        if (object instanceof LocationUtil.ConditionInfo) {
            LocationUtil.ConditionInfo condition = (LocationUtil.ConditionInfo) object;
            if (GOOGLEMAP_PKGNAME.equals(condition.pkgName)) {
                mHandler.sendEmptyMessageDelayed(MSG_MAP_TASK_REMOVE, QUERY_WAITING_TIME_CONDITION);
                if (mMapHelper == null || !(mMapHelper instanceof GoogleMapUtil)) {
                    this.mMapHelper = new GoogleMapUtil(mContext);
                }
                mMapHelper.setHandler(mHandler);
                mMapHelper.getEtaLineInfo(condition.args[0],
                        condition.args[1], condition.args[2],
                        condition.args[3], condition.args[4],
                        condition.args[5], condition.args[6]);
            } else {
                sendQuiteMsg();
            }
        } else {
            sendQuiteMsg();
        }
    }


    /**
     * Schedules one quit attempt 3 seconds later and does not add a second while one is pending;
     * quiteThread still does nothing while task bits remain.
     */
    private void sendQuiteMsg() {
        if (mHandler != null && !mHandler.hasMessages(MSG_QUITE)) {
            mHandler.sendEmptyMessageDelayed(MSG_QUITE, 3000L);
        }
    }

    /**
     * Asks for one fix from the best provider, delivered on the worker looper. With no provider
     * nothing is requested, and the 5 second timeout armed in getLocation ends the task.
     */
    void requestLocation(Object object) {
        PALog.d(TAG, "requestLocation");
        try {
            LocationManager locationManager = LocationUtil.getLocationManager(mContext);
            String bestProvider = LocationUtil.getBestProvider(mContext);
            if (bestProvider != null) {
                // A caller listener is wrapped so the fix is still stored and the task state is
                // still updated before the caller is told.
                if (object != null && object instanceof LocationListener) {
                    mCallerLocationListener = new CurrentLocationListener((LocationListener) object);
                    locationManager.requestSingleUpdate(bestProvider,
                            mCallerLocationListener, mLocationThread.getLooper());
                } else {
                    locationManager.requestSingleUpdate(bestProvider,
                            mLocationListener, mLocationThread.getLooper());
                }
            }

        } catch (Exception e) {
            PALog.e(TAG, "requestLocation " + e.getMessage());
        }
    }

    /**
     * Removes the default listener and any caller wrapper listener, then reports the last known
     * location. Any failure is ignored.
     */
    private void cancelLocationRequest() {
        PALog.d(TAG, "cancelLocationRequest ");
        try {
            LocationManager locationManager = LocationUtil.getLocationManager(mContext);
            locationManager.removeUpdates(mLocationListener);
            if (mCallerLocationListener != null) {
                locationManager.removeUpdates(mCallerLocationListener);
                mCallerLocationListener = null;
            }
            LocationUtil.sendLastLocation(mContext);
        } catch (Exception e) {

        }
    }

    /**
     * Stores each valid fix and forwards it to the wrapped listener, or broadcasts it when there
     * is none, and then ends the location task; the other callbacks are only forwarded.
     */
    class CurrentLocationListener implements LocationListener {
        private LocationListener listener;

        public CurrentLocationListener(LocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            PALog.d(TAG, "onLocationChanged : location:" + location);

            try {
                if (location != null) {
                    // A fix with either coordinate exactly 0, such as latitude 0 and longitude
                    // 12.5, returns before the task is cleared, so the pending timeout still ends
                    // the request and reports the last location.
                    if (location.getLatitude() == 0 || location.getLongitude() == 0) {
                        return;
                    }

                    LocationUtil.setCurrentLocation(mContext, location);

                    if (listener != null) {
                        listener.onLocationChanged(location);
                    } else {
                        LocationUtil.sendLocation(mContext, location);
                    }
                }

                // A null fix skips delivery but still clears bit 0, removes the timeout and
                // schedules a quit.
                if (mHandler != null) {
                    synchronized (GeoLocationManager.this) {
                        mTaskFlag = mTaskFlag & ~(1);
                    }
                    mHandler.removeMessages(MSG_LOCATION_TASK_REMOVE);
                    sendQuiteMsg();
                }
            } catch (Exception e) {
                PALog.e(TAG, " onLocationChanged " + e.getMessage());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            PALog.d(TAG, "onStatusChanged : provider:" + provider);
            if (listener != null) {
                listener.onStatusChanged(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            PALog.d(TAG, "onProviderEnabled : provider:" + provider);
            if (listener != null) {
                listener.onProviderEnabled(provider);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            PALog.d(TAG, "onProviderDisabled : provider:" + provider);
            if (listener != null) {
                listener.onProviderDisabled(provider);
            }
        }

    }
}
