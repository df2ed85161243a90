package android.app.wallpaper;

/**
 * Host shim, tests only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its signatures, and SDK 35 lacks it, so WallpaperManager would not load without this empty class.
 */
public final class WallpaperDescription {
}
