/*
 * Stand-in for MIUI's addition android.content.res.MiuiConfiguration (outside code): the theme
 * part of a configuration, which MIUI hangs on Configuration.extraConfig.
 */
package android.content.res;

public class MiuiConfiguration {
    public int themeChanged;
    public long themeChangedFlags;
}
