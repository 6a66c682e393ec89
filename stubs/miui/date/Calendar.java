/*
 * Stand-in for the MIUI SDK's miui.date.Calendar (outside code): the current time, formatted with
 * java.text patterns.
 */
package miui.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Calendar {
    private final long mTimeInMillis = System.currentTimeMillis();

    public long getTimeInMillis() {
        return mTimeInMillis;
    }

    public String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(mTimeInMillis));
    }
}
