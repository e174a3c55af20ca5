/*
 * Room entity holding wallpaper settings in one table; id defaults to 0 when omitted.
 */
package com.rich.wallpapers

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class UserProperties(
    @PrimaryKey val id: Long = 0L,
    var installWallpaper: Boolean,
    var wallpaperId: String,
    var dlSelectedItem: String?
)
