package shared.onboardPaywall.data

import kotlinx.coroutines.flow.Flow

/**
 * The app's onboarding data: ids by type, the data for an id (null: nothing to show), and flows
 * that re-emit it as it changes.
 */
interface OnboardsDataRepo {
    fun getOnboardId(onboardType: String): Int?
    fun isOnboardCanShow(data: OnboardData?): Boolean
    fun getOnboardData(onboardType: String, id: Int?): OnboardData?
    fun getOnboardDataFlow(type: String): Flow<OnboardData?>?
    fun getOnboardDataFlow(type: String, id: Int?): Flow<OnboardData?>?
    fun getOnboardViewConfig(onboardType: String, onboardId: Int?): OnboardViewConfigData
}
