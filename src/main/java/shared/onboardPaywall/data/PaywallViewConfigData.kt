/*
 * Holds optional display settings for a paywall screen: text lists, product and price labels,
 * discount, button styling and animation, price, close-cross and bottom-text appearance.
 */
package shared.onboardPaywall.data

/**
 * Every property has a default, mostly null with buttonAnimate false, so an empty constructor call
 * is valid; titles, features and product lists may hold null entries, unlike subtitles and texts.
 */
data class PaywallViewConfigData(
	val titles: List<String?>? = null,
	val subtitles: List<String>? = null,
	val texts: List<String>? = null,
	val features: List<String?>? = null,
	val productsTexts: List<String?>? = null,
	val productsPriceTexts: List<String?>? = null,
	val discountPercent: Int? = null,
	val smallText: String? = null,

	val buttonText: String? = null,
	val buttonColor: Int? = null,
	val buttonTextColor: Int? = null,
	val buttonAnimate: Boolean = false,
	val buttonAnimateColor: Int? = null,
	val buttonAnimateTimeSec: Int? = null,

	val priceTransparency: Int? = null,
	val priceSize: Float? = null,

	val closeCrossTimeSec: Int? = null,
	val closeCrossTransparency: Int? = null,
	val closeCrossSizePercent: Float? = null,

	val showNoPayment: Boolean? = null,
	val bottomTextTransparency: Int? = null,
)
