package com.rich.wallpapers

/**
 * id defaults to 0, so callers can build entities without choosing one.
 */
data class WallpaperEntity (
    val id: Long = 0,
    val description: String,
    val url: String
)
