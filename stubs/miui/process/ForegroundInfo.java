/*
 * Stand-in for the MIUI framework's miui.process.ForegroundInfo (outside code): the app in front.
 */
package miui.process;

public class ForegroundInfo {
    public String mForegroundPackageName;

    @Override
    public String toString() {
        return "ForegroundInfo{" + mForegroundPackageName + "}";
    }
}
