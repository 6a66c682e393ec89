/*
 * Shared helpers for the games card: emptiness checks that accept null, cancellation of Timer and
 * TimerTask that accepts null, debug logging under one tag through PALog, active-network queries,
 * and a screen size that does not depend on orientation.
 */
package com.miui.home.launcher.assistant.recommendgames.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.miui.home.launcher.assistant.config.PALog;

import java.util.Collection;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Utils {
    /**
     *   DEBUG        : 调试标识
     *   TAG          : 统一LogTag
     */
    public static final boolean DEBUG            = false;
    public static final String  TAG              = "GameCardLog";

    //--------------------------------------------------
    //  Map, Collection, Array token check
    //--------------------------------------------------

    public static <K,V> boolean isEmpty(Map<K,V> map){
        // Null counts as empty, so callers can skip a separate null check; the Collection and
        // SparseArray overloads follow the same rule.
        return map == null || map.isEmpty();
    }

    public static <E> boolean isEmpty(Collection<E> collection){
        return collection == null || collection.isEmpty();
    }

    public static <E> boolean isEmpty(SparseArray<E> sparseArray){
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static <E> boolean notEmpty(Collection<E> collection){
        return !(collection == null || collection.isEmpty());
    }

    //--------------------------------------------------
    //  Basic Object Cancel
    //--------------------------------------------------
    public static void cancelTask(TimerTask task){
        if(task != null){
            task.cancel();
        }
    }

    public static void cancelTimer(Timer timer){
        if(timer != null){
            timer.cancel();
        }
    }

    /**
     * Cancels the task before the timer, and either argument may be null.
     */
    public static void cancelTaskAndTimer(Timer timer, TimerTask task){
        if(task != null){
            task.cancel();
        }
        if(timer != null){
            timer.cancel();
        }
    }

    /**
     *   日志专用API。
     */
    public static void log(Object object){
        PALog.d(TAG, String.valueOf(object));
    }

    /**
     * Joins all arguments with no separator; for example, log("id=", 5, null) logs "id=5null". The
     * builder is passed as a single Object, so the call below resolves to the one-argument
     * overload rather than back to this method.
     */
    public static void log(Object... objects){
        StringBuilder builder = new StringBuilder();
        for (Object item : objects) {
            builder.append(String.valueOf(item == null ? "null" : item));
        }
        log(builder);
    }

    //--------------------------------------------------
    //  Network Usage
    //--------------------------------------------------
    public static class Network {
        /**
         *   类内NetWork所用API。
         */
        public interface Type {
            /**
             * DISCONNECTED is 100, which keeps it distinct from the three connected codes 1 to 3.
             */
            int DISCONNECTED = 100;
            int WIFI         = 1;
            int MOBILE       = 2;
            int OTHERS       = 3;
        }

        /**
         * Any failure, including a missing ConnectivityManager, yields null, and each caller below
         * treats null as no network.
         */
        public static NetworkInfo getCurrentActiveNetwork(Context context) {
            NetworkInfo info;
            try {
                ConnectivityManager connectivity =
                        (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivity.getActiveNetworkInfo();
            } catch (Exception e) {
                return null;
            }
            return info;
        }
        /** 判断网络是否可用 */
        public static boolean isAvailable(Context context) {
            NetworkInfo info = getCurrentActiveNetwork(context);
            return info != null && info.isAvailable();
        }
        /** 判断网络(通达性) */
        public static boolean isConnected(Context context) {
            NetworkInfo info = getCurrentActiveNetwork(context);
            return info != null && info.isConnected();
        }
        /** 获取当前网络类型 */
        public static int getType(Context context) {
            // Starts as DISCONNECTED, which is returned when there is no active network or getType
            // throws; any type other than WIFI or MOBILE maps to OTHERS.
            int result = Type.DISCONNECTED;
            NetworkInfo info = getCurrentActiveNetwork(context);
            if (info != null ){
                try {
                    switch (info.getType()) {
                        case ConnectivityManager.TYPE_WIFI: {
                            result = Type.WIFI;
                        }
                        break;
                        case ConnectivityManager.TYPE_MOBILE: {
                            result = Type.MOBILE;
                        }
                        break;
                        default: {
                            result = Type.OTHERS;
                        }
                        break;
                    }
                } catch (Exception ignore) {
                }
            }
            return result;
        }
    }

    //--------------------------------------------------
    //  Screen Usage
    //--------------------------------------------------
    public static int getScreenWidth(){
        // Uses the system Resources rather than an app context and returns the shorter side, so
        // the width is the same in portrait and landscape; it returns 0 if the resources or
        // metrics are unavailable.
        Resources resources = Resources.getSystem();
        if(resources == null){
            return 0;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if(metrics != null){
            return Math.min(metrics.widthPixels,metrics.heightPixels);
        }
        return 0;
    }

    /**
     * Returns the longer side, the counterpart of getScreenWidth, with the same 0 fallback.
     */
    public static int getScreenHeight(){
        Resources resources = Resources.getSystem();
        if(resources == null){
            return 0;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if(metrics != null){
            return Math.max(metrics.widthPixels,metrics.heightPixels);
        }
        return 0;
    }

}
