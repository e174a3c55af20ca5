/*
 * Room database over the wallpaper and user-properties tables at schema version 1, with no
 * exported schema and one DAO per table.
 */
package com.rich.wallpapers

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [WallpaperEntity::class, UserProperties::class], version = 1, exportSchema = false)
abstract class WallpapersDatabase : RoomDatabase() {
    abstract fun wallpapersDao(): WallpapersDao
    abstract fun userPropertiesDao(): UserPropertiesDao
}
