/*
 * Stand-in for the MIUI SDK's miui.util.Log (outside code): android.util.Log.
 */
package miui.util;

public final class Log {
    private Log() {
    }

    public static int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(tag, msg, tr);
    }
}
