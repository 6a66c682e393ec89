/*
 * Stand-in for the MIUI SDK's resources (outside code): the ones the app names, pointing at the
 * app's own placeholders.
 */
package miui;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int action_bar_back_dark = com.mi.android.globalpersonalassistant.R.drawable.action_bar_back_dark;
        public static final int action_bar_back_light = com.mi.android.globalpersonalassistant.R.drawable.action_bar_back_light;
    }
}
