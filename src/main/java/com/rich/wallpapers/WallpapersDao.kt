package com.rich.wallpapers

interface WallpapersDao {
    /**
     * Takes a whole batch of entities in one call.
     */
    fun saveWallpapers(wallpapers: List<WallpaperEntity>)
}
