/*
 * Declares the remote configuration values of the onboarding, paywall and terms screens. Each one
 * is a RemoteInt, RemoteBoolean, RemoteString or RemoteFloat wrapper with a key and a default. The
 * only logic is onboardPaywallTexts. It keeps the last raw text it saw and the parsed result, and
 * parses again only when the text differs.
 */
package shared

import shared.remoteconfig.values.RemoteBoolean
import shared.remoteconfig.values.RemoteFloat
import shared.remoteconfig.values.RemoteInt
import shared.remoteconfig.values.RemoteString

/**
 * Remote values of the shared onboarding, paywall and terms. They register on first use of this
 * object, so touch it before RemoteConfig.start to have their defaults sent. Transparencies are
 * alpha percents (100 = opaque), times are seconds, colours are "#RRGGBB" texts ("" keeps the
 * layout's own).
 */
object SharedRC {
    val rcSubScreen = RemoteInt("sub_screen", 1)
    val rcOnbScreen = RemoteInt("onb_screen", 1)
    val rcShowOnboard = RemoteBoolean("show_onboard", true)
    val rcShowPaywallChance = RemoteInt("show_paywall_chance", 100)
    val rcDefaultSelectedProduct = RemoteInt("default_selected_product", 1)
    val rcPaywallProductsCount = RemoteInt("paywall_products_count", 3)
    val rcShowMainTerms = RemoteBoolean("show_main_terms", false)

    val rcOnboardPaywallTexts = RemoteString("onboard_paywall_texts", "")
    /**
     * Last raw text that was parsed. It starts null, so the first read parses whenever the remote
     * text is non-null.
     */
    private var onboardPaywallTextsJson: String? = null
    /**
     * Result of the last parse, null until the first parse runs.
     */
    private var onboardPaywallTextsParsed: LocaledStrings? = null

    /**
     * The texts JSON ({"en": {"key": "text"}}), parsed again only when its remote text changes.
     */
    val onboardPaywallTexts: LocaledStrings?
        get() {
            val json = rcOnboardPaywallTexts.get()
            // Comparing the text avoids parsing on every read. A new remote value is picked up on
            // the next read after it changes.
            if (json != onboardPaywallTextsJson) {
                onboardPaywallTextsJson = json
                // The text is recorded before parsing. If fromJson throws for a text, later reads
                // of that same text skip parsing and return the result stored earlier.
                onboardPaywallTextsParsed = LocaledStrings.fromJson(json)
            }
            return onboardPaywallTextsParsed
        }

    val rcOnbPage1Img = RemoteString("onb_page1_img", "")
    val rcOnbPage2Img = RemoteString("onb_page2_img", "")
    val rcOnbPage3Img = RemoteString("onb_page3_img", "")
    val rcOnbPage4Img = RemoteString("onb_page4_img", "")
    val rcOnbPage5Img = RemoteString("onb_page5_img", "")
    val rcOnbButtonColor = RemoteString("onb_button_color", "")
    val rcOnbButtonTextColor = RemoteString("onb_button_text_color", "")
    val rcOnboardButtonAnimate = RemoteBoolean("onboard_button_animate", false)
    val rcOnboardButtonAnimateColor = RemoteString("onboard_button_animate_color", "")
    val rcOnboardButtonAnimateTime = RemoteInt("onboard_button_animate_time", 0)
    val rcOnboardCross = RemoteBoolean("onboard_cross", true)
    val rcOnboardCrossTransparency = RemoteInt("onboard_cross_transparency", 100)
    val rcShowOnbTerms = RemoteBoolean("show_onb_terms", true)

    val rcButtonSubText = RemoteInt("button_sub_text", 1)
    val rcButtonColor = RemoteString("button_color", "")
    val rcButtonTextColor = RemoteString("button_text_color", "")
    val rcPaywallButtonAnimate = RemoteBoolean("paywall_button_animate", false)
    val rcPaywallButtonAnimateTime = RemoteInt("paywall_button_animate_time", 0)
    val rcPaywallButtonAnimateColor = RemoteString("paywall_button_animate_color", "")
    /**
     * A float, unlike the integer values, so fractional sizes such as 16.5 can be sent.
     */
    val rcPaywallPriceSize = RemoteFloat("paywall_price_size", 16f)
    val rcPaywallPriceTransparency = RemoteInt("paywall_price_transparency", 100)
    val rcPaywallBottomTextTransparency = RemoteInt("paywall_bottom_text_transparency", 100)
    val rcPaywallCrossTime = RemoteInt("paywall_cross_time", 0)
    val rcPaywallCrossTransparency = RemoteInt("paywall_cross_transparency", 100)
    val rcPaywallCrossSize = RemoteFloat("paywall_cross_size", 100f)
    val rcPaywallShowNoPayment = RemoteBoolean("paywall_show_no_payment", false)
}
