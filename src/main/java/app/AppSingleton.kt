/*
 * Process-wide holder for the booster, equalizer and visualizer use cases, plus helpers that open
 * the store page, share the app, open URLs and start the booster service. The booster and
 * equalizer cases are each created once, each with its own preferences file, and enabled at once.
 * The visualizer case is rebuilt on every init call and cleared through releaseVisualizer. URL
 * opening tries Custom Tabs first and falls back to a plain ACTION_VIEW intent. The plain intents
 * get FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package app

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import app.data.BoosterRepoImpl
import app.data.EqualizerRepoImpl
import app.domain.booster.BoosterCase
import app.domain.equalizer.EqualizerCase
import app.domain.visualizer.VisualizerOneBandCase
import app.platform.booster.AndroidVolumeBooster
import app.platform.booster.VolumeBoosterService
import app.platform.equalizer.AndroidSoundEqualizer
import app.platform.visualizer.AndroidVolumeVisualizer
import shared.perms.Perms

object AppSingleton {

    var equalizerCase: EqualizerCase? = null

    var boosterCase: BoosterCase? = null

    /**
     * Does nothing once a case exists, so repeated calls keep the first instance and its booster.
     */
    fun tryInitBoosterCase(appContext: Context) {
        if (boosterCase != null) return

        val soundBoostAndroid = AndroidVolumeBooster(appContext, 0)
        val sharedPrefs = appContext.applicationContext.getSharedPreferences(
            "booster",
            Context.MODE_PRIVATE
        )

        // Enabled right after construction, so the first init call leaves the booster switched on.
        boosterCase = BoosterCase(
            soundBoostAndroid,
            BoosterRepoImpl(sharedPrefs)
        ).also { it.setEnabled(true) }
    }

    fun tryInitEqualizerCase(appContext: Context) {
        // Same early return as the booster, so the equalizer is built and enabled only once.
        if (equalizerCase != null) return

        val soundEQ = AndroidSoundEqualizer(appContext, 1, 0)
        val sharedPrefs = appContext.applicationContext.getSharedPreferences(
            "equalizer",
            Context.MODE_PRIVATE
        )

        equalizerCase = EqualizerCase(
            soundEQ,
            EqualizerRepoImpl(
                sharedPrefs,
            )
        ).also { it.setEnabled(true) }
    }

    var visualizerCase: VisualizerOneBandCase? = null

    /**
     * Has no check for an existing instance, so each call builds a new AndroidVolumeVisualizer and
     * replaces visualizerCase.
     */
    fun tryInitVisualizerCase(appContext: Context) {
        val soundView = AndroidVolumeVisualizer(appContext, 0)
        visualizerCase = VisualizerOneBandCase(soundView)
    }

    /**
     * Only clears the field when no visualizer case exists, and nulling it lets a later
     * tryInitVisualizerCase start fresh.
     */
    fun releaseVisualizer() {
        visualizerCase?.release()
        visualizerCase = null
    }

    var premiumLevelReached = false

    /**
     * Delegates to the overload with this app's own package id.
     */
    fun openGooglePlayPage(context: Context) {
        openGooglePlayPage(context, "sound.booster.speaker.volume.enhance")
    }

    fun openGooglePlayPage(context: Context, packageName: String) {
        // The market: scheme needs a store app to resolve it, and ActivityNotFoundException sends
        // the call to the web store URL through tryOpenUrl.
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                ).also {
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (context !is Activity) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        } catch (e: ActivityNotFoundException) {

            // try open google play site in browser

            context.tryOpenUrl(
                "https://play.google.com/store/apps/details?id=$packageName", true,
            )
        }
    }


    fun shareApp(context: Context, messageAppendText: String? = null) {
        try {
            // With appended text "Hi" the message is a newline, Hi, two newlines, the store link
            // and two newlines; with null it starts straight with two newlines.
            val message = (if (messageAppendText != null) "\n" + messageAppendText + "\n\n" else "\n\n") +
                    "https://play.google.com/store/apps/details?id=sound.booster.speaker.volume.enhance\n\n"

            val shareIntent = Intent(Intent.ACTION_SEND)

            shareIntent.type = "text/plain"
            shareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                context.getString(R.string.app_name)
            )
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                message
            )
            // The flag goes on both the inner intent and the chooser, and the chooser is the one
            // actually started.
            shareIntent.apply {
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(
                Intent.createChooser(
                    shareIntent,
                    "Share"
                ).apply {
                    if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        } catch (e: Exception) {
            // Any failure, including no app to handle the chooser, is only reported as a short
            // toast with the exception message.
            Toast.makeText(
                context,
                e.localizedMessage ?: e.message.toString(),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Member extension, so it is callable on a Context only inside AppSingleton or within its
     * scope; with tryCustomTabs false it goes straight to openUrl.
     */
    fun Context.tryOpenUrl(url: String, tryCustomTabs: Boolean = true) {
        if (tryCustomTabs) {
            // Falls back only when openUrlCustomTabs returns false.
            if (!openUrlCustomTabs(this, url)) {
                openUrl(this, url)
            }
        } else {
            openUrl(this, url)
        }
    }

    private fun openUrl(
        context: Context,
        url: String
    ) {
        // Errors such as no app to handle the URI end in a toast rather than propagating.
        try {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))

            if (context !is Activity) {
                // setFlags replaces all flags, which changes nothing here because the intent is
                // freshly made.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }


            context.startActivity(i)
        } catch (e: Exception) {
            Toast.makeText(
                context,
                e.localizedMessage ?: e.message.toString(),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Returns true if operation is success
     */
    private fun openUrlCustomTabs(
        context: Context,
        url: String
    ) = try {
        // The tab uses the default color scheme, shows the page title, turns the share button on
        // and allows instant apps.
        CustomTabsIntent.Builder()
            .apply {
                setDefaultColorSchemeParams(
                    CustomTabColorSchemeParams.Builder()
                        .build()
                )
            }
            .setShowTitle(true)
            .setShareState(CustomTabsIntent.SHARE_STATE_ON)
            .setInstantAppsEnabled(true)
            .build()
            .launchUrl(
                context,
                Uri.parse(url)
            )
        // Reached only if launchUrl did not throw.
        true
    } catch (_: Exception) {
        // Any exception counts as failure, so tryOpenUrl falls back to openUrl.
        false
    }


    fun tryStartService(context: Context) {
        // Returns without starting the service when Perms.checkNotif reports false for this
        // context.
        if (!Perms.checkNotif(context)) return

        VolumeBoosterService.tryIntentStart(
            context,
        )
    }

}
