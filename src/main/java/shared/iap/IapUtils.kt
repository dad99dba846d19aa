/*
 * Helpers for Google Play Billing that acknowledge a purchase with retries and read prices and
 * billing periods out of ProductDetails. Each price lookup is wrapped in try/catch, so an
 * out-of-range offer or phase index, or a missing paid phase, yields null instead of throwing.
 * getProductDataForProduct ties them together. It takes the price from
 * nonFreePriceString/nonFreePrice and the periods from the phase helpers, falling back to
 * SkuDetails. It then turns the trial period into days with parseDurationIsoToDays. isRUB and
 * isBYN read Iap.inst().lastPriceCurrencyCode.
 */
package shared.iap

import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.acknowledgePurchase
import java.util.Currency
import kotlinx.coroutines.delay

object IapUtils
{
    // Makes up to three attempts, one second apart, and returns true once the acknowledgement
    // succeeds. If the client is not ready, it returns false at once. A purchase not in the
    // PURCHASED state is never sent, so it waits through all three rounds (about three seconds)
    // and returns false.
    suspend fun tryAcknowledge(client: BillingClient, purchase: Purchase):Boolean
    {
        if (purchase.isAcknowledged) return true

        repeat(3) {
            if (!client.isReady) return false
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged)
            {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                val ackPurchaseResult = client.acknowledgePurchase(acknowledgePurchaseParams)
                if (ackPurchaseResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    return true
                }
            }
            // This runs after every failed or skipped attempt, including the last one, so a
            // complete failure costs about three seconds.
            delay(1000)
        }
        return false
    }


    fun ProductDetails.inappPriceString():String?
    {
        return try {
            // This is null for subscription products, which have no one-time offer.
            oneTimePurchaseOfferDetails?.formattedPrice
        } catch (e: Exception) {
            null
        }

    }
    fun ProductDetails.inappPrice():Long?
    {
        return try {
            // The amount is in micros, so 1990000 means 1.99 in the product's currency.
            oneTimePurchaseOfferDetails?.priceAmountMicros
        } catch (e: Exception) {
            null
        }

    }

    fun ProductDetails.subsPriceString(offerId:Int=0,pricingPhase:Int=0):String?
    {
        return try {
            // offerId and pricingPhase are list indexes, so an index past the end throws and the
            // catch turns that into null.
            subscriptionOfferDetails?.get(offerId)?.pricingPhases?.pricingPhaseList?.get(pricingPhase)?.formattedPrice
        } catch (e: Exception) {
            null
        }
    }
    fun ProductDetails.subsPrice(offerId:Int=0,pricingPhase:Int=0):Long?
    {
        return try {
            subscriptionOfferDetails?.get(offerId)?.pricingPhases?.pricingPhaseList?.get(pricingPhase)?.priceAmountMicros
        } catch (e: Exception) {
            null
        }
    }

    fun ProductDetails.subsNonFreePriceString(offerId:Int=0):String?
    {
        return try {
            val x = subscriptionOfferDetails?.get(offerId)?.pricingPhases?.pricingPhaseList
            // first throws when every phase is free, and the catch maps that to null. For phase
            // prices [0, 4990000] it picks the second phase.
            x?.first {
                it.priceAmountMicros>0L
            }?.formattedPrice
        } catch (e: Exception) {
            null
        }
    }
    fun ProductDetails.subsNonFreePrice(offerId:Int=0):Long?
    {
        return try {
            val x= subscriptionOfferDetails?.get(offerId)?.pricingPhases?.pricingPhaseList

            x?.first{
                it.priceAmountMicros>0
            }?.priceAmountMicros
        } catch (e: Exception) {
            null
        }
    }


    // The subscription price is tried first. A one-time product has no subscription offers, so it
    // falls back to the one-time price.
    fun ProductDetails.nonFreePriceString(offerId: Int=0) =
        subsNonFreePriceString(offerId) ?: inappPriceString()
    fun ProductDetails.nonFreePrice(offerId: Int=0) =
        subsNonFreePrice(offerId) ?: inappPrice()

    fun tryGetSubsPriceList(productDetails: ProductDetails,offerId:Int=0):List<ProductDetails.PricingPhase>?
    {
        return try {
            productDetails.subscriptionOfferDetails?.get(offerId)?.pricingPhases?.pricingPhaseList
        } catch (e: Exception) {
            Log.e(Iap.inst().TAG, "tryGetSubsPriceList ${e.stackTraceToString()}")
            null
        }
    }

    fun tryGetSubsPeriodString(productDetails: ProductDetails,offerId:Int=0):String?
    {
        return try {
            // The first phase with a non-zero price gives the regular billing period, for example
            // P1M after a free P1W trial.
            tryGetSubsPriceList(productDetails,offerId)?.firstNotNullOfOrNull {
                if (it==null) null
                else if (it.priceAmountMicros!=0L) it.billingPeriod
                else null
            }
        } catch (e: Exception) {
            Log.e(Iap.inst().TAG, "tryGetSubsPeriodString ${e.stackTraceToString()}")
            null
        }
    }

    fun tryGetSubsTrialPeriodString(productDetails: ProductDetails,offerId:Int=0):String?
    {
        return try {
            // This returns the first free phase's period, which is the trial, or null when no
            // phase is free.
            tryGetSubsPriceList(productDetails,offerId)?.firstNotNullOfOrNull {
                if (it==null) null
                else if (it.priceAmountMicros==0L) it.billingPeriod
                else null
            }
        } catch (e: Exception) {
            Log.e(Iap.inst().TAG, "tryGetSubsTrialPeriodString ${e.stackTraceToString()}")
            null
        }
    }


    // Returns null when the product has no ProductDetails. A product counts as a subscription when
    // it has subscription offers. In that case each period falls back to the SkuDetails value when
    // no matching phase is found; for one-time products both periods stay null.
    fun getProductDataForProduct(product: IapProduct): IapProductData? =
        product.productDetails?.let {productDetails ->
            val skuData: SkuDetails? = product.skuDetails
            val isSubscription = productDetails.subscriptionOfferDetails!=null
            val price = productDetails.nonFreePriceString(offerId = product.subsOfferId)
            val priceAmountMicros = productDetails.nonFreePrice(offerId = product.subsOfferId)

            val freeTrialPeriod:String? = if (!isSubscription) null else
                tryGetSubsTrialPeriodString(productDetails, offerId = product.subsOfferId) ?: skuData?.freeTrialPeriod

            val subscriptionPeriod:String? = if (!isSubscription) null else
                tryGetSubsPeriodString(productDetails, offerId = product.subsOfferId) ?: skuData?.subscriptionPeriod

            val freeTrialDays:Int? = freeTrialPeriod?.let { parseDurationIsoToDays(freeTrialPeriod) }

            // The currency comes only from SkuDetails, so it stays null when they are absent.
            val priceCurrencyCode = skuData?.let { Iap.inst().getSkuCurrency(it) }

            IapProductData(
                productId = product.productSku,
                isSubs = isSubscription,
                price = price,
                priceAmount = priceAmountMicros,
                currency = priceCurrencyCode?.let { Currency.getInstance(it) },
                trialDuration = freeTrialPeriod,
                subsDuration = subscriptionPeriod,
                trialDurationDays = freeTrialDays
            )
        }

    // Approximates an ISO-8601 period in days (a month counts as 30 days, a year as 365)
    fun parseDurationIsoToDays(string: String):Int?
    {
        // A leading P is required, and the length check rejects the bare strings "P" and "PD" with
        // null.
        if (string.getOrNull(0) != 'P') return null
        if (string.length<3) return null

        var durationString = string.drop(1)
        var numberString = ""
        var days = 0
        var weeks = 0
        var months = 0
        var years = 0

        for(y in 0 until durationString.length) {
            val x = durationString[y]
            // Digits build up until a unit letter arrives; for example "P1M2W" gives 30 + 14 = 44
            // days.
            if (x.isDigit()) numberString = "$numberString$x"
            else {
                if (x=='D') days += numberString.toIntOrNull() ?: 0
                else if (x=='W') weeks += numberString.toIntOrNull() ?: 0
                else if (x=='M') months += numberString.toIntOrNull() ?: 0
                else if (x=='Y') years += numberString.toIntOrNull() ?: 0
                // Any other letter, such as T, also clears the pending digits without adding them,
                // so "PT12H" counts as 0 days.
                numberString = ""
            }
        }

        return days+(weeks*7)+(months*30)+(years*365)
    }


    // The stored code is lowercased first, so "RUB" and "rub" match alike, and the ruble sign is
    // accepted too.
    fun isRUB():Boolean = Iap.inst().lastPriceCurrencyCode.lowercase().let {
        if (it=="rub") true
        else if (it=="₽") true
        else false
    }

    fun isBYN():Boolean = Iap.inst().lastPriceCurrencyCode.lowercase().let {
        if (it=="byn") true
        else if (it=="₽") true
        else false
    }


}
