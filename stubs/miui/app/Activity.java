/*
 * Stand-in for the MIUI SDK's miui.app.Activity (outside code): the platform activity, which MIUI
 * themes with its own action bar.
 */
package miui.app;

public class Activity extends android.app.Activity {
}
