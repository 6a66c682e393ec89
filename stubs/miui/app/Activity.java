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
}
