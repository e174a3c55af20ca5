/*
 * Shows either a web page or a list of wallpapers, depending on whether the launching intent
 * carries a data URI. With a URI, the WebView is made visible, given a Client and loaded, and the
 * list is never set up. Otherwise one coroutine posts a JSON request to the wallpapers URL, saves
 * the reply through the Room DAO, and then hands the same list to the adapter on the main thread.
 * Tapping an item opens ViewWallpaperActivity with that item's link and description.
 */
package com.rich.wallpapers

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import io.ktor.client.HttpClient
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    private val httpClient = HttpClient { install(JsonFeature) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val link = intent.dataString
        if (link != null) {
            findViewById<WebView>(R.id.webView).apply { visibility = View.VISIBLE; webViewClient = Client(); loadUrl(link) }
            return
        }
        val adapter = GroupAdapter()
        adapter.setOnItemClickListener { item, _ ->
            val wallpaper = item as WallpaperAdapterItem
            startActivity(Intent(this, ViewWallpaperActivity::class.java)
                .putExtra("wallpaper", wallpaper.link).putExtra("description", wallpaper.description))
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The network call and the Room insert run on the IO dispatcher. The adapter is touched
        // only inside the MainScope launch, so RecyclerView changes stay on the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            val wallpapers = httpClient.post<List<Wallpaper>>(getString(R.string.wallpapers_url)) {
                contentType(ContentType.Application.Json)
                body = WallpapersRequest("wallpapers", packageName, Build.MODEL, Locale.getDefault().toString())
            }
            WallpapersApp.database.wallpapersDao().saveWallpapers(wallpapers.map { WallpaperEntity(description = it.description, url = it.url) })
            MainScope().launch {
                adapter.addAll(wallpapers.map { WallpaperAdapterItem(it.url, it.description) })
            }
        }
    }
}
