/*
 * Describes a paywall and its product list; isCorrectProducts tells whether that list can be used.
 */
package shared.onboardPaywall.data

data class PaywallData(
    val type : String?,
    val id : Int,
    val orientation : String,
    val viewConfig : PaywallViewConfigData?=null,
    val products : List<PaywallProductData>?=null,
    val defaultSelectedProduct : Int?=null,
    val source : String?=null,
) {
    /**
     * Проверка списка продуктов
     */
    fun isCorrectProducts() : Boolean {
        if (products==null) return false
        if (products.isEmpty()) return false
        // A type containing "discount" needs a first product whose isDiscount is true; for
        // example, type "discount_a" with a non-discount first product fails.
        if (type?.contains("discount") == true) {
            if (products.getOrNull(0)?.isDiscount()!=true) return false
        }
        else {
            if (products.isEmpty())  return false
        }
        return true
    }
}
