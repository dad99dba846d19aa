/*
 * Handles billing and subscription products for the session: three product slots take their SKUs
 * from remote strings and are queried again after each remote fetch. Callers use
 * withRemoteAndProductsFor or tryQueryProductsFor, which run a callback once the slots a paywall
 * type needs have queried successfully. The first activity starts billing and restores purchases
 * to set premium, and a successful purchase also sets premium.
 */
package app

import android.app.Activity
import android.content.Context
import android.util.Log
import shared.SharedApp
import shared.SharedRC
import shared.ads.Ads
import shared.iap.Iap
import shared.iap.IapListener
import shared.iap.IapProduct
import shared.iap.IapProductData
import shared.iap.IapPurchasesRestorer
import shared.iap.IapUtils
import shared.onboardPaywall.OnboardsPaywalls
import shared.onboardPaywall._old.DiscountPaywall
import shared.premium.Premium
import shared.remoteconfig.RemoteConfig
import shared.remoteconfig.RemoteConfigListener
import shared.remoteconfig.values.RemoteString
import shared.session.Session

class AppIap(val appContext: Context) : Session(), IapListener, RemoteConfigListener {

    var isTest = false

    /**
     * Built from the remote values current at construction; forceQueryProductsFor replaces a slot
     * when its SKU changes or its query did not succeed.
     */
    var product1 = IapProduct(rcProduct1.get(), rcProduct1.key)
    var product2 = IapProduct(rcProduct2.get(), rcProduct2.key)
    var product3 = IapProduct(rcProduct3.get(), rcProduct3.key)

    companion object {

        val rcProduct1 = RemoteString("sub1", "week299_3")
        val rcProduct2 = RemoteString("sub2", "week199")
        val rcProduct3 = RemoteString("sub3", "month349")

        // True for RUB or BYN currency; App exposes it through isBannedCurrency.
        fun isBannedCurrency() = IapUtils.isRUB() || IapUtils.isBYN()

        // Null when the current session is not an AppSession.
        val inst: AppIap?
            get() = (SharedApp.session.inst as? AppSession)?.iap

        private fun logError(tag: String, message: String) {
            Log.e(tag, message)
        }
    }

    override fun onIapConnectFailed() {
        super.onIapConnectFailed()
    }

    override fun onIapConnected() {
        super.onIapConnected()
        // The cache is queried once billing is connected: before that every query answers null.
        // "week299" is cached with the three default SKUs.
        Iap.inst().queryDefaultsForCache(
            true, *arrayOf(
                "week299_3", "week199", "month349", "week299",
            )
        )
    }

    override fun onIapDestroyed() {
        super.onIapDestroyed()
    }

    override fun onIapDisconnected() {
        super.onIapDisconnected()
    }

    /**
     * Checks only the queriedSuccess flags. For example, with type "onboard" and a remote count of
     * 2, it is true only once product1 and product2 have succeeded. A count of 0 or above 3 gives
     * false, and "all" always needs all three.
     */
    private fun checkProductsQueriedFor(paywallType: String?): Boolean {
        if (paywallType == "all") {
            if (!product1.queriedSuccess || !product2.queriedSuccess || !product3.queriedSuccess) return false
        } else when (SharedRC.rcPaywallProductsCount.get()) {
            1 -> return product1.queriedSuccess
            2 -> if (!product1.queriedSuccess || !product2.queriedSuccess) return false
            3 -> if (!product1.queriedSuccess || !product2.queriedSuccess || !product3.queriedSuccess) return false
            else -> return false
        }
        return true
    }

    /**
     * Calls queried at once when the slots are ready; otherwise it defers to
     * forceQueryProductsFor.
     */
    fun tryQueryProductsFor(paywallType: String?, queried: (() -> Unit)? = null) {
        if (checkProductsQueriedFor(paywallType)) queried?.invoke()
        else forceQueryProductsFor(paywallType, queried)
    }

    /**
     * Types containing "discount" query nothing, unless the type is "all". Other types refresh
     * only the slots up to the remote count, so a count of 2 leaves product3 as it is. The
     * callback checks readiness again after each completed query, so queried runs only from a
     * completion that finds every needed slot ready. If every needed slot is kept, nothing is
     * queried and queried does not run.
     */
    fun forceQueryProductsFor(paywallType: String?, queried: (() -> Unit)? = null) {
        val isPaywallDiscount = paywallType?.contains("discount") == true
        val callback = if (queried != null) { _: IapProductData? -> if (checkProductsQueriedFor(paywallType)) queried() } else null
        if (paywallType == "all" || !isPaywallDiscount) {
            val size = SharedRC.rcPaywallProductsCount.get()
            if (size >= 1) product1 = getNewProductBySkuIfNeeded(product1, rcProduct1.get(), callback)
            if (size >= 2) product2 = getNewProductBySkuIfNeeded(product2, rcProduct2.get(), callback)
            if (size >= 3) product3 = getNewProductBySkuIfNeeded(product3, rcProduct3.get(), callback)
        }
    }

    /**
     * Keeps the old product only when its query succeeded and its SKU is unchanged. Otherwise it
     * creates a new IapProduct with the same debugName, whose completion is reported to
     * onQueryComplete.
     */
    private fun getNewProductBySkuIfNeeded(oldProduct: IapProduct, newSku: String, onQueryComplete: ((product: IapProductData?) -> Unit)? = null) =
        if (oldProduct.queriedSuccess && oldProduct.productSku == newSku) oldProduct else IapProduct(newSku, oldProduct.debugName, onQueryComplete = onQueryComplete)

    fun withRemoteAndProductsFor(paywallType: String?, queried: (() -> Unit)? = null) {
        RemoteConfig.withRemote { this.tryQueryProductsFor(paywallType, queried) }
    }

    override fun onRemoteFetched(isSuccess: Boolean) {
        // Refreshes the slots with no callback, whether or not the fetch succeeded.
        forceQueryProductsFor("all")
    }

    override fun onRemoteDestroyed() {
    }

    override fun onCreate() {
        Iap.inst().addListener(this)
        // One data repository fills both data arguments of init, and one fragment repository fills
        // both fragment arguments.
        val dataRepo = OnboardsPaywallsDataRepo(appContext, this)
        val fragmentRepo = OnboardsPaywallsFragmentsRepo()
        OnboardsPaywalls.init(dataRepo, dataRepo, fragmentRepo, fragmentRepo)
        RemoteConfig.addListener(this)
    }

    override fun firstInActivity(activity: Activity) {
        super.firstInActivity(activity)
        isTest = false
        Iap.inst().begin(activity, isTest)
        IapPurchasesRestorer.tryRestoreSkusAndGetCount(
            activity, true, true,
            true, true
        ) { countByGooglePlay: Int ->
            if (countByGooglePlay > 0) Premium.setPremium(true) else if (!Premium.isPremiumForTime) Premium.setPremium(false)
            Ads.allowAds()
        }
    }

    override fun onIapPurchaseComplete(productId: String, isSuccess: Boolean, isRestore: Boolean) {
        super.onIapPurchaseComplete(productId, isSuccess, isRestore)
        if (isSuccess) Premium.setPremium(true)
    }

    override fun onDestroy() {
        DiscountPaywall.release()
        Iap.destroy()
        RemoteConfig.removeListener(this)
    }
}
