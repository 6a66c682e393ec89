/*
 * Stand-in for MIUI's yellow page library miui.yellowpage.MiPubUtils (outside code): whether the
 * yellow page may use the network, kept in the system settings.
 */
package miui.yellowpage;

import android.content.Context;
import android.provider.Settings;

public class MiPubUtils {
    private static final String KEY_NETWORK_ALLOWED = "yellowpage_network_allowed";

    public static boolean isYellowPageNetworkAllowed(Context context) {
        return Settings.System.getInt(context.getContentResolver(), KEY_NETWORK_ALLOWED, 0) == 1;
    }

    public static void setYellowPageNetworkAllowed(Context context) {
        Settings.System.putInt(context.getContentResolver(), KEY_NETWORK_ALLOWED, 1);
    }
}
