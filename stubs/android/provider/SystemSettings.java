/*
 * Stand-in for MIUI's addition android.provider.SystemSettings (outside code): the bases of
 * MiuiSettings.System and MiuiSettings.Secure, over the platform's settings tables.
 */
package android.provider;

import android.content.ContentResolver;

public class SystemSettings {

    public static class System {
        public static boolean getBoolean(ContentResolver cr, String name, boolean def) {
            return Settings.System.getInt(cr, name, def ? 1 : 0) != 0;
        }
    }

    public static class Secure {
    }
}
