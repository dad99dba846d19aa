/*
 * The billing periods a product may be listed with.
 */
package shared.onboardPaywall.data

enum class ProductPeriod { week, month, year, forever }
