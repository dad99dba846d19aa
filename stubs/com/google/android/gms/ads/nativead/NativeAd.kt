// Stand-in for Google Mobile Ads' native ads (see MobileAds.kt): a loaded ad carries placeholder
// texts, and its views show them as they are.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout

class NativeAd internal constructor() {
    class Image internal constructor(val drawable: Drawable)

    val headline: String? = "Ad"
    val body: String? = "An advertisement"
    val icon: Image? = Image(ColorDrawable(Color.rgb(0xFF, 0xE0, 0x82)))
    val starRating: Double? = 4.5
    val callToAction: String? = "Open"

    fun destroy() {}
}

class MediaView(context: Context, attrs: android.util.AttributeSet?) : FrameLayout(context, attrs) {
    constructor(context: Context) : this(context, null)
}

class NativeAdView(context: Context, attrs: android.util.AttributeSet?) : FrameLayout(context, attrs) {
    var mediaView: MediaView? = null
    var headlineView: View? = null
    var starRatingView: View? = null
    var bodyView: View? = null
    var iconView: View? = null
    var callToActionView: View? = null
    var nativeAd: NativeAd? = null
        private set

    constructor(context: Context) : this(context, null)

    /**
     * Only stores the ad, while the real view also registers its asset views for impression and
     * click tracking.
     */
    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
    }

    fun destroy() {
        nativeAd = null
    }
}
