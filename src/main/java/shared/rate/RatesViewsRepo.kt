package shared.rate

/**
 * The app's rate dialog contents by id; null for an id it has none for.
 */
interface RatesViewsRepo {
    fun getRate(context: android.content.Context, id: Int): Rate?
}
