/*
 * Keeps the booster screen's UI state in one StateFlow and turns screen events into calls on the
 * shared booster, visualizer, ads and navigation objects held in AppSingleton. State is fed from
 * several sources: the theme repo, the booster repo's enabled and level flows, the premium
 * listener, the remote config listener and, after a one-second delay, the visualizer's level
 * callback. Each source updates only its own field through copy. For free users, level changes
 * pass through a cap taken from a remote boost percentage. A shared premiumLevelReached flag
 * limits the upsell toast to one showing each time the level reaches the cap. onCleared
 * unregisters the listeners added in init and releases the visualizer.
 */
package app.ui.screen.booster

import android.app.Activity
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.App
import app.AppNavigation
import app.AppRC
import app.AppSingleton
import app.data.ThemesRepo
import app.platform.booster.VolumeBoosterService
import app.ui.screen.booster.BoosterScreenEvent.ClickPrivacy
import app.ui.screen.booster.BoosterScreenEvent.ClickTerms
import app.ui.screen.booster.BoosterScreenEvent.CrownPressed
import app.ui.screen.booster.BoosterScreenEvent.EnabledChanged
import app.ui.screen.booster.BoosterScreenEvent.EqualizerPressed
import app.ui.screen.booster.BoosterScreenEvent.LevelChanged
import app.ui.screen.booster.BoosterScreenEvent.SelectThemePressed
import app.ui.screen.booster.BoosterScreenEvent.SetLevelButtonPressed
import app.ui.screen.booster.BoosterScreenEvent.SideMenuOpenPressed
import app.ui.screen.booster.BoosterScreenEvent.SideMenuQuitPressed
import app.ui.screen.booster.BoosterScreenEvent.SideMenuRatePressed
import app.ui.screen.booster.BoosterScreenEvent.SideMenuSharePressed
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import shared.SharedRate
import shared.ads.Ads
import shared.onboardPaywall.OnboardsPaywalls
import shared.perms.Perms
import shared.premium.Premium
import shared.premium.PremiumListener
import shared.remoteconfig.RemoteConfig
import shared.remoteconfig.RemoteConfigListener
import shared.utils.privacy
import shared.utils.terms

class BoosterScreenViewModel @Inject constructor(
    private val app: App,
    private val navigation: AppNavigation
) : ViewModel() {
    private val _state = MutableStateFlow(BoosterScreenState())
    val state = _state.asStateFlow()

    /**
     * The screen's host sets this. It is held weakly so the ViewModel never keeps a finished
     * Activity alive. Events that need an Activity do nothing while it is empty, including when it
     * was never set.
     */
    var weakActivity: WeakReference<Activity> = WeakReference(null)

    val themesRepo = ThemesRepo(app)

    init {
        viewModelScope.launch {
            // Copies every theme emission into state for as long as viewModelScope lives.
            themesRepo.theme.collect { value ->
                _state.getAndUpdate { it.copy(theme = value) }
            }
        }
    }

    val premiumListener = object : PremiumListener {
        override fun onPremiumChanged(isPremium: Boolean, isPremiumForTime: Boolean) {
            super.onPremiumChanged(isPremium, isPremiumForTime)

            // Time-limited premium counts as premium for this UI flag, but the cap in handleEvent
            // checks only Premium.isPremium.
            _state.getAndUpdate { it.copy(isPremium = isPremium || isPremiumForTime) }
        }
    }

    val remoteConfigListener = object : RemoteConfigListener {
        override fun onRemoteFetched(isSuccess: Boolean) {
            _state.getAndUpdate {
                it.copy(
                    premiumLevel = AppRC.rcBoostValueForPremium.get().toInt() / 100f - 1F
                )
            }

            // For a free user, a freshly fetched cap below 1 that is lower than the current level
            // pulls the live level down to it, as handleEvent caps it.
            if (!Premium.isPremium && _state.value.premiumLevel < 1F && _state.value.level > _state.value.premiumLevel)
                AppSingleton.boosterCase?.setLevel(_state.value.premiumLevel)
        }

        override fun onRemoteDestroyed() {
        }
    }

    /**
     * This block must stay below the listener properties. Kotlin runs initializers in declaration
     * order, so registering the listeners any earlier would pass fields that are not yet
     * initialized.
     */
    init {
        AppSingleton.tryInitBoosterCase(app)

        if (Perms.checkNotif(app))
            AppSingleton.tryStartService(app)

        // The visualizer starts one second after creation. If onCleared runs first, cancelling
        // viewModelScope stops this before any setup is done.
        viewModelScope.launch {
            delay(1000)
            if (isActive) {
                AppSingleton.tryInitVisualizerCase(app)
                AppSingleton.visualizerCase?.setEnabled(true)
                AppSingleton.visualizerCase?.setLevelListener {
                    _state.getAndUpdate { ui -> ui.copy(visualizerLevel = it.toFloat()) }
                }
            }
        }

        // These collectors run only if the booster case exists at this point. With a null case the
        // launch ends at once and state keeps its default enabled and level values.
        viewModelScope.launch {
            AppSingleton.boosterCase?.boosterRepo?.enabled?.collect { value ->
                _state.getAndUpdate { it.copy(enabled = value) }
            }
        }
        viewModelScope.launch {
            AppSingleton.boosterCase?.boosterRepo?.level?.collect { value ->
                _state.getAndUpdate { it.copy(level = value) }

                // A 0.05 margin below the cap re-arms the toast. With a cap of 0.5, the level must
                // fall under 0.45 before reaching the cap shows the toast again.
                if (value < _state.value.premiumLevel - 0.05) {
                    AppSingleton.premiumLevelReached = false
                }
            }
        }

        Premium.addListener(premiumListener, true)

        // Remote value is a boost percentage; the level is the part above 100%
        _state.getAndUpdate {
            // A remote value of 150 gives 0.5. A value of 200 or more gives 1 or above, which
            // switches off the cap in handleEvent.
            it.copy(
                premiumLevel = AppRC.rcBoostValueForPremium.get().toInt() / 100f - 1F
            )
        }

        RemoteConfig.addListener(remoteConfigListener)

        // Cleared so that the first time the cap is reached on this screen, the toast shows.
        AppSingleton.premiumLevelReached = false
    }

    fun handleEvent(event: BoosterScreenEvent) {
        if (event is EnabledChanged) {
            AppSingleton.boosterCase?.setEnabled(event.value)
        } else if (event is LevelChanged) {
            var newValue = event.value
            if (Premium.isPremium) {
                AppSingleton.boosterCase?.setLevel(newValue)
            } else {
                if (newValue < _state.value.premiumLevel - 0.05) {
                    AppSingleton.premiumLevelReached = false
                }

                // Non-premium users are capped at the premium level
                if (_state.value.premiumLevel < 1F && newValue >= _state.value.premiumLevel) {
                    // With premiumLevel at 0.5, a slider value of 0.8 is stored as 0.5. Only the
                    // first capped value shows the toast, until the level drops below the re-arm
                    // margin.
                    newValue = _state.value.premiumLevel
                    if (!AppSingleton.premiumLevelReached) {
                        AppSingleton.premiumLevelReached = true
                        Toast.makeText(
                            app,
                            "Чтобы усилить больше, попробуйте Premium",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

                AppSingleton.boosterCase?.setLevel(newValue)
            }
        } else if (event is SetLevelButtonPressed) {
            // After the ad finishes, the value goes back through the LevelChanged branch, so the
            // free-user cap still applies.
            weakActivity.get()?.apply {
                shared.ads.Ads.tryShowRepeatable(
                    this,
                    onComplete = {
                        handleEvent(LevelChanged(event.value))
                    }
                )
            }
        } else if (event is CrownPressed) {
            weakActivity.get()?.apply {
                OnboardsPaywalls.showPaywall(this)
            }
        } else if (event is EqualizerPressed) {
            weakActivity.get()?.apply {
                Ads.tryShowRepeatable(
                    this,
                    onComplete = {
                        navigation.toEqualizer()
                    }
                )
            }
        } else if (event is SelectThemePressed) {
            weakActivity.get()?.apply {
                Ads.tryShowRepeatable(
                    this,
                    onComplete = {
                        navigation.toSelectTheme()
                    }
                )
            }

        } else if (event is SideMenuOpenPressed) {
            weakActivity.get()?.apply {
                Ads.tryShowRepeatable(this)
            }
        } else if (event is SideMenuRatePressed) {
            SharedRate.tryShowRateRightNow()
        } else if (event is SideMenuSharePressed) {
            AppSingleton.shareApp(app)
        } else if (event is SideMenuQuitPressed) {
            weakActivity.get()?.apply {
                // The service stop waits for the ad's completion callback, so quitting happens
                // only once that callback runs.
                shared.ads.Ads.tryShowRepeatable(this, onComplete = {
                    VolumeBoosterService.tryIntentStop(app)
                })
            }
        } else if (event is ClickPrivacy) {
            privacy(app)
        } else if (event is ClickTerms) {
            terms(app)
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Undoes what init set up: it releases the visualizer and unregisters both listeners, so
        // the singletons stop calling into this cleared instance.
        AppSingleton.releaseVisualizer()
        Premium.removeListener(premiumListener)
        RemoteConfig.removeListener(remoteConfigListener)
        weakActivity.clear()
    }
}
