/*
 * Stand-in for the MIUI SDK's miui.app.Activity (outside code): the platform activity, whose action
 * bar is handed out as MIUI's ActionBar type.
 */
package miui.app;

public class Activity extends android.app.Activity {
    private ActionBar mActionBar;

    @Override
    public ActionBar getActionBar() {
        if (mActionBar == null && super.getActionBar() != null) {
            mActionBar = new ActionBar(this);
        }
        return mActionBar;
    }

    /** MIUI's translucent status bar styles (1 and 2): the platform's status bar has none. */
    public void setTranslucentStatus(int style) {
    }
}
