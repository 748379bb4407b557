package android.app.wallpaper;

/**
 * Test host fix, not app code: Robolectric 4.18.1's WallpaperManager shadow names this class,
 * which android-all 15 lacks, so WallpaperManager.getInstance would throw NoClassDefFoundError.
 */
public final class WallpaperDescription {
}
