/*
 * Stand-in for the MIUI framework's miui.provider.ExtraSettings (outside code): typed values in
 * the platform's system and secure settings tables.
 */
package miui.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public class ExtraSettings {

    public static class System {
        public static String getString(ContentResolver cr, String name, String def) {
            String value = Settings.System.getString(cr, name);
            return value == null ? def : value;
        }

        public static boolean putString(ContentResolver cr, String name, String value) {
            return Settings.System.putString(cr, name, value);
        }

        public static int getInt(ContentResolver cr, String name, int def) {
            return Settings.System.getInt(cr, name, def);
        }

        public static boolean putInt(ContentResolver cr, String name, int value) {
            return Settings.System.putInt(cr, name, value);
        }

        public static long getLong(ContentResolver cr, String name, long def) {
            return Settings.System.getLong(cr, name, def);
        }

        public static boolean putLong(ContentResolver cr, String name, long value) {
            return Settings.System.putLong(cr, name, value);
        }
    }

    public static class Secure {
        public static int getInt(ContentResolver cr, String name, int def) {
            return Settings.Secure.getInt(cr, name, def);
        }
    }
}
