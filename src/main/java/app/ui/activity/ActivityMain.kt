/*
 * Hosts the app's Compose navigation and sets up app-wide services when the activity is created.
 * It ties the shared session and the auto-rate prompt to this activity, initializes the booster
 * and equalizer, asks for record and then notification permission before starting the service, and
 * starts ads after consent. It also lets the booster service close the whole task, and clears that
 * hook on destroy.
 */
package app.ui.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.Modifier
import app.AppNavigation
import app.AppSingleton
import app.platform.booster.VolumeBoosterService
import app.ui.theme.SoundBooster2Theme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import shared.SharedApp
import shared.SharedRC
import shared.SharedRate
import shared.ads.Ads
import shared.consent.TermsConsentManager
import shared.consent.UmpConsent
import shared.perms.Perms

@AndroidEntryPoint
class ActivityMain : Hilt_ActivityMain() {

    @Inject
    lateinit var appNavigation: AppNavigation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedApp.session.addHolderWithLifecycle(this, lifecycle)
        SharedRate.setActivityForAutoShow(this)
        enableEdgeToEdge()
        setContent {
            SoundBooster2Theme {
                AppNavHost(
                    modifier = Modifier,
                    appNavigation = appNavigation
                )
            }
        }
        AppSingleton.tryInitBoosterCase(applicationContext)
        AppSingleton.tryInitEqualizerCase(applicationContext)
        // When the service stops, the visualizer is released and every activity in the task is
        // finished.
        VolumeBoosterService.onStop = {
            AppSingleton.releaseVisualizer()
            finishAffinity()
        }
        // Notification permission is asked only inside the record callback, and the service starts
        // only from the innermost callback.
        Perms.withRecord(this) {
            Perms.withNotif(this) {
                AppSingleton.tryStartService(this)
            }
        }
        // Ads start only after the consent flow calls back; the repeatable and app-return formats
        // begin only if the adapter reports success.
        UmpConsent(this).tryConsent {
            Ads.beginAdapter(this) { adapter, success ->
                if (success) {
                    adapter.tryBeginRepeatable(this)
                    adapter.tryBeginAppReturn(application)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The terms form is checked on every resume, but only while the remote flag is on.
        if (SharedRC.rcShowMainTerms.get()) {
            TermsConsentManager.tryShowConsentFormIfRequired(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The hook is cleared here so a later service stop does not call finishAffinity on a
        // destroyed activity.
        VolumeBoosterService.onStop = null
    }
}
