/*
 * MIUI's android.util.DisplayMetrics, declarations only (outside code): the platform's members
 * that this project uses, and MIUI's density bucket DENSITY_NXHGITH (440 dpi, between xhigh and
 * xxhigh). javac reads this copy in place of android-all's and emits nothing for it; the constant
 * is inlined, and the platform's class runs.
 */
package android.util;

public class DisplayMetrics {
    public static final int DENSITY_NXHGITH = 440;

    public int widthPixels;
    public int heightPixels;
    public float density;
    public int densityDpi;
    public float scaledDensity;
    public float xdpi;
    public float ydpi;

    public DisplayMetrics() {
    }
}
