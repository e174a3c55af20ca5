/*
 * Shows one wallpaper passed in through intent extras and, when the button is pressed, downloads
 * it and applies it as the system wallpaper. onCreate fills the text and image views and wires the
 * button to loadImageAndSetBackground. That method fetches the bytes on an IO coroutine, decodes
 * them and hands the bitmap to WallpaperManager, then returns to the main thread through MainScope
 * for UI changes.
 */
package com.rich.wallpapers

import android.app.WallpaperManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.blankj.utilcode.util.ToastUtils
import com.facebook.drawee.view.SimpleDraweeView

import io.ktor.client.HttpClient
import io.ktor.client.request.get

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * View details about a wallpaper
 */
class ViewWallpaperActivity : AppCompatActivity() {
    /**
     * One Ktor client per activity instance, shared by every download this screen starts.
     */
    private val httpClient = HttpClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_wallpaper)

        // read wallpaper link and description from intent
        val wallpaper = intent.getStringExtra("wallpaper")
        // Either extra may be null; a null description leaves the text view empty.
        val description = intent.getStringExtra("description")

        val descriptionView = findViewById<TextView>(R.id.textViewWallpaperDescription)
        descriptionView.text = description

        findViewById<SimpleDraweeView>(R.id.imageView)
            .setImageURI(wallpaper)

        findViewById<AppCompatButton>(R.id.buttonSet).setOnClickListener {
            loadImageAndSetBackground(wallpaper)
        }
    }

    private fun loadImageAndSetBackground(url: String?) {
        // A null link does nothing: no overlay is shown and no download starts.
        if (url != null) {
            // The overlay is shown before the download starts and hidden after setBitmap returns
            // or any step fails.
            findViewById<FrameLayout>(R.id.loadingFrameLayout).visibility = View.VISIBLE
            val manager = WallpaperManager.getInstance(this)
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // The whole response body is read into memory before decoding.
                    val bytes = httpClient.get<ByteArray>(url)
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    manager.setBitmap(bitmap)
                    MainScope().launch {
                        findViewById<FrameLayout>(R.id.loadingFrameLayout).visibility = View.GONE
                        ToastUtils.showLong("Обои успешно установлены")
                        // On success, closes this screen and returns to the previous one.
                        onBackPressed()
                    }
                }
                catch (ex: Exception) {
                    // Any exception only hides the overlay; no message is shown to the user.
                    MainScope().launch { findViewById<FrameLayout>(R.id.loadingFrameLayout).visibility = View.GONE }
                }
            }
        }
    }
}
