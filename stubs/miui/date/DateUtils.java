/*
 * Stand-in for the MIUI SDK's miui.date.DateUtils (outside code): formatDateTime with MIUI's
 * flags as the callers pass them; the bit 0x2000 asks for the weekday ("Thursday"), any other
 * flags for the month and day ("December 17").
 */
package miui.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final int FORMAT_SHOW_WEEKDAY = 0x2000;

    public static String formatDateTime(long millis, int flags) {
        String pattern = (flags & FORMAT_SHOW_WEEKDAY) != 0 ? "EEEE" : "MMMM d";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
