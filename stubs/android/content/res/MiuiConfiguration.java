/*
 * Stand-in for MIUI's addition android.content.res.MiuiConfiguration (outside code): the theme
 * part of a configuration, which MIUI hangs on Configuration.extraConfig, and the UI scale mode.
 */
package android.content.res;

public class MiuiConfiguration {
    public int themeChanged;
    public long themeChangedFlags;

    /** The system's UI scale mode; 0 is the platform's normal size. */
    public static int sScaleMode;

    public static int getScaleMode() {
        return sScaleMode;
    }
}
