/*
 * Runs the app under Robolectric against a local Python stub server that is started once for the
 * whole class. It covers the wallpaper list and its Room cache, WebView links, setting a
 * wallpaper, push notifications, the user-properties DAO and item comparison. Asynchronous work is
 * awaited by polling with waitFor. Several assertions identify an image by its height, since the
 * server's two files differ in size.
 */
package com.rich.wallpapers

import android.app.*
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.facebook.drawee.view.SimpleDraweeView
import com.google.firebase.messaging.RemoteMessage
import java.net.Socket
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

const val SERVER = "http://localhost:8080/"

/**
 * Polls up to 100 times, 100 ms apart, for about ten seconds. It idles the main looper before each
 * check so that posted work, such as MainScope launches, gets to run, and it fails the test if no
 * check comes true.
 */
fun waitFor(done: () -> Boolean) {
    repeat(100) {
        ShadowLooper.idleMainLooper()
        if (done()) return
        Thread.sleep(100)
    }
    fail("timed out")
}

@RunWith(RobolectricTestRunner::class)
class WallpapersTest {
    // The stub server serves forest.png (4x3) and sea.png (2x2).
    companion object {
        /**
         * Runs once, before the first test. The shutdown hook kills the server when the JVM exits,
         * and the wait blocks until port 8080 accepts a connection.
         */
        init {
            val server = ProcessBuilder("python3", "stubs/wallpapers_server.py", "src/test/wallpapers").inheritIO().start()
            Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
            waitFor { runCatching { Socket("localhost", 8080).close() }.isSuccess }
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun listsSavesAndOpensWallpapers() {
        val activity = buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount == 2 }
        val sea = list.getChildAt(1)
        assertTrue(sea.findViewById<SimpleDraweeView>(R.id.wallpaperImageView).controller.toString().contains(SERVER + "sea.png"))
        // The DAO insert runs before the adapter update is posted, so both rows already exist once
        // the list shows them.
        assertEquals(2, WallpapersApp.database.openHelper.readableDatabase.query("SELECT * FROM WallpaperEntity").count)
        sea.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ViewWallpaperActivity::class.java.name, started.component!!.className)
        assertEquals(SERVER + "sea.png sea", started.getStringExtra("wallpaper") + " " + started.getStringExtra("description"))
    }

    @Test
    fun keepsLinksInsideWebView() {
        val webView = buildActivity(MainActivity::class.java, Intent.parseUri("http://a/", 0))
            .setup().get().findViewById<WebView>(R.id.webView)
        assertEquals(View.VISIBLE, webView.visibility)
        assertEquals("http://a/", shadowOf(webView).lastLoadedUrl)
        // A true result means the client handled the URL itself, and the next assertion shows that
        // the same WebView loaded it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "http://b/"))
        assertEquals("http://b/", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun setsWallpaperAndClosesOrElseStaysOpen() {
        // One intent has no wallpaper extra and the other names a file the server lacks. Each must
        // still hide the loading overlay and leave the activity open.
        for (failing in listOf(Intent(), Intent().putExtra("wallpaper", SERVER + "none.png"))) {
            val activity = buildActivity(ViewWallpaperActivity::class.java, failing).setup().get()
            activity.findViewById<View>(R.id.buttonSet).performClick()
            waitFor { activity.findViewById<View>(R.id.loadingFrameLayout).visibility == View.GONE }
            assertFalse(activity.isFinishing)
        }

        val intent = Intent().putExtra("wallpaper", SERVER + "forest.png").putExtra("description", "forest")
        val activity = buildActivity(ViewWallpaperActivity::class.java, intent).setup().get()
        assertEquals("forest", activity.findViewById<TextView>(R.id.textViewWallpaperDescription).text)
        val loading = activity.findViewById<View>(R.id.loadingFrameLayout)
        activity.findViewById<View>(R.id.buttonSet).performClick()
        assertEquals(View.VISIBLE, loading.visibility)
        waitFor { loading.visibility == View.GONE }
        // A height of 3 identifies forest.png (4x3) as the bitmap passed to WallpaperManager.
        assertEquals(3, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)!!.height)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)
        assertEquals("Обои успешно установлены", toast.text)
        assertTrue(activity.isFinishing)
    }

    // Plays Firebase Cloud Messaging's part.
    private fun push(vararg data: Pair<String, String>): Notification? {
        val message = RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } })
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val before = notifications.getNotification(42123)
        Robolectric.buildService(NewWallpapersPushService::class.java).create().get().onMessageReceived(message)
        // Every push reuses id 42123, so a new notification is detected by identity. An empty push
        // must post nothing, so there is no wait, and null comes back on a fresh start.
        if (data.isNotEmpty()) waitFor { notifications.getNotification(42123) !== before }
        return notifications.getNotification(42123)
    }

    private val text = arrayOf("title" to "t", "body" to "b", "url" to "http://a/")

    @Test
    fun pushShowsTextOpeningUrlOrNothingWhenEmpty() {
        assertNull(push())
        val notification = push(*text)!!
        assertEquals("b", notification.extras.getString(Notification.EXTRA_TEXT))
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals("http://a/", opened.dataString)
    }

    @Test
    fun pushShowsDownloadedPictureOrTextWhenDownloadFails() {
        val picture = push(*text, "image" to SERVER + "forest.png", "icon" to SERVER + "sea.png")!!.extras
        // A height of 3 shows that the picture came from the image URL and not from the 2x2 icon.
        assertEquals(3, picture.getParcelable<Bitmap>(Notification.EXTRA_PICTURE)!!.height)
        // Nothing is expected to listen on port 1, so both downloads fail and only the text
        // remains.
        val fallback = push(*text, "image" to "http://localhost:1/", "icon" to "http://localhost:1/")!!.extras
        assertEquals("t", fallback.getString(Notification.EXTRA_TITLE))
        assertNull(fallback.getParcelable<Bitmap>(Notification.EXTRA_PICTURE))
    }

    @Test
    fun keepsOneRowOfUserProperties() {
        // The in-memory database keeps this test apart from the app's file-backed one.
        val dao = Room.inMemoryDatabaseBuilder(app, WallpapersDatabase::class.java).allowMainThreadQueries().build().userPropertiesDao()
        val loaded = { listOf(dao.loadProperties(), dao.loadWallpaperId(), dao.loadDlSelectedItem()) }
        assertEquals(listOf(null, null, null), loaded())
        val stored = UserProperties(installWallpaper = true, wallpaperId = "7", dlSelectedItem = "2")
        dao.updateProperties(stored)
        assertEquals(listOf(stored, "7", "2"), loaded())
        val replaced = stored.copy(wallpaperId = "8", dlSelectedItem = null)
        // The update replaces the single stored row, so the loads return the new values, including
        // the null.
        dao.updateProperties(replaced)
        assertEquals(listOf(replaced, "8", null), loaded())
    }

    @Test
    fun itemsHaveSameContentWhenLinksMatch() {
        val item = WallpaperAdapterItem("http://a/", "a")
        // Items match on link alone, so a different description still counts as the same content.
        assertTrue(item.hasSameContentAs(WallpaperAdapterItem("http://a/", "b")))
        assertFalse(item.hasSameContentAs(WallpaperAdapterItem("http://b/", "a")))
    }
}
