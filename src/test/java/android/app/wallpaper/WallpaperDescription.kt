// A test host fault: Robolectric 4.18.1's wallpaper shadow names this API 36 class, absent on SDK 35.
package android.app.wallpaper

/**
 * Its body is empty because only its presence on the class path matters.
 */
class WallpaperDescription
