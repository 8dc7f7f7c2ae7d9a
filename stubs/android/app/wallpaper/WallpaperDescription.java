// A stand-in for the framework's android.app.wallpaper.WallpaperDescription (API 36), which
// android-all 35 lacks: Robolectric's WallpaperManager shadow names it, so without this class
// WallpaperManager cannot load. Nothing here uses it; it stays empty.
package android.app.wallpaper;

/**
 * Has no members, unlike the framework's WallpaperDescription.
 */
public final class WallpaperDescription {
}
