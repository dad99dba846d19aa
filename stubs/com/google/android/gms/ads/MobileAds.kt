// Stand-in for Google Mobile Ads (not served here): it initializes, loads an ad for any non-empty
// unit id, reports a full-screen ad as shown and then dismissed, and shows banners and native ads
// as a plain labelled placeholder.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    var requestConfiguration = RequestConfiguration.Builder().build()
        private set

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        Handler(Looper.getMainLooper()).post { listener.onInitializationComplete(InitializationStatus()) }
    }
}

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {
    class Builder {
        private var testDeviceIds = listOf<String>()
        fun setTestDeviceIds(ids: List<String>?) = apply { testDeviceIds = ids ?: emptyList() }
        fun build() = RequestConfiguration(testDeviceIds)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

class AdValue(val valueMicros: Long, val currencyCode: String)

fun interface OnPaidEventListener {
    fun onPaidEvent(value: AdValue)
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

/** What the stand-in loads: any non-empty unit id gives an ad, on the main thread. */
internal object StandInAds {
    val handler = Handler(Looper.getMainLooper())
    const val NO_FILL = 3

    fun <T> load(adUnitId: String, make: () -> T, onLoaded: (T) -> Unit, onFailed: (LoadAdError) -> Unit) {
        handler.post {
            if (adUnitId.isBlank()) onFailed(LoadAdError(NO_FILL, "No ad for an empty unit id"))
            else onLoaded(make())
        }
    }

    /** A full-screen show: shown, then dismissed. */
    fun show(callback: FullScreenContentCallback?) {
        handler.post {
            callback?.onAdShowedFullScreenContent()
            handler.post { callback?.onAdDismissedFullScreenContent() }
        }
    }
}
