/*
 * Billing connection and purchase callbacks; every one defaults to doing nothing.
 */
package shared.iap

interface IapListener {
    fun onIapConnected() {}
    fun onIapConnectFailed() {}
    fun onIapDisconnected() {}
    fun onIapPurchaseComplete(productId: String, isSuccess: Boolean, isRestore: Boolean) {}
    fun onIapDestroyed() {}
}
