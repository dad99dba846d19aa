/*
 * Drives the theme picker by exposing state as a StateFlow, mirroring the repository's current
 * theme into selectedTheme, and reacting to screen events. A picked theme either opens a paywall
 * or is saved through ThemesRepo, and the saved value returns through the collected flow rather
 * than being written here.
 */
package app.ui.screen.selectTheme

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.App
import app.AppNavigation
import app.data.ThemesRepo
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import shared.onboardPaywall.OnboardsPaywalls
import shared.premium.Premium

class SelectThemeScreenViewModel @Inject constructor(
    private val app: App,
    private val navigation: AppNavigation,
) : ViewModel() {
    private val _state = MutableStateFlow(SelectThemeScreenState())
    val state: StateFlow<SelectThemeScreenState> = _state.asStateFlow()
    /**
     * The screen must set this before SelectTheme events arrive, since theme taps are dropped
     * while it holds no activity.
     */
    var weakActivity = WeakReference<Activity?>(null)
    val themesRepo = ThemesRepo(app)
    init {
        viewModelScope.launch {
            // Only writer of selectedTheme, collecting for as long as viewModelScope lives.
            themesRepo.theme.collect { theme ->
                _state.update {
                    it.copy(selectedTheme = theme)
                }

            }
        }
    }
    fun handleEvent(event: SelectThemeScreenEvent){
        when(event){
            is SelectThemeScreenEvent.Back -> navigation.back()
            is SelectThemeScreenEvent.ToTab -> _state.update { it.copy(tab = event.tab) }
            is SelectThemeScreenEvent.SelectTheme -> {
                val activity = weakActivity.get() ?: return
                // Ids are 1-based, so id 3 reads themes[2], which is premium; a non-premium user
                // sees the paywall and the saved theme stays unchanged.
                if(state.value.themes[event.theme - 1].premium && !Premium.isPremium){
                    OnboardsPaywalls.showPaywall(activity, PLACEMENT_THEME_INSIDE)
                }else{
                    viewModelScope.launch {
                        themesRepo.setTheme(event.theme)
                    }
                }
            }
        }
    }
}
