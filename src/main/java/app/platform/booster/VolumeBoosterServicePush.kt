/*
 * Builds and posts the ongoing notification for the volume booster service, made of a custom
 * RemoteViews panel with ten tappable bar segments, a level label and a stop button. Every tap
 * goes back to VolumeBoosterService as an immutable PendingIntent, either ACTION_SET_LEVEL with a
 * level extra or ACTION_STOP. On each call to notify the notification is rebuilt from the current
 * booster level in AppSingleton and reposted under VolumeBoosterService.NOTIF_ID, which replaces
 * the previous one.
 */
package app.platform.booster

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.AppSingleton
import app.R

class VolumeBoosterServicePush(service: VolumeBoosterService) {
    /**
     * Holds one PendingIntent per bar segment, with request codes 100 to 109. Extras do not tell
     * PendingIntents apart, so the distinct codes keep the ten level intents from collapsing into
     * one. The level extra runs from 20 at index 0 to 200 at index 9.
     */
    private val levelPendingIntents = List(10) { index ->
        Intent(service, VolumeBoosterService::class.java).also {
            it.action = "ACTION_SET_LEVEL"
            it.putExtra("level", (index + 1) * 20)
        }.let {
            PendingIntent.getService(
                service, index + 100, it,
                PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    /**
     * Request code 200 lies outside 100 to 109, so this stop intent never matches one of the level
     * intents, even though all of them target the same service.
     */
    private val pendingIntentStop = Intent(service, VolumeBoosterService::class.java).also {
        it.action = "ACTION_STOP"
    }.let {
        PendingIntent.getService(service, 200, it, PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * These are matched to levelPendingIntents by position, so both lists must stay ten long and
     * in the same order.
     */
    val barClickableElements = listOf(
        R.id.progressBarClickable0,
        R.id.progressBarClickable1,
        R.id.progressBarClickable2,
        R.id.progressBarClickable3,
        R.id.progressBarClickable4,
        R.id.progressBarClickable5,
        R.id.progressBarClickable6,
        R.id.progressBarClickable7,
        R.id.progressBarClickable8,
        R.id.progressBarClickable9,
    )

    /**
     * Only the entry whose position matches the current percent is shown, and every other entry is
     * set to GONE.
     */
    val barPercentsLayouts = listOf(
        R.id.progressBar10Percent,
        R.id.progressBar20Percent,
        R.id.progressBar30Percent,
        R.id.progressBar40Percent,
        R.id.progressBar50Percent,
        R.id.progressBar60Percent,
        R.id.progressBar70Percent,
        R.id.progressBar80Percent,
        R.id.progressBar90Percent,
        R.id.progressBar100Percent,
    )

    val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    fun notify(context: Context) {
        val notification = newNotification(context)
        manager.notify(VolumeBoosterService.NOTIF_ID, notification)
    }

    /**
     * On Android O and later the channel is created again on every build. Reusing the same id
     * keeps this call repeatable.
     */
    fun newNotification(context: Context): Notification {
        val notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "booster_push_channel",
                "BoosterService Foreground",
                NotificationManager.IMPORTANCE_LOW
            )
            channel.description = "Notification of sound-booster foreground service"
            manager.createNotificationChannel(channel)

            NotificationCompat.Builder(context, channel.id)
        } else {
            NotificationCompat.Builder(context)
        }

        // When there is no booster case or level, the value falls back to 0.5f, which displays as
        // 150%.
        val volume = (AppSingleton.boosterCase?.getLevel()?.value ?: 0.5f)
        // The level is shown with a +100 offset. For example, 0.5f becomes 150 and 1f becomes 200,
        // which is shown as MAX.
        val volumePercent = ((volume + 1f) * 100).toInt()
        val volumeText = when (volumePercent) {
            200 -> "MAX"
            else -> "$volumePercent%"
        }

        val remoteViews = RemoteViews(context.packageName, R.layout.service_notification)
            .also {
                it.setTextViewText(R.id.boostLevelText, volumeText)

                barClickableElements.forEachIndexed { index, viewId ->
                    it.setOnClickPendingIntent(viewId, levelPendingIntents[index])
                }

                barPercentsLayouts.forEachIndexed { index, viewId ->
                    if (index + 1 == volumePercent / 20) {
                        it.setViewVisibility(viewId, View.VISIBLE)
                    } else it.setViewVisibility(viewId, View.GONE)
                }

                it.setOnClickPendingIntent(R.id.button_stop, pendingIntentStop)
            }

        return notificationBuilder
            .setContentIntent(
                getLaunchPendingIntent(context)
            )
            .setContentTitle(context.resources.getString(R.string.app_name))
            .setContentText(volumeText)
            .setCustomBigContentView(remoteViews)
            .setCustomContentView(remoteViews)
            .addAction(
                0,
                "Stop",
                pendingIntentStop
            )
            .setSmallIcon(R.drawable.service_icon)
            .setOngoing(true)
            .setAutoCancel(false)
            .setSound(null)
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            .build()
    }

    fun getLaunchPendingIntent(context: Context): PendingIntent {
        val intentLaunch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // Request code 0 together with FLAG_UPDATE_CURRENT means rebuilding the notification
        // reuses this launch PendingIntent instead of creating a new one.
        return PendingIntent.getActivity(
            context, 0, intentLaunch,
            PendingIntent.FLAG_IMMUTABLE or
                    PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

}
