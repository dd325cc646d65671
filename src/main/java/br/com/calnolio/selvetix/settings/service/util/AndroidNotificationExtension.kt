/*
 * Extension helpers for the notification that a foreground service needs. On API 26 and later,
 * createChannelIfNeeded must run with the same channelId before the notification built here is
 * posted, or the notification has no channel to attach to.
 */
package br.com.calnolio.selvetix.settings.service.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import br.com.calnolio.selvetix.settings.service.R

/**
 * Cria Canal de notificação caso o aparelho tenha android 8.0 ou superior
 */
fun Context.createChannelIfNeeded(
    channelId: String,
    channelName: String
) {
    // Channels exist only from API 26; on older versions the builder's priority and sound settings
    // apply instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel =
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        // Passing null for both the sound and its audio attributes makes the channel silent.
        channel.setSound(null, null)
        NotificationManagerCompat.from(applicationContext)
            .createNotificationChannel(channel)
    }
}

/**
 * Cria objeto de Notification exigido pelo android para startForeground
 */
fun Context.createForegroundNotification(
    channelId: String,
    @StringRes title: Int,
    @StringRes desc: Int
): Notification {
    // The title and text are resource ids, resolved here through getString. Low priority and
    // silence keep the notification quiet on older versions. Ongoing stops the user from swiping
    // it away while the service runs.
    val notificationBuilder = NotificationCompat.Builder(this, channelId)
        .setSound(null)
        .setSmallIcon(R.drawable.ic_notification_terminalsettings)
        .setContentTitle(getString(title))
        .setContentText(getString(desc))
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .setOngoing(true)
    return notificationBuilder.build()
}
