package com.rich.wallpapers

import androidx.room.RoomDatabase

/**
 * Abstract, so Room's generated code supplies both DAO accessors.
 */
abstract class WallpapersDatabase : RoomDatabase() {
    abstract fun wallpapersDao(): WallpapersDao
    abstract fun userPropertiesDao(): UserPropertiesDao
}
