// Stand-in for Play Billing's products, purchases and suspend queries (see BillingClient.kt).
// Products come from the store catalogue: the JSON file named by the system property
// "billing.catalogue", else billing-catalogue.json beside these stubs.
package com.android.billingclient.api

import java.io.File
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import org.json.JSONObject

class ProductDetails internal constructor(
    val productId: String,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?,
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails?,
) {
    class OneTimePurchaseOfferDetails internal constructor(val formattedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)
    class SubscriptionOfferDetails internal constructor(val offerToken: String, val pricingPhases: PricingPhases)
    class PricingPhases internal constructor(val pricingPhaseList: List<PricingPhase>)
    class PricingPhase internal constructor(val formattedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String, val billingPeriod: String)
}

class SkuDetails internal constructor(val sku: String, val priceCurrencyCode: String, val freeTrialPeriod: String, val subscriptionPeriod: String)

class Purchase internal constructor(val products: List<String>, val purchaseState: Int, val isAcknowledged: Boolean, val purchaseToken: String) {
    object PurchaseState {
        const val PURCHASED = 1
    }
}

class PurchaseHistoryRecord internal constructor(val products: List<String>)

class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)
class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)
class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)
class PurchaseHistoryResult(val billingResult: BillingResult, val purchaseHistoryRecordList: List<PurchaseHistoryRecord>?)

internal class CatalogueProduct(val id: String, val type: String, val micros: Long, val currency: String, val period: String, val trial: String) {
    val formattedPrice: String = NumberFormat.getCurrencyInstance(Locale.US)
        .apply { currency = Currency.getInstance(this@CatalogueProduct.currency) }.format(micros / 1_000_000.0)

    fun details(): ProductDetails {
        if (type == BillingClient.ProductType.INAPP)
            return ProductDetails(id, null, ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, micros, currency))
        val phases = listOfNotNull(
            trial.takeIf { it.isNotEmpty() }?.let { ProductDetails.PricingPhase("Free", 0, currency, it) },
            ProductDetails.PricingPhase(formattedPrice, micros, currency, period),
        )
        // The offer token is built from the product id here, while Play returns an opaque token to
        // hand to the purchase flow.
        return ProductDetails(id, listOf(ProductDetails.SubscriptionOfferDetails("$id-offer", ProductDetails.PricingPhases(phases))), null)
    }
}

internal object StoreCatalogue {
    fun products(): List<CatalogueProduct> {
        val json = System.getProperty("billing.catalogue")?.let { File(it).readText() }
            ?: StoreCatalogue::class.java.getResourceAsStream("/billing-catalogue.json")!!.bufferedReader().readText()
        val list = JSONObject(json).getJSONArray("products")
        return List(list.length()) { i ->
            list.getJSONObject(i).run {
                CatalogueProduct(getString("productId"), getString("type"), Math.round(getDouble("price") * 1_000_000),
                    getString("currency"), optString("period"), optString("trial"))
            }
        }
    }

    fun find(id: String, type: String) = products().firstOrNull { it.id == id && it.type == type }
}

private val ok = BillingResult(BillingClient.BillingResponseCode.OK)

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams) =
    ProductDetailsResult(ok, params.productList.mapNotNull { StoreCatalogue.find(it.productId, it.productType)?.details() })

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams) =
    SkuDetailsResult(ok, params.skusList.mapNotNull { id ->
        StoreCatalogue.find(id, params.skuType)?.let { SkuDetails(it.id, it.currency, it.trial, it.period) }
    })

/** No purchase is ever owned, so there is nothing to acknowledge. */
suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams) = ok

/**
 * Always reports no owned purchases, while Play Billing returns the user's current purchases of
 * the requested type.
 */
suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams) = PurchasesResult(ok, emptyList())

/**
 * Always empty, while Play Billing returns the user's past purchases of the requested type.
 */
suspend fun BillingClient.queryPurchaseHistory(params: QueryPurchaseHistoryParams) = PurchaseHistoryResult(ok, emptyList())
