/*
 * Sets up process-wide libraries once at startup: Fresco's image pipeline with buffer memory
 * chunks, the Utils helper, and a Room database named wallpapers, which is published through the
 * companion.
 */
package com.rich.wallpapers

import android.app.Application
import androidx.room.Room
import com.blankj.utilcode.util.Utils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType

class WallpapersApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build())
        Utils.init(this)
        database = Room.databaseBuilder(this, WallpapersDatabase::class.java, "wallpapers").build()
    }

    companion object {
        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var database: WallpapersDatabase
    }
}
