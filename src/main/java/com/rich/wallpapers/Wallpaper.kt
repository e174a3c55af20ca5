/*
 * Value pairing a wallpaper's description text with its image URL.
 */
package com.rich.wallpapers

data class Wallpaper(
    val description: String,
    val url: String
)
