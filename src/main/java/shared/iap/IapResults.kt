package shared.iap

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

// Where Iap's queries and purchase updates land, on the main thread unless said otherwise.

/**
 * A product found sets the last price currency seen, which tells a banned currency.
 */
internal fun tryQueryProductResult(product: ProductDetails?, iap: Iap, productId: String, onComplete: (ProductDetails?) -> Unit) {
    product?.let { iap.getProductCurrencyOrNull(it) }?.let { iap.lastPriceCurrencyCode = it }
    iap.onLog?.invoke(iap.TAG, "queried productId: $productId ${if (product == null) "not found" else "found"}")
    onComplete(product)
}

internal fun tryQuerySkuResult(sku: SkuDetails?, iap: Iap, productId: String, onComplete: (SkuDetails?) -> Unit) {
    sku?.let { iap.lastPriceCurrencyCode = iap.getSkuCurrency(it) }
    iap.onLog?.invoke(iap.TAG, "queried sku: $productId ${if (sku == null) "not found" else "found"}")
    onComplete(sku)
}

/**
 * Runs off the main thread: each purchase is handled as a success only when the update is OK.
 */
internal suspend fun purchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>, iap: Iap) {
    val isSuccess = billingResult.responseCode == BillingClient.BillingResponseCode.OK
    purchases.forEach { iap.handlePurchase(it, isSuccess, false) }
}

internal fun handlePurchaseFailedProduct(iap: Iap, productId: String, isRestored: Boolean) =
    iap.invokeOnPurchaseComplete(productId, false, isRestored)

internal fun handlePurchaseSuccessProduct(iap: Iap, productId: String, isRestored: Boolean) =
    iap.invokeOnPurchaseComplete(productId, true, isRestored)
