/*
 * Stand-in for the MIUI SDK's miui.app.ListActivity (outside code): the platform's list activity.
 */
package miui.app;

public class ListActivity extends android.app.ListActivity {
}
