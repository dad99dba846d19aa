/*
 * Holds one product's store fields: id, subscription flag, price, currency and durations.
 */
package shared.iap

import java.util.Currency

data class IapProductData(
    val productId: String,
    val isSubs: Boolean,
    val price: String?,
    val priceAmount: Long?,
    val currency: Currency?,
    val trialDuration: String?,
    val subsDuration: String?,
    val trialDurationDays: Int?
) {
    /**
     * These strings are ISO 8601 period codes; for example, P1W is one week and P1Y is one year.
     */
    companion object {
        val duration1Day = "P1D"
        val duration3Days = "P3D"
        val duration7Days = "P7D"
        val durationWeek = "P1W"
        val durationMonth = "P1M"
        val durationYear = "P1Y"
    }
}
