/*
 * Room table row for a wallpaper; an id of 0 lets Room generate one.
 */
package com.rich.wallpapers

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class WallpaperEntity (
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val description: String,
    val url: String
)
