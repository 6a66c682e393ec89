/*
 * Stand-in for the MIUI SDK's miui.theme.ThemeManagerHelper (outside code): this device has no
 * MIUI theme manager, so no policy disables it.
 */
package miui.theme;

import android.content.Context;

public class ThemeManagerHelper {
    public static boolean needDisableTheme(Context context) {
        return false;
    }
}
