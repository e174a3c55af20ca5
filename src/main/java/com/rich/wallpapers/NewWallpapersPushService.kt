/*
 * Turns incoming Firebase data messages into one system notification that opens MainActivity.
 * onMessageReceived stores the title, body and target URL in fields. It then either downloads two
 * bitmaps on a background coroutine or goes straight to a text notification. Both notification
 * builders read those shared fields and the intent from createIntent, so the fields must be set
 * before either one runs, and a later message overwrites them. Every notification uses the same
 * id, so each one replaces the previous one.
 */
package com.rich.wallpapers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import java.io.ByteArrayInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The first bitmap is the big picture and the second is the large icon of the expanded view, as
 * showImageNotification uses them.
 */
typealias Images = Pair<Bitmap, Bitmap>

class NewWallpapersPushService : FirebaseMessagingService() {
    private val channel = "notifications"
    private var pushTitle: String? = null
    private var pushMessage: String? = null
    private var wallpaperUrl: String? = null

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        // Messages with no data payload are ignored, and the fields from the earlier message are
        // left untouched.
        if (data.isEmpty()) {
            return
        }
        pushTitle = data["title"]
        pushMessage = data["body"]
        wallpaperUrl = data["url"]
        val imageUrl = data["image"]
        val iconUrl = data["icon"]
        // Both image and icon must be present and non-empty. If only an image is given, for
        // example, the text form is shown.
        if (!imageUrl.isNullOrEmpty() && !iconUrl.isNullOrEmpty()) {
            loadImages(imageUrl, iconUrl)
        }
        else {
            showTextNotification()
        }
    }

    fun showTextNotification() {
        val intent = createIntent()
        // FLAG_ONE_SHOT lets this pending intent fire once. Request code 0 is shared with the
        // image form.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT
        )
        val notificationBuilder =
            NotificationCompat.Builder(
                this,
                channel
            )
                .setContentTitle(pushTitle)
                .setContentText(pushMessage)
                .setChannelId(channel)
                .setSmallIcon(R.drawable.ic_baseline_favorite_24)
                .setStyle(NotificationCompat.BigTextStyle())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        showNotification(notificationBuilder.build())
    }

    fun showImageNotification(images: Images) {
        val intent = createIntent()
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT
        )
        val bigPictureStyle = NotificationCompat.BigPictureStyle()
            .bigPicture(images.first)
            .bigLargeIcon(images.second)
            .setBigContentTitle(pushTitle)
            .setSummaryText(pushMessage)
        val notificationBuilder =
            NotificationCompat.Builder(
                this,
                channel
            )
                .setContentTitle(pushTitle)
                .setContentText(pushMessage)
                .setChannelId(channel)
                .setSmallIcon(R.drawable.ic_baseline_favorite_24)
                .setStyle(bigPictureStyle)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        showNotification(notificationBuilder.build())
    }

    private fun createIntent(): Intent {
        val uri = wallpaperUrl
        val intent = Intent(this, MainActivity::class.java)
        // A null or blank url leaves the intent's data unset.
        if (uri != null && uri.isNotBlank()) {
            intent.data = Uri.parse(uri)
        }
        return intent
    }

    private fun showNotification(notification: Notification) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (notificationManager != null) {
            // Notification channels exist only from API 26. Creating the channel again with the
            // same id on each call is allowed by the platform.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                    channel,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(notificationChannel)
            }

            notificationManager.notify(42123, notification)
        }
    }

    private fun loadImages(imageUrl: String, iconUrl: String) {
        // The two downloads run one after the other on the IO dispatcher: the icon is fetched only
        // after the main image has finished.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val images = Images(
                    loadImageSingle(imageUrl),
                    loadImageSingle(iconUrl),
                )
                // Posting happens on the main thread. Any download or decode exception skips this
                // and falls back to the text notification.
                MainScope().launch {
                    showImageNotification(images)
                }
            }
            catch (ex: Exception) {
                showTextNotification()
            }
        }
    }

    suspend fun loadImageSingle(url: String): Bitmap {
        val client = HttpClient()
        // Each call creates and closes its own client, and it reads the whole body into memory
        // before decoding.
        val bytes: ByteArray = client.use { it.get(url) }
        // If the bytes are not a decodable image, decodeStream returns null and the non-null
        // return type throws. The catch in loadImages then shows the text notification instead.
        return BitmapFactory.decodeStream(ByteArrayInputStream(bytes))
    }
}
