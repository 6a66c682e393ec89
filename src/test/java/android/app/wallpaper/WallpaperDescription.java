/*
 * Test helper: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class, which the SDK 35
 * android-all lacks, so WallpaperManager fails to load without it. An empty type is enough.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
