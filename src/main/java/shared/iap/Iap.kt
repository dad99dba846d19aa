/*
 * Wraps the Google Play Billing client in one shared instance that connects once, looks up product
 * details (both the ProductDetails and the legacy SkuDetails APIs), launches one-time and
 * subscription purchase flows, and passes the outcomes to registered IapListener objects. begin()
 * must run first: it builds the BillingClient with this object as both connection and purchase
 * listener, then starts the connection. Before that, or after destroy(), every query or purchase
 * call does nothing, returns false or reports null. Queries run on Dispatchers.IO and return
 * results on the main thread. A test mode skips real billing flows and reports results directly to
 * listeners.
 */
package shared.iap

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.querySkuDetails

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Iap : BillingClientStateListener, PurchasesUpdatedListener {

	companion object {
		private var inst : Iap? = null

		/**
		 * Creates the instance lazily on first access; after destroy() the next call builds a
		 * fresh one, because a destroyed instance stays unusable for good.
		 */
		fun inst() : Iap {
			if (inst == null) {
				inst = Iap()
			}

			return inst!!
		}

		/**
		 * Tears down the current instance and drops the reference, so a later inst() starts from a
		 * clean, not-yet-begun state.
		 */
		fun destroy() {
			if (inst != null) {
				inst!!.destroy()
			}

			inst = null
		}

		fun showGooglePlaySubscriptions(ctx: Context) {
			try {
				ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")))
			} catch (error: Exception) {
				Toast.makeText(ctx, error.localizedMessage, Toast.LENGTH_SHORT).show()
			}
		}

		/**
		 * Tries the Play Store app link first and falls back to the web page only when no activity
		 * can handle the market scheme.
		 */
		fun openGooglePlayPage(ctx: Context) {
			val appPackageName : String = ctx.applicationContext.packageName
			try {
				ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
			} catch (e: ActivityNotFoundException) {
				ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
			}
		}
	}

	var appContext : Context? = null
	val TAG = "Inemu.Iap"

	var onLog: ((String, String) -> Unit)? = null

	private var prefs : SharedPreferences? = null
	var billingClient: BillingClient? = null
	var handler: Handler? = null
	internal var isTestPurchases = false
	internal var isTestPurchasesDialog = true
	private var isDestroyed = false
	// begin() initializes only on its first call
	private var isFirst = true
	var consumables : List<String>? = null

	/**
	 * Mirrors each assignment into the LiveData and, once begin() has set prefs, persists it under
	 * "lastCurrency". LiveData.value may only be set on the main thread, so this setter must be
	 * called from it.
	 */
	var lastPriceCurrencyCode: String = ""
		internal set(value) {
			field = value
			lastPriceCurrencyCodeLiveData.value = value

			if (prefs != null) {
				prefs!!.edit()?.putString("lastCurrency", lastPriceCurrencyCode)?.commit()
			}
		}
	val lastPriceCurrencyCodeLiveData = MutableLiveData<String>("")

	private val listeners = mutableListOf<IapListener>()

	fun begin(context: Context, isTestPurchases: Boolean = false, isTestPurchasesDialog: Boolean = true) {
		if (isDestroyed || !isFirst) {
			return
		}

		isFirst = false

		handler = Handler(Looper.getMainLooper())

		appContext = context.applicationContext
		prefs = appContext?.getSharedPreferences(TAG, Context.MODE_PRIVATE)
		// Reads the saved currency, using the current value as the default, and assigns it through
		// the setter, which republishes it to the LiveData and writes it back to prefs.
		prefs?.getString("lastCurrency", lastPriceCurrencyCode)?.also { lastPriceCurrencyCode = it }

		this.isTestPurchases = isTestPurchases
		this.isTestPurchasesDialog = isTestPurchasesDialog

		// Registers this object as the purchase listener, so completed or failed flows come back
		// through onPurchasesUpdated.
		billingClient = BillingClient
			.newBuilder(context.applicationContext)
							.setListener(this)
							.enablePendingPurchases()
							.build()
					
		// The connection result arrives asynchronously in onBillingSetupFinished; until then
		// isReady() is false and the queries and purchases return early.
		billingClient?.startConnection(this)
	}

	fun isReady() : Boolean {
		if (this.billingClient?.isReady != true) {
			return false
		}

		return true
	}

	override fun onBillingSetupFinished(billingResult: BillingResult) {
		// A null client means destroy() has already run, so late connection callbacks are ignored.
		if (billingClient == null) {
			return
		}

		if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
			onLog?.invoke(TAG, "connect success")

			// Iterates over a copy so a listener can add or remove listeners from inside its
			// callback without disturbing the loop.
			listeners.toList().forEach{ iapListener ->  
				iapListener.onIapConnected()
			}
		} else {
			onLog?.invoke(TAG, "connect failed")

			listeners.toList().forEach{ iapListener ->
				iapListener.onIapConnectFailed()
			}
		}
	}

	override fun onBillingServiceDisconnected() {
		if (billingClient == null) {
			return
		}

		onLog?.invoke(TAG, "disconnected")

		listeners.toList().forEach{ iapListener ->
			iapListener.onIapDisconnected()
		}
	}

	/**
	 * Fires both lookups for each id and ignores their results in empty callbacks, so whatever is
	 * kept comes only from what tryQueryProductResult and tryQuerySkuResult do with them.
	 */
	fun queryDefaultsForCache(isSubs: Boolean, vararg productIds : String) {
		productIds.forEach { productId ->
			tryQueryProduct(productId, isSubs) { _ -> }
			tryQuerySku(productId, isSubs) { _ -> }
		}
	}

	fun tryQueryProduct(productId: String, isSubs: Boolean = false, onComplete: (productDetails: ProductDetails?) -> Unit) {
		// Each early-exit path calls onComplete synchronously on the caller's thread; only the
		// successful path calls back later, through the main thread.
		if (billingClient == null) {
			onComplete(null)
			return
		}

		if (isDestroyed) {
			onComplete(null)
			return
		}

		if (!isReady()) {
			onComplete(null)
			return
		}

		CoroutineScope(Dispatchers.IO).launch {
			var product : ProductDetails? = null

			onLog?.invoke(TAG, "query productId: $productId")

			try {
				val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
					.setProductList(
						listOf(
							QueryProductDetailsParams.Product.newBuilder()
								.setProductId(productId)
								.setProductType(if (isSubs == true) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP)
								.build()
						)
					)
					.build()
				
				val queryProductDetailsResult = billingClient?.queryProductDetails(queryProductDetailsParams)
				// Queries a single product, so only the first entry is used; an empty or null list
				// leaves product as null.
				if (queryProductDetailsResult?.productDetailsList?.isNotEmpty() == true) {
					product = queryProductDetailsResult.productDetailsList?.get(0)
				}
			} catch (e: Exception) {
				onLog?.invoke(TAG, e.message.toString())
				product = null
			}

			withContext(Dispatchers.Main) {
				tryQueryProductResult(product, this@Iap, productId, onComplete)
			}
		}
	}

	fun getProductCurrencyOrNull(productDetails: ProductDetails): String? {
		// Prefers the first pricing phase of the first subscription offer and falls back to the
		// one-time offer. For example, a subscription whose first phase is a free trial still
		// yields that phase's currency code, and a product with neither kind of offer yields null.
		return  (productDetails.subscriptionOfferDetails?.getOrNull(0)?.pricingPhases?.pricingPhaseList?.getOrNull(0))?.priceCurrencyCode ?:
		(productDetails.oneTimePurchaseOfferDetails?.priceCurrencyCode)
	}

	fun tryQuerySku(productId: String, isSubs: Boolean = false, onComplete: (productDetails: SkuDetails?) -> Unit) {
		if (billingClient == null) {
			onComplete(null)
			return
		}

		if (isDestroyed) {
			onComplete(null)
			return
		}

		if (!isReady()) {
			onComplete(null)
			return
		}

		// Follows the same guard-then-IO-then-Main pattern as tryQueryProduct, using the legacy
		// SkuDetails query.
		CoroutineScope(Dispatchers.IO).launch {
			var product : SkuDetails? = null

			onLog?.invoke(TAG, "query sku productId: $productId")

			try {
				val params = SkuDetailsParams.newBuilder()
					.setSkusList(listOf(productId))
					.setType(if (isSubs == true) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP)
					.build()

				val details = billingClient?.querySkuDetails(params)
				if (details?.skuDetailsList?.isNotEmpty() == true) {
					product = details.skuDetailsList?.get(0)
				}
			} catch (e: Exception) {
				onLog?.invoke(TAG, e.message.toString())
				product = null
			}

			withContext(Dispatchers.Main) {
				tryQuerySkuResult(product, this@Iap, productId, onComplete)
			}
		}
	}

	fun getSkuCurrency(skuDetails: SkuDetails) : String {
		return skuDetails.priceCurrencyCode
	}

	/**
	 * In test mode, reports the purchase to listeners at once with success set to !error and
	 * isRestored false. It returns true only when that report was made.
	 */
	fun tryBuyNonConsTest(productId: String, error: Boolean) : Boolean {
		if (billingClient == null) {
			return false
		}

		if (isDestroyed) {
			return false
		}

		if (isTestPurchases == false) {
			return false
		} else {
			invokeOnPurchaseComplete(productId, !error, false)

			return true
		}
	}

	/**
	 * A true result means only that the billing flow was launched; the actual outcome arrives
	 * later through onPurchasesUpdated.
	 */
	fun tryBuyNonCons(activity: Activity, productDetails: ProductDetails) : Boolean  {
		if (billingClient == null) {
			return false
		}

		if (isDestroyed) {
			return false
		}

		// Real flows are refused in test mode, so test and live purchases never mix.
		if (isTestPurchases == true) {
			return false
		}

		val productId = productDetails.productId

		if (!isReady()) {
			onLog?.invoke(TAG, "tryBuyNonCons() product: ${productId}, failed: not connected")
			return false
		}

		if (productDetails.oneTimePurchaseOfferDetails == null) {
			onLog?.invoke(TAG, "tryBuyNonCons() product: ${productId}, failed: no offers available")
			return false
		}

		if (productDetails.oneTimePurchaseOfferDetails == null) {
			onLog?.invoke(TAG, "tryBuyNonCons() product: ${productId}, failed: offerDetails not exists")
			return false
		}

		try {
			val flowParams = BillingFlowParams.newBuilder()
				.setProductDetailsParamsList(
					listOf(
						BillingFlowParams.ProductDetailsParams.newBuilder()
							.setProductDetails(productDetails)
							.build()
					)
				)

			billingClient!!.launchBillingFlow(activity, flowParams.build())
			return true
		}

		catch (e: Exception) {
			onLog?.invoke(TAG, "tryBuyNonCons() product: ${productId}, failed:\n\n${e.stackTraceToString()}")
			return false
		}
	}

	/**
	 * Opens the in-app test purchase screen for the product; it does not check isTestPurchases or
	 * readiness.
	 */
	fun tryBuyTestDialog(context: Context, product: IapProduct) {
		if (billingClient == null) {
			return
		}

		if (isDestroyed) {
			return
		}

		onLog?.invoke(TAG, "tryBuyTestDialog() product: ${product}, ")
		ActivityPurchase.show(context, product)
	}

	/**
	 * Like tryBuyNonConsTest, but it logs the call first.
	 */
	fun tryTestBuyComplete(productId: String, error: Boolean) : Boolean {
		if (billingClient == null) {
			return false
		}

		if (isDestroyed) {
			return false
		}

		onLog?.invoke(TAG, "tryTestBuyComplete() product: ${productId}, error ${error} isTestPurchases ${isTestPurchases}")

		if (isTestPurchases) {
			invokeOnPurchaseComplete(productId, !error, false)
			return true
		}

		else {
			return false
		}
	}

	/**
	 * offerId is an index into the product's subscription offers, not an offer identifier. For
	 * example, offerId 2 on a product with two offers makes getOrNull return null, and the call
	 * returns false.
	 */
	fun tryBuySubs(activity: Activity, productDetails: ProductDetails, offerId: Int = 0) : Boolean {
		if (billingClient == null) {
			return false
		}

		if (isDestroyed) {
			return false
		}

		if (isTestPurchases ==  true) {
			return false
		}

		val productId = productDetails.productId

		if (!isReady()) {
			onLog?.invoke(TAG, "tryBuySub() product: ${productId}, offerId: ${offerId}, failed: not connected")
			return false
		}

		if (productDetails.subscriptionOfferDetails == null) {
			onLog?.invoke(TAG, "tryBuySub() product: ${productId}, offerId: ${offerId}, failed: no offers available")
			return false
		}

		val offerDetails = productDetails.subscriptionOfferDetails?.getOrNull(offerId)
		if (offerDetails == null) {
			onLog?.invoke(TAG, "tryBuySub() product: ${productId}, offerId: ${offerId}, failed: offerDetails for offerTokenId not exists")
			return false
		}

		try {
			val flowParams = BillingFlowParams.newBuilder()
				.setProductDetailsParamsList(
					listOf(
						BillingFlowParams.ProductDetailsParams.newBuilder()
							.setProductDetails(productDetails)
							.setOfferToken(offerDetails.offerToken)
							.build()
					)
				)

			billingClient!!.launchBillingFlow(activity, flowParams.build())
			return true
		}

		catch (e: Exception) {
			onLog?.invoke(TAG, "tryBuySub() product: ${productId}, offerId: ${offerId}, failed:\n\n${e.stackTraceToString()}")
			return false
		}
	}

	/**
	 * Runs inside a coroutine and switches to the main thread for each per-product callback.
	 */
	internal suspend fun handlePurchase(purchase: com.android.billingclient.api.Purchase, isSuccess: Boolean, isRestored: Boolean) {
		if (billingClient == null) {
			return
		}

		if (isDestroyed) {
			return
		}

		onLog?.invoke(TAG, "handlePurchase() state ${purchase.purchaseState}")

		if (isSuccess == false) {
			for (productId in purchase.products) {
				// destroy() can run while this coroutine is suspended on the main-thread switch,
				// so the flag is checked again before each product.
				if (isDestroyed) {
					return
				}

				withContext(Dispatchers.Main) {
					handlePurchaseFailedProduct(this@Iap, productId, isRestored)
				}
			}

			return
		}

		// invalid status
		if (purchase.purchaseState != com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
			return
		}

		val client = billingClient ?: return

		// A purchase is reported as successful only after acknowledgement succeeds; if it fails,
		// listeners hear nothing for it.
		if (!IapUtils.tryAcknowledge(client, purchase)) {
			return
		}

		for (productId in purchase.products) {
			if (isDestroyed) {
				return
			}

			withContext(Dispatchers.Main) {
				handlePurchaseSuccessProduct(this@Iap, productId, isRestored)
			}
		}
	}

    internal fun invokeOnPurchaseComplete(productId: String, isSuccess: Boolean, isRestored: Boolean) {
		onLog?.invoke(TAG, "invokeOnPurchaseComplete(productId: $productId, isSuccess: $isSuccess, isRestored: $isRestored) ")

		// The return inside this inline forEach leaves invokeOnPurchaseComplete entirely, so once
		// destroyed, no remaining listener is called.
		listeners.toList().forEach{ iapListener ->
			if (isDestroyed) {
				return
			}

			// Each listener's exception is caught and logged so that one failing listener does not
			// stop the others.
			try {
				iapListener.onIapPurchaseComplete(productId, isSuccess, isRestored)
			} catch(e:Exception) {
				onLog?.invoke(TAG, e.message.toString())
			}
		}
	}

	override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<com.android.billingclient.api.Purchase>?) {
		if (billingClient == null) {
			return
		}

		if (isDestroyed) {
			return
		}

		// A result without a purchase list is dropped whatever its response code, so listeners are
		// not notified of it.
		if (purchases == null) {
			return
		}

		// Purchase processing is moved off the callback thread onto Dispatchers.IO.
		CoroutineScope(Dispatchers.IO).launch {
			purchasesUpdated(billingResult, purchases, this@Iap)
		}
	}

	fun addListener(listener: IapListener) {
		// Duplicates, compared by equals, are ignored, so each listener is notified at most once
		// per event.
		if (listeners.contains(listener) == false) {
			listeners.add(listener)
		}
	}

	fun removeListener(listener: IapListener) {
		listeners.remove(listener)
	}

	private fun destroy() {
		if (isDestroyed) {
			return
		}

		// Set before notifying listeners, so any call they make back into this object takes the
		// destroyed early-return paths.
		isDestroyed = true

		listeners.toList().forEach{ iapListener ->
			iapListener.onIapDestroyed()
		}

		listeners.clear()

		// The field is cleared before endConnection so that any connection callback arriving later
		// returns at its null-client check.
		val oldBillingClient = billingClient
		billingClient = null
		oldBillingClient?.endConnection()

		consumables = null
		onLog = null
		appContext = null
		prefs = null
	}
}
