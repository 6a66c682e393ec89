/*
 * Stand-in for the MIUI SDK's miui.text.ExtraTextUtils (outside code): the platform's short file
 * size.
 */
package miui.text;

import android.content.Context;
import android.text.format.Formatter;

public class ExtraTextUtils {
    public static String formatShortFileSize(Context context, long size) {
        return Formatter.formatShortFileSize(context, size);
    }
}
