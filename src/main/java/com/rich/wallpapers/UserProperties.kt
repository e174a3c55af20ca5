package com.rich.wallpapers

/**
 * id defaults to 0L; the other fields are var so one instance can be changed and handed back to
 * updateProperties.
 */
data class UserProperties(
    val id: Long = 0L,
    var installWallpaper: Boolean,
    var wallpaperId: String,
    var dlSelectedItem: String?
)
