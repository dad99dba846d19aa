/*
 * Lists every user action the booster screen can report as one sealed hierarchy, so a handler can
 * match them exhaustively in a when expression; only three events carry a value, and the rest are
 * payload-free singletons.
 */
package app.ui.screen.booster

sealed class BoosterScreenEvent {
    /**
     * LevelChanged and SetLevelButtonPressed both carry a Float, the same type as
     * BoosterScreenState's level fields.
     */
    data class LevelChanged(val value: Float) : BoosterScreenEvent()
    data class SetLevelButtonPressed(val value: Float) : BoosterScreenEvent()
    data class EnabledChanged(val value: Boolean) : BoosterScreenEvent()
    data object CrownPressed : BoosterScreenEvent()
    data object EqualizerPressed : BoosterScreenEvent()
    data object SideMenuOpenPressed : BoosterScreenEvent()
    data object SideMenuRatePressed : BoosterScreenEvent()
    data object SideMenuSharePressed : BoosterScreenEvent()
    data object SideMenuQuitPressed : BoosterScreenEvent()
    data object ClickTerms : BoosterScreenEvent()
    data object ClickPrivacy : BoosterScreenEvent()
    data object SelectThemePressed : BoosterScreenEvent()
}
