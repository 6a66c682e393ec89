/*
 * Stand-in for MIUI's miui.provider.Notes (the Notes app's provider contract, not rebuilt): the
 * note table's address.
 */
package miui.provider;

import android.net.Uri;

public class Notes {
    public static final String AUTHORITY = "notes";

    public static class Note {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/note");
    }
}
