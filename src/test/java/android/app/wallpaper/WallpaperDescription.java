package android.app.wallpaper;

/**
 * Test-host placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 type, which
 * SDK 35 lacks, so without it WallpaperManager cannot load at all. Nothing here is called.
 */
public final class WallpaperDescription {
}
