/*
 * Restores Google Play Billing purchases. It connects a BillingClient and, once setup finishes,
 * queries the purchases the user owns for in-app and subscription types, and their purchase
 * history if asked. begin builds a new client and starts the connection, and the connection
 * listener then runs the restore on an IO coroutine. Each history product and each acknowledged
 * purchase is passed to nullable callbacks on the main thread, followed by onRestoreComplete. The
 * companion helpers wire these callbacks to collect purchases or count SKUs.
 */
package shared.iap

import android.content.Context

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.queryPurchasesAsync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IapPurchasesRestorer(
  val context: Context,
  val history: Boolean,
  val inapp: Boolean,
  val subs: Boolean,
  processPurchases: Boolean
) {
  var billingClient: BillingClient? = null

  val connectionListener = object : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
      // The setup result is not inspected, so the restore starts on every setup callback.
      restorePurchases(processPurchases)
    }

    override fun onBillingServiceDisconnected() {
    }
  }

  private fun restorePurchases(processPurchases: Boolean) {
    CoroutineScope(Dispatchers.IO).launch {
      onRestoreStart?.invoke()

      // Queries run one after another: history before owned purchases, and in-app before
      // subscriptions. If both types are disabled, the restore only sets queried and completes.
      if (inapp) {
        if (history) queryHistory(BillingClient.ProductType.INAPP)
        queryPurchases(BillingClient.ProductType.INAPP, processPurchases)
      }
      if (subs) {
        if (history) queryHistory(BillingClient.ProductType.SUBS)
        queryPurchases(BillingClient.ProductType.SUBS, processPurchases)
      }

      // queried is set before switching to Main, so onRestoreComplete already sees it as true.
      queried = true
      withContext(Dispatchers.Main) {
        onRestoreComplete?.invoke()
      }
    }
  }

  val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases -> }

  /**
   * Returns null if begin has not created a client. The callback fires once per product of every
   * history record, and each call switches to the main thread.
   */
  suspend fun queryHistory(type: String) = billingClient?.queryPurchaseHistory(
    QueryPurchaseHistoryParams.newBuilder()
      .setProductType(type)
      .build()
  )?.also { result ->
    onRestoredSkuFromHistory?.let { action ->
      result.purchaseHistoryRecordList?.forEach { historyRecord ->
        historyRecord.products.forEach { sku ->
          withContext(Dispatchers.Main) {
            action(sku)
          }
        }
      }
    }
  }?.purchaseHistoryRecordList

  suspend fun queryPurchases(type: String, process: Boolean) = billingClient?.queryPurchasesAsync(
    QueryPurchasesParams.newBuilder()
      .setProductType(type)
      .build()
  )?.also { result ->
    result.purchasesList?.forEach { purchase ->
      val acknowledged = if (process) {
        billingClient?.let { IapUtils.tryAcknowledge(it, purchase) }
      } else {
        purchase.isAcknowledged
      }
      acknowledged?.takeIf { it }?.let {
        withContext(Dispatchers.Main) {
          onRestoredPurchase?.invoke(purchase)
          // Only the first product of a purchase is reported, as an empty string if it has none.
          onRestoredSku?.invoke(purchase.products.firstOrNull() ?: "")
        }
      }
    }
  }?.purchasesList

  fun begin() {
    // Ends any earlier client so that calling begin again does not leave the old connection open.
    billingClient?.endConnection()

    billingClient = BillingClient.newBuilder(context.applicationContext)
      .setListener(purchasesUpdatedListener)
      .enablePendingPurchases()
      .build()

    billingClient?.startConnection(connectionListener)
  }

  var queried: Boolean = false
    private set
  var onRestoreComplete: (() -> Unit)? = null
  var onRestoreStart: (() -> Unit)? = null

  var onRestoredSkuFromHistory: ((sku: String) -> Unit)? = null
  var onRestoredPurchase: ((purchase: Purchase) -> Unit)? = null
  var onRestoredSku: ((sku: String) -> Unit)? = null

  companion object {
    fun tryRestorePurchases(
      context: Context,
      restoreHistory: Boolean,
      inapp: Boolean,
      subs: Boolean,
      processPurchases: Boolean,
      onComplete: ((List<Purchase>) -> Unit)
    ) {
      val restorer = IapPurchasesRestorer(context, restoreHistory, inapp, subs, processPurchases)
      val purchases = mutableListOf<Purchase>()
      // The same mutable list fills up over the restore and is handed to onComplete as it stands.
      restorer.onRestoredPurchase = { purchases.add(it) }
      restorer.onRestoreComplete = { onComplete(purchases) }
      restorer.begin()
    }

    fun tryRestoreSkusAndGetCount(
      context: Context,
      restoreHistory: Boolean,
      inapp: Boolean,
      subs: Boolean,
      processPurchases: Boolean,
      onComplete: ((Int) -> Unit)
    ) {
      val restorer = IapPurchasesRestorer(context, restoreHistory, inapp, subs, processPurchases)
      var skusRestored = 0
      // Counts one per reported purchase rather than per product, so a purchase with two products
      // adds 1.
      restorer.onRestoredSku = { skusRestored++ }
      restorer.onRestoreComplete = { onComplete(skusRestored ) }
      restorer.begin()
    }
  }
}
