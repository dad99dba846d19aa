/*
 * Optional texts, images, button, animation and close-cross settings for an onboarding screen;
 * every field except buttonAnimate defaults to null, and buttonAnimate defaults to false, so a
 * config can be built from any subset of values.
 */
package shared.onboardPaywall.data

data class OnboardViewConfigData(
    val titles : List<String?>?=null,
    val subtitles : List<String?>?=null,
    val texts : List<String>?=null,
    val images : List<String>?=null,

    val buttonText : String?=null,
    val buttonAcceptText : String?=null,
    val buttonColor : Int?=null,
    val buttonTextColor : Int?=null,

    val buttonAnimate : Boolean = false,
    val buttonAnimateColor : Int?=null,
    val buttonAnimateTimeSec : Int?=null, // Время анимации

    val closeVisible : Boolean?=null,
    val closeCrossTransparency : Int?=null,
    val showTermsPage : Boolean?=null,
) {
}
