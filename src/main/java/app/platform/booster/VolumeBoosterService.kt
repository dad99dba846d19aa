/*
 * A foreground service that keeps the booster running and turns intents into booster actions.
 * ACTION_START, or a null intent on a sticky restart, sets up the shared booster case, enters the
 * foreground and collects level changes to refresh the notification. ACTION_SET_LEVEL turns a
 * percentage into a booster level, and without premium it caps that level at a remotely configured
 * value. ACTION_STOP releases the booster and equalizer, removes the notification and exits the
 * process one second later. Notification refreshes are throttled to one per 500 ms, with one
 * trailing refresh at the end of each window.
 */
package app.platform.booster

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import app.AppRC
import app.AppSingleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import shared.premium.Premium
import kotlin.system.exitProcess

public class VolumeBoosterService
    : Service()
{
    companion object {
        // ACTION
        const val ACTION_START = "ACTION_START"
        const val ACTION_STOP = "ACTION_STOP"
        const val ACTION_SET_LEVEL = "ACTION_SET_LEVEL"
        const val ACTION_SET_LEVEL_VALUE = "level"

        const val NOTIF_ID = 5050301

        /**
         * Uses startService; the call to startForeground happens later, inside start().
         */
        fun tryIntentStart(context: Context) {
            val intent = Intent(context, VolumeBoosterService::class.java)
            intent.action = ACTION_START
            context.startService(intent)
        }

        /**
         * Stopping also goes through onStartCommand, so it reaches the running instance.
         */
        fun tryIntentStop(context: Context) {
            val intent = Intent(context, VolumeBoosterService::class.java)
            intent.action = ACTION_STOP
            context.startService(intent)
        }

        /**
         * Invoked at the start of stop() and cleared in onDestroy.
         */
        var onStop : (()->Unit)? = null
    }

    // Guards start() so repeated START intents don't re-enter the foreground or add a second
    // collector.
    var started = false
    val handler = Handler(Looper.getMainLooper())
    val scope = CoroutineScope(Dispatchers.Main)
    val push by lazy { VolumeBoosterServicePush(this) }
    // False during the 500 ms window after each notification post.
    var canUpdateNotification = true


    // Ends the throttle window and posts once more, so a level change suppressed during the window
    // still shows.
    private val canUpdateNotificationRunnable = Runnable {
        canUpdateNotification = true
        push.notify(this)
    }


    override fun onBind(intent: Intent?): Nothing? { return null }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY restarts deliver a null intent, which is treated as a start.
        if (intent == null || intent.action == ACTION_START) {
            start()
        } else if (intent.action == ACTION_SET_LEVEL) {
            // A missing extra gives -1 and is ignored.
            val levelExtra = intent.getIntExtra(ACTION_SET_LEVEL_VALUE, -1)
            if (levelExtra >= 0) {
                // percent (100 = no boost) -> booster level
                var level = levelExtra / 100f - 1f + 0.001f
                if (Premium.isPremium) {
                    AppSingleton.boosterCase?.setLevel(level)
                } else {
                    // e.g. a remote value of 150 gives a cap of 0.5.
                    val premiumLevel = AppRC.rcBoostValueForPremium.get() / 100f - 1f
                    // The flag resets only once the level drops more than 0.05 below the cap, so
                    // small moves around the cap don't repeat the toast.
                    if (level < premiumLevel - 0.05) {
                        AppSingleton.premiumLevelReached = false
                    }
                    // without premium the level is capped at premiumLevel
                    if (premiumLevel < 1f && level >= premiumLevel) {
                        if (!AppSingleton.premiumLevelReached) {
                            AppSingleton.premiumLevelReached = true
                            handler.post {
                                Toast.makeText(this, "Чтобы усилить больше, попробуйте Premium", Toast.LENGTH_SHORT).show()
                            }
                        }
                        level = premiumLevel
                    }
                    AppSingleton.boosterCase?.setLevel(level)
                }
            }
        } else if (intent.action == ACTION_STOP) {
            stop()
        }
        return START_STICKY
    }





    fun start() {
        if (started) return
        // The booster case must exist before its level flow is collected below.
        AppSingleton.tryInitBoosterCase(applicationContext)
        Log.e("startForeground", " startForeground")
        // From API 34 startForeground needs an explicit service type.
        if (Build.VERSION.SDK_INT >= 34) {
            startForeground(NOTIF_ID, push.newNotification(this), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        }
        else startForeground(NOTIF_ID, push.newNotification(this))

        this.scope.launch {
            // Runs until the scope is cancelled in onDestroy, and each emission goes through the
            // throttle; if no booster case exists the coroutine ends at once.
            AppSingleton.boosterCase?.getLevel()?.collect {
                tryUpdateNotification()
            }
        }

        started = true
    }

    fun stop() {
        // Runs before the booster and equalizer are released.
        onStop?.invoke()
        AppSingleton.boosterCase?.release()
        AppSingleton.equalizerCase?.release()

        // A pending notification update would post the notification again after it is removed.
        handler.removeCallbacks(canUpdateNotificationRunnable)
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()

        // Ends the whole process 1000 ms later, not just this service.
        handler.postDelayed(
            postDelayed@{
                Log.e("exitProcess", "exitProcess")
                exitProcess(0)
            }, 1000)
    }

    fun tryUpdateNotification() {
        if (canUpdateNotification) {
            canUpdateNotification = false
            push.notify(this)

            // Removing first keeps at most one pending runnable, so the window always lasts a full
            // 500 ms from the latest post.
            handler.removeCallbacks(canUpdateNotificationRunnable)
            handler.postDelayed(canUpdateNotificationRunnable, 500)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops the level collector started in start().
        scope.cancel()

        onStop = null
    }
}
