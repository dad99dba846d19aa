/*
 * Wraps one store product. On construction it either adopts testProductData at once or starts an
 * asynchronous query chain through Iap.inst(), and in both cases it registers itself as an Iap
 * listener. The chain calls tryQuerySku, then tryQueryProduct with true, then with false if
 * nothing came back. trySetDetails keeps the first non-null ProductDetails, derives data through
 * IapUtils and reports to onQueryComplete. tryBuy stores a one-shot callback, which
 * onIapPurchaseComplete fires for the matching product id.
 */
package shared.iap

import android.app.Activity
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails

class IapProduct(
    val productSku: String,
    val debugName: String,
    val testProductData: IapProductData? = null,
    var subsOfferId: Int = 0,
    val onQueryComplete: ((data: IapProductData?) -> Unit)? = null) : IapListener {

    /**
     * These setters are private, so only the query chain in this class fills these fields.
     */
    var productDetails: ProductDetails? = null; private set
    var skuDetails: SkuDetails? = null; private set
    var data: IapProductData? = null; private set

    /**
     * queried turns true after any outcome. queriedSuccess is true for test data, for a blank sku,
     * or when non-null details arrived.
     */
    var queried = false
    var queriedSuccess = false
    private var onPurchaseComplete: ((isSuccess: Boolean, isRestore: Boolean) -> Unit)? = null

    init {
        if(testProductData == null) {
            tryQuery()
        }else {
            data = testProductData
            queried = true
            queriedSuccess = true
            onQueryComplete?.invoke(data)
        }
        Iap.inst().addListener(this)
    }

    private fun tryQuery() {
        if(productSku != "" && productSku != " " && productSku.isNotBlank()) {
            // Once data exists, a reconnect does not query again.
            if(data != null) return
            Iap.inst().tryQuerySku(productSku, true) { skuDetails ->
                this.skuDetails = skuDetails
                Iap.inst().tryQueryProduct(productSku, true) { productDetails ->
                    // if not found, query once more with the flag off
                    if (productDetails == null) {
                        // Runs only when the first product query returned nothing. Its result goes
                        // to trySetDetails even if it is null.
                        Iap.inst().tryQueryProduct(productSku, false) { inappDetails ->
                            trySetDetails(inappDetails)
                        }
                    } else {
                        trySetDetails(productDetails)
                    }
                }
            }
        }else {
            // With a blank sku the query ends at once: data is null, yet queried and
            // queriedSuccess are both true.
            Iap.inst().onLog?.invoke("IapProduct", "queried. productSku is blank")
            data = null
            queried = true
            queriedSuccess = true
            onQueryComplete?.invoke(data)
        }
    }

    private fun trySetDetails(productDetails: ProductDetails?) {
        // The first non-null details win. A null result, or any later call, takes the else branch
        // and leaves the stored details unchanged.
        if(this.productDetails == null && productDetails != null) {
            this.productDetails = productDetails
            data = IapUtils.getProductDataForProduct(this)
            queriedSuccess = true
            Iap.inst().onLog?.invoke("IapProduct", "queried. $debugName : $data")
        }else {
            Iap.inst().onLog?.invoke("IapProduct", "queried. null")
        }
        // Runs for every result, including null, so onQueryComplete may receive null data.
        queried = true
        onQueryComplete?.invoke(data)
    }

    override fun onIapConnected() {
        super.onIapConnected()
        // Retries the query after each connection; tryQuery returns early once data is set.
        tryQuery()
    }

    override fun onIapDestroyed() {
        super.onIapDestroyed()
        // Drops any pending purchase callback so it never fires after Iap is destroyed.
        onPurchaseComplete = null
    }

    override fun onIapConnectFailed() {
        super.onIapConnectFailed()
    }

    override fun onIapDisconnected() {
        super.onIapDisconnected()
    }

    override fun onIapPurchaseComplete(productId: String, isSuccess: Boolean, isRestore: Boolean) {
        super.onIapPurchaseComplete(productId, isSuccess, isRestore)
        // The callback is one-shot and cleared after the first event for this product's id; events
        // for other ids leave it in place.
        if(onPurchaseComplete != null && productSku == productId) {
            onPurchaseComplete?.invoke(isSuccess, isRestore)
            onPurchaseComplete = null
        }
    }

    fun tryBuy(activity: Activity, onPurchaseComplete: ((isSuccess: Boolean, isRestore: Boolean) -> Unit)? = null) {
        // Without productDetails nothing happens unless test purchases are on.
        if(productDetails == null && !Iap.inst().isTestPurchases) return
        // Null data is treated like a subscription and goes down the subs path.
        if(data == null || data!!.isSubs) {
            this.onPurchaseComplete = onPurchaseComplete
            if(Iap.inst().isTestPurchases) {
                // The test dialog appears only when data exists; otherwise completion is reported
                // at once with false.
                if(Iap.inst().isTestPurchasesDialog && data != null) {
                    Iap.inst().tryBuyTestDialog(activity.applicationContext, this)
                }else {
                    Iap.inst().tryTestBuyComplete(productSku, false)
                }
            }
            // Runs after the test branch as well, so a real purchase still starts whenever
            // productDetails is set.
            productDetails?.let { Iap.inst().tryBuySubs(activity, it, subsOfferId) }
        }else {
            this.onPurchaseComplete = onPurchaseComplete
            if(Iap.inst().isTestPurchases) {
                if(Iap.inst().isTestPurchasesDialog && data != null) {
                    Iap.inst().tryBuyTestDialog(activity.applicationContext, this)
                }else {
                    Iap.inst().tryTestBuyComplete(productSku, false)
                }
            }
            productDetails?.let { Iap.inst().tryBuyNonCons(activity, it) }
        }
    }

}
