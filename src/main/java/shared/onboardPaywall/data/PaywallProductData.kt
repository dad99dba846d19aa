/*
 * Holds the display and pricing data for one paywall product and turns it into localized strings:
 * formatted prices, trial-day text, period labels and price patterns. In each pattern, the first
 * "#" is replaced with a price or a day count. Each pattern method has an overload taking raw
 * strings and one taking string resource ids that it resolves through a Context; the two pick
 * patterns the same way. A non-null customPricePattern or customTrialPattern overrides the chosen
 * pattern. The discount fields are computed once, at construction, from priceOldValue.
 */
package shared.onboardPaywall.data

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import com.seldenex.shared.R
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * price and priceOld are ready-made display strings that priceText inserts as they are, while
 * priceValue and priceOldValue drive the period conversion and the discount math; purchaseAction
 * is only stored here and no method of this class calls it.
 */
data class PaywallProductData (
    val sku: String,
    val price: String,
    val priceValue: Double,
    val priceCurrency: Currency,
    val period: ProductPeriod,
    val daysFree: Int,
    val name: String? = null,
    val priceOld: String? = null,
    val priceOldValue: Double? = null,
    val customProductText: String? = null,
    val customPricePattern: String? = null,
    val customTrialPattern: String? = null,
    val purchaseAction: ((activity: Activity?, productSku: String?, listener: (Boolean, Boolean) -> Unit) -> Unit)? = null,
) {
    /**
     * The locale controls grouping and decimal marks, while setting currency makes the symbol
     * follow priceCurrency; for example, USD 4.99 in a US locale formats to "$4.99", which then
     * becomes "$ 4.99".
     */
    fun formatCurrency(amount: Double, currency: Currency, locale: Locale = Locale.getDefault()): String {
        val numberFormat = NumberFormat.getCurrencyInstance(locale)
        numberFormat.currency = currency
        return numberFormat.format(amount).separateNumberAndTextWithSpace()
    }

    // Inserts a space at the first boundary between the numeric part and the currency symbol/text.
    private fun String.separateNumberAndTextWithSpace(): String {
        // The loop starts at index 1, so an empty or one-character string comes back unchanged.
        if (this.isEmpty()) return this
        // Digits, separators and signs count as the numeric class; a space is in neither, so it
        // counts as text, and only the first change of class gets a space inserted before it, e.g.
        // "€4.99" becomes "€ 4.99".
        val numberSymbolList = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', ',', '+', '-').toList()
        val firstCharIsNumber = numberSymbolList.contains(this[0])
        for (i in 1..this.lastIndex) {
            val isNumber = numberSymbolList.contains(this[i])
            if (firstCharIsNumber != isNumber) {
                return StringBuilder(this).insert(i, " ").toString()
            }
        }
        // This is reached when every character shares the first character's class.
        return this
    }

    /**
     * Null when there is no old price; otherwise, for example, priceValue 30 with priceOldValue 60
     * gives 100 * (1 - 0.5) = 50.0.
     */
    val discountPercent: Double? = priceOldValue?.let { 100.0 * (1 - (priceValue / it)) }
    /**
     * toInt truncates toward zero, so 33.9 becomes 33.
     */
    val discountPercentInt: Int? = discountPercent?.toInt()

    /**
     * The plural form is chosen by daysFree, and the count is then written over the first "#".
     */
    fun trialTextDays(context: Context): String {
        return context.resources.getQuantityString(R.plurals.plural_N_days, daysFree).replaceFirst("#", "$daysFree")
    }

    fun trialText(context: Context, pattern: String): String {
        val trialTextDays = trialTextDays(context)
        // The custom pattern wins over the pattern passed in; if the pattern is "# FREE" and the
        // day text is "3 days", the result is "3 days FREE".
        return (customTrialPattern ?: pattern).replaceFirst("#", trialTextDays)
    }

    fun trialText(context: Context, @StringRes patternResId: Int = R.string.paywall_N_free_caps): String {
        return trialText(context, context.getString(patternResId))
    }

    fun periodText(context: Context): String {
        return when (period) {
            ProductPeriod.week -> context.getString(R.string.paywall_week)
            ProductPeriod.month -> context.getString(R.string.paywall_month)
            ProductPeriod.year -> context.getString(R.string.paywall_year)
            // Both this method and periodPerText map the lifetime period to the same string.
            ProductPeriod.forever -> context.getString(R.string.paywall_lifetime_subscription)
        }
    }

    fun periodPerText(context: Context): String {
        return when (period) {
            ProductPeriod.week -> context.getString(R.string.paywall_per_week)
            ProductPeriod.month -> context.getString(R.string.paywall_per_month)
            ProductPeriod.year -> context.getString(R.string.paywall_per_year)
            ProductPeriod.forever -> context.getString(R.string.paywall_lifetime_subscription)
        }
    }

    fun pricePattern(weekPattern: String, monthPattern: String, yearPattern: String, foreverPattern: String): String {
        return when {
            // A custom pattern is returned whatever the period is.
            customPricePattern != null -> customPricePattern
            period == ProductPeriod.week -> weekPattern
            period == ProductPeriod.month -> monthPattern
            period == ProductPeriod.year -> yearPattern
            period == ProductPeriod.forever -> foreverPattern
            else -> weekPattern
        }
    }

    fun pricePattern(
        context: Context,
        @StringRes weekPatternResId: Int = R.string.paywall_price_week,
        @StringRes monthPatternResId: Int = R.string.paywall_price_month,
        @StringRes yearPatternResId: Int = R.string.paywall_price_year,
        @StringRes foreverPatternResId: Int = R.string.paywall_price_lifetime,
    ): String {
        return when {
            customPricePattern != null -> customPricePattern
            period == ProductPeriod.week -> context.getString(weekPatternResId)
            period == ProductPeriod.month -> context.getString(monthPatternResId)
            period == ProductPeriod.year -> context.getString(yearPatternResId)
            period == ProductPeriod.forever -> context.getString(foreverPatternResId)
            else -> context.getString(weekPatternResId)
        }
    }

    fun priceText(
        weekPattern: String,
        monthPattern: String,
        yearPattern: String,
        foreverPattern: String,
        priceText: String? = null,
    ): String {
        // The stored price string is used unless a replacement is given; only the first "#" is
        // filled.
        return pricePattern(weekPattern, monthPattern, yearPattern, foreverPattern).replaceFirst("#", priceText ?: price)
    }

    fun priceText(
        context: Context,
        @StringRes weekPatternResId: Int = R.string.paywall_price_week,
        @StringRes monthPatternResId: Int = R.string.paywall_price_month,
        @StringRes yearPatternResId: Int = R.string.paywall_price_year,
        @StringRes foreverPatternResId: Int = R.string.paywall_price_lifetime,
        customPriceText: String? = null,
    ): String {
        // Same selection as the string overload, with the patterns loaded from resources first.
        return pricePattern(context, weekPatternResId, monthPatternResId, yearPatternResId, foreverPatternResId).replaceFirst(
            "#",
            customPriceText ?: price
        )
    }

    // Approximate conversion: 4.28 weeks per month, 52.14 weeks per year; lifetime prices are not converted.
    fun priceValueInPeriod(period: ProductPeriod): Double {
        // Example: a weekly 2.00 asked for per year gives 2.00 * 52.14 = 104.28, and a yearly
        // 52.14 asked for per week gives 1.00; month to year multiplies by 12.
        if (this.period == period) return priceValue
        return when (this.period) {
            ProductPeriod.week -> when (period) {
                ProductPeriod.week -> priceValue
                ProductPeriod.month -> priceValue * 4.28
                ProductPeriod.year -> priceValue * 52.14
                ProductPeriod.forever -> priceValue
            }
            ProductPeriod.month -> when (period) {
                ProductPeriod.week -> priceValue / 4.28
                ProductPeriod.month -> priceValue
                ProductPeriod.year -> priceValue * 12
                ProductPeriod.forever -> priceValue
            }
            ProductPeriod.year -> when (period) {
                ProductPeriod.week -> priceValue / 52.14
                ProductPeriod.month -> priceValue / 12
                ProductPeriod.year -> priceValue
                ProductPeriod.forever -> priceValue
            }
            ProductPeriod.forever -> priceValue
        }
    }

    fun priceInPeriod(period: ProductPeriod): String {
        // formatCurrency falls back to the default locale here.
        return formatCurrency(priceValueInPeriod(period), priceCurrency)
    }

    fun priceTextInPeriod(
        period: ProductPeriod,
        weekPattern: String,
        monthPattern: String,
        yearPattern: String,
        foreverPattern: String,
    ): String {
        // The pattern is chosen by the requested period, not by the product's own period, and
        // customPricePattern is not consulted.
        val price = priceInPeriod(period)
        return when (period) {
            ProductPeriod.week -> weekPattern
            ProductPeriod.month -> monthPattern
            ProductPeriod.year -> yearPattern
            ProductPeriod.forever -> foreverPattern
        }.replaceFirst("#", price)
    }

    fun priceTextInPeriod(
        context: Context,
        period: ProductPeriod,
        @StringRes weekPatternResId: Int = R.string.paywall_price_week,
        @StringRes monthPatternResId: Int = R.string.paywall_price_month,
        @StringRes yearPatternResId: Int = R.string.paywall_price_year,
        @StringRes foreverPatternResId: Int = R.string.paywall_price_lifetime,
    ): String {
        return priceTextInPeriod(
            period,
            context.getString(weekPatternResId),
            context.getString(monthPatternResId),
            context.getString(yearPatternResId),
            context.getString(foreverPatternResId)
        )
    }

    /**
     * This checks the display string, not priceOldValue, so it can be true while discountPercent
     * is null.
     */
    fun isDiscount(): Boolean {
        return priceOld != null
    }
}
