/*
 * Settings for one onboarding screen, with optional view styling in viewConfig that defaults to
 * null.
 */
package shared.onboardPaywall.data

data class OnboardData(
    val type : String?,
    val id : Int,
    val orientation : String,
    val skipOnboard : Boolean,                      // Пропуск онбординга
    val showPaywallChance : Int,                    // Шанс показа пейволла
    val viewConfig : OnboardViewConfigData?=null,
) {

}
