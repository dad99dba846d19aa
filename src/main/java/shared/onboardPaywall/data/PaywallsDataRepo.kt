package shared.onboardPaywall.data

import kotlinx.coroutines.flow.Flow

/**
 * The app's paywall data: ids by type, the data for an id (null: no paywall), and flows that
 * re-emit it as its products arrive.
 */
interface PaywallsDataRepo {
    fun getPaywallId(paywallType: String): Int?
    fun isPaywallCanShow(data: PaywallData?): Boolean
    fun isPaywallCanShowInOnboard(data: PaywallData?, onboardData: OnboardData?): Boolean
    fun getPaywallData(paywallType: String, id: Int?, source: String? = null): PaywallData?
    fun getPaywallDataFlow(type: String): Flow<PaywallData?>?
    fun getPaywallDataFlow(type: String, id: Int?, source: String?): Flow<PaywallData?>?
    fun getPaywallProducts(type: String, id: Int?): List<PaywallProductData>
    fun getPaywallViewConfig(paywallType: String, paywallId: Int?): PaywallViewConfigData
}
