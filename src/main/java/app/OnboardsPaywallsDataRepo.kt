/*
 * Builds the onboarding and paywall screen models from remote-config values in SharedRC, localized
 * strings and the in-app products held by appIap, and decides whether those screens may be shown.
 * The id lookups feed getOnboardData and getPaywallData, which put together view configs and
 * product lists, and the flow methods wrap those builders for collectors. Paywall flows poll every
 * two seconds, re-reading config and products, until the model passes isCorrectProducts, so a
 * collector keeps getting updates while store data loads. Apart from the two constructor
 * properties nothing is cached, and every call reads SharedRC, Premium, Locales and appIap again.
 */
package app

import android.content.Context
import android.graphics.Color
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import shared.LocaledStrings
import shared.SharedRC
import shared.iap.IapProduct
import shared.iap.IapProductData
import shared.onboardPaywall.data.OnboardData
import shared.onboardPaywall.data.OnboardViewConfigData
import shared.onboardPaywall.data.OnboardsDataRepo
import shared.onboardPaywall.data.PaywallData
import shared.onboardPaywall.data.PaywallProductData
import shared.onboardPaywall.data.PaywallViewConfigData
import shared.onboardPaywall.data.PaywallsDataRepo
import shared.onboardPaywall.data.ProductPeriod
import shared.premium.Premium
import shared.translates.Locales
import shared.utils.chance

/**
 * Serves both repository interfaces from one object; appContext supplies string resources for the
 * paywall button fallback, and appIap supplies up to three products.
 */
class OnboardsPaywallsDataRepo(
    val appContext: Context,
    val appIap: AppIap
) : OnboardsDataRepo, PaywallsDataRepo {

    /**
     * The type is ignored, so every onboard type gets the same remote-config id; a null id means
     * no onboard data and no onboard flow.
     */
    override fun getOnboardId(onboardType: String): Int? = SharedRC.rcOnbScreen.get()

    override fun getPaywallId(paywallType: String): Int? {
        // A null id here makes getPaywallDataFlow(type) return null instead of a flow.
        if (AppIap.isBannedCurrency()) return null
        // Any type containing "discount" gets no id, matching getPaywallProducts, which builds no
        // products for such types.
        if (paywallType.contains("discount")) return null
        return SharedRC.rcSubScreen.get()
    }

    /**
     * A null data object also yields false through the safe call on type.
     */
    override fun isOnboardCanShow(data: OnboardData?): Boolean {
        if (data?.type == null) return false
        return true
    }

    override fun isPaywallCanShow(data: PaywallData?): Boolean {
        if (Premium.isPremium) return false
        if (data?.type == null) return false
        return true
    }

    /**
     * The final answer comes from chance with the onboard's showPaywallChance, after both models
     * are non-null, the user is not premium and the paywall passes isPaywallCanShow.
     */
    override fun isPaywallCanShowInOnboard(data: PaywallData?, onboardData: OnboardData?): Boolean {
        if (data == null) return false
        if (onboardData == null) return false
        if (Premium.isPremium) return false
        if (!isPaywallCanShow(data)) return false
        return chance(onboardData.showPaywallChance)
    }

    /**
     * skipOnboard is the inverse of the rcShowOnboard flag, and orientation is fixed to vertical.
     */
    override fun getOnboardData(onboardType: String, id: Int?): OnboardData? {
        if (id == null) return null

        val onboardViewConfigData = getOnboardViewConfig(onboardType, id)
        return OnboardData(
            type = onboardType,
            id = id,
            orientation = "v",
            skipOnboard = !SharedRC.rcShowOnboard.get(),
            showPaywallChance = SharedRC.rcShowPaywallChance.get(),
            viewConfig = onboardViewConfigData,
        )
    }

    /**
     * defaultSelectedProduct turns a 1-based config value into a list index, so a config value of
     * 2 selects index 1, the second product.
     */
    override fun getPaywallData(paywallType: String, id: Int?, source: String?): PaywallData? {
        if (AppIap.isBannedCurrency()) return null
        if (id == null) return null

        // May be empty while store data is not loaded, because products without data, price,
        // amount or currency are dropped.
        val products = getPaywallProducts(paywallType, id)
        val paywallViewConfigData = getPaywallViewConfig(paywallType, id)
        return PaywallData(
            type = paywallType,
            id = id,
            orientation = "v",
            viewConfig = paywallViewConfigData,
            products = products,
            defaultSelectedProduct = SharedRC.rcDefaultSelectedProduct.get() - 1,
            source = source,
        )
    }

    /**
     * The id is resolved once, before the flow is built; the flow emits one model and completes.
     */
    override fun getOnboardDataFlow(type: String): Flow<OnboardData?>? {
        val id = getOnboardId(type) ?: return null
        return flow {
            emit(getOnboardData(type, id))
        }
    }

    override fun getPaywallDataFlow(type: String): Flow<PaywallData?>? {
        // This check only decides whether a flow is returned; the loop below looks up the id again
        // on each pass.
        if (getPaywallId(type) == null) return null
        // Re-emits every 2 seconds until the products are loaded
        return flow {
            while (true) {
                // If config later yields a null id, getPaywallData returns null, null is emitted
                // and polling goes on.
                val id = getPaywallId(type)
                val data = getPaywallData(type, id)
                emit(data)
                // The loop ends only on a non-null model whose products pass isCorrectProducts;
                // until then it waits 2000 ms, and cancelling the collector stops it at that
                // delay.
                if (data != null && data.isCorrectProducts())
                    break
                delay(2000)
            }
        }
    }

    /**
     * Unlike the one-argument overload, this one uses the caller's id and never consults
     * getOnboardId.
     */
    override fun getOnboardDataFlow(type: String, id: Int?): Flow<OnboardData?>? {
        if (id == null) return null
        return flow {
            emit(getOnboardData(type, id))
        }
    }

    /**
     * There is no banned-currency check before the flow is built, so with a banned currency this
     * emits null every two seconds until the collector cancels.
     */
    override fun getPaywallDataFlow(type: String, id: Int?, source: String?): Flow<PaywallData?>? {
        if (id == null) return null
        return flow {
            while (true) {
                val data = getPaywallData(type, id, source)
                emit(data)
                if (data != null && data.isCorrectProducts())
                    break
                delay(2000)
            }
        }
    }

    override fun getPaywallProducts(type: String, id: Int?): List<PaywallProductData> {
        val result = ArrayList<PaywallProductData>()
        if (!type.contains("discount")) {
            // A config count of 2 or 3 picks that many products; any other value, such as 0, 1 or
            // 5, shows only product1.
            val products: List<IapProduct> = when (SharedRC.rcPaywallProductsCount.get()) {
                2 -> listOf(appIap.product1, appIap.product2)
                3 -> listOf(appIap.product1, appIap.product2, appIap.product3)
                else -> listOf(appIap.product1)
            }
            // Numbering from 1 makes the text keys line up with the products, so index 0 reads
            // "product1_text".
            products.forEachIndexed { index, product ->
                iapProductDataToProductData(type, id, index + 1, product)?.let {
                    result += it
                }
            }
        }
        return result
    }

    /**
     * Returns null when the product has no data, or when its data lacks price, amount or currency;
     * in this class productOld is never passed, so the old-price fields stay null.
     */
    private fun iapProductDataToProductData(
        type: String,
        id: Int?,
        productNumber: Int,
        product: IapProduct,
        productOld: IapProduct? = null
    ): PaywallProductData? {
        val productData = product.data ?: return null
        // Non-subscription products, and subscriptions with any duration other than week, month or
        // year, are treated as forever.
        val period = if (productData.isSubs) {
            when (productData.subsDuration) {
                IapProductData.durationWeek -> ProductPeriod.week
                IapProductData.durationMonth -> ProductPeriod.month
                IapProductData.durationYear -> ProductPeriod.year
                else -> ProductPeriod.forever
            }
        } else ProductPeriod.forever

        val locale = Locales.getCurrentLocale()
        val textTexts = SharedRC.onboardPaywallTexts

        // Each return null inside the arguments aborts the whole conversion; priceValue divides
        // the store amount by one million, so 4990000 becomes 4.99.
        return PaywallProductData(
            sku = product.productSku,
            price = productData.price ?: return null,
            priceValue = (productData.priceAmount ?: return null) / 1000_000.0,
            priceCurrency = productData.currency ?: return null,
            period = period,
            daysFree = productData.trialDurationDays ?: 0,
            priceOld = productOld?.data?.price,
            priceOldValue = productOld?.data?.priceAmount?.let { it / 1000_000.0 },
            customProductText = textTexts?.getString("product${productNumber}_text", locale = locale),
            customPricePattern = textTexts?.getString("product${productNumber}_price_text", locale = locale),
            customTrialPattern = textTexts?.getString("product${productNumber}_trial_text", locale = locale),
            purchaseAction = { appContext, lVersion, onFinish ->
                if (appContext != null) {
                    // The lambda's appContext parameter shadows the class property; when it is
                    // null nothing is bought and onFinish is never called, and lVersion is not
                    // used.
                    product.tryBuy(appContext) { code, isPowerPayment ->
                        onFinish(code, isPowerPayment)
                    }
                }
            }
        )
    }

    /**
     * Titles and subtitles cover four pages while images cover five; both text lists are null when
     * onboardPaywallTexts is null.
     */
    override fun getOnboardViewConfig(onboardType: String, onboardId: Int?): OnboardViewConfigData {
        val locale = Locales.getCurrentLocale()
        val onbTexts: LocaledStrings? = SharedRC.onboardPaywallTexts

        return OnboardViewConfigData(
            titles = onbTexts?.run {
                // Missing keys are kept as entries in the list, so page positions stay aligned
                // with the images.
                listOf(
                    getString("onb_page1_title", locale = locale),
                    getString("onb_page2_title", locale = locale),
                    getString("onb_page3_title", locale = locale),
                    getString("onb_page4_title", locale = locale),
                )
            },
            subtitles = onbTexts?.run {
                listOf(
                    getString("onb_page1_subtitle", locale = locale),
                    getString("onb_page2_subtitle", locale = locale),
                    getString("onb_page3_subtitle", locale = locale),
                    getString("onb_page4_subtitle", locale = locale),
                )
            },
            null,
            images = listOf(
                SharedRC.rcOnbPage1Img.get(),
                SharedRC.rcOnbPage2Img.get(),
                SharedRC.rcOnbPage3Img.get(),
                SharedRC.rcOnbPage4Img.get(),
                SharedRC.rcOnbPage5Img.get(),
            ),
            buttonText = onbTexts?.getString("onb_button", locale = locale),
            buttonAcceptText = onbTexts?.getString("onb_buttonAccept", locale = locale),
            buttonColor = try { Color.parseColor(SharedRC.rcOnbButtonColor.get()) } catch (e: Exception) { null },
            buttonTextColor = try { Color.parseColor(SharedRC.rcOnbButtonTextColor.get()) } catch (e: Exception) { null },
            buttonAnimate = SharedRC.rcOnboardButtonAnimate.get(),
            buttonAnimateColor = try { Color.parseColor(SharedRC.rcOnboardButtonAnimateColor.get()) } catch (e: Exception) { null },
            buttonAnimateTimeSec = SharedRC.rcOnboardButtonAnimateTime.get(),
            closeVisible = SharedRC.rcOnboardCross.get(),
            closeCrossTransparency = SharedRC.rcOnboardCrossTransparency.get(),
            showTermsPage = SharedRC.rcShowOnbTerms.get(),
        )
    }

    /**
     * Color strings that Color.parseColor rejects, and any other exception while reading them,
     * become null instead of failing the whole config.
     */
    override fun getPaywallViewConfig(paywallType: String, paywallId: Int?): PaywallViewConfigData {
        val locale = Locales.getCurrentLocale()
        val textTexts = SharedRC.onboardPaywallTexts

        // Lists keep their fixed sizes, one title, nine features and three product texts, even
        // when entries are null.
        return PaywallViewConfigData(
            titles = listOf(textTexts?.getString("title", locale)),
            features = listOf(
                textTexts?.getString("feature1", locale = locale),
                textTexts?.getString("feature2", locale = locale),
                textTexts?.getString("feature3", locale = locale),
                textTexts?.getString("feature4", locale = locale),
                textTexts?.getString("feature5", locale = locale),
                textTexts?.getString("feature6", locale = locale),
                textTexts?.getString("feature7", locale = locale),
                textTexts?.getString("feature8", locale = locale),
                textTexts?.getString("feature9", locale = locale),
            ),
            productsTexts = listOf(
                textTexts?.getString("product1_text", locale =  locale),
                textTexts?.getString("product2_text", locale =  locale),
                textTexts?.getString("product3_text", locale =  locale),
            ),
            productsPriceTexts = listOf(
                textTexts?.getString("product1_price_text", locale =  locale),
                textTexts?.getString("product2_price_text", locale =  locale),
                textTexts?.getString("product3_price_text", locale =  locale),
            ),
            smallText = textTexts?.getString("smallText", locale =  locale),
            buttonText = textTexts?.getString("button", locale =  locale)
                ?: when (SharedRC.rcButtonSubText.get()) {
                    // Used only when the remote "button" text is missing; values 1 to 4 pick a
                    // string resource and any other value leaves the button text null.
                    1 -> appContext.getString(R.string.t_continue)
                    2 -> appContext.getString(R.string.paywall_subscribe)
                    3 -> appContext.getString(R.string.paywall_start_free_period)
                    4 -> appContext.getString(R.string.start)
                    else -> null
                },
            buttonColor = try { Color.parseColor(SharedRC.rcButtonColor.get()) } catch (e: Exception) { null },
            buttonTextColor = try { Color.parseColor(SharedRC.rcButtonTextColor.get()) } catch (e: Exception) { null },
            buttonAnimate = SharedRC.rcPaywallButtonAnimate.get(),
            buttonAnimateTimeSec = SharedRC.rcPaywallButtonAnimateTime.get(),
            buttonAnimateColor = try { Color.parseColor(SharedRC.rcPaywallButtonAnimateColor.get()) } catch (e: Exception) { null },
            priceSize = SharedRC.rcPaywallPriceSize.get(),
            priceTransparency = SharedRC.rcPaywallPriceTransparency.get(),
            bottomTextTransparency = SharedRC.rcPaywallBottomTextTransparency.get(),
            closeCrossTimeSec = SharedRC.rcPaywallCrossTime.get(),
            closeCrossTransparency = SharedRC.rcPaywallCrossTransparency.get(),
            closeCrossSizePercent = SharedRC.rcPaywallCrossSize.get(),
            showNoPayment = SharedRC.rcPaywallShowNoPayment.get(),
        )
    }
}
