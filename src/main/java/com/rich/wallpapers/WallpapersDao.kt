/*
 * Room generates an insert that stores a whole list of wallpaper rows.
 */
package com.rich.wallpapers

import androidx.room.Dao
import androidx.room.Insert

@Dao
interface WallpapersDao {
    @Insert
    fun saveWallpapers(wallpapers: List<WallpaperEntity>)
}
