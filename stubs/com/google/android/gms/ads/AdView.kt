// Stand-in for Google Mobile Ads' banner (see MobileAds.kt): once loaded it shows a labelled
// placeholder of the banner's size.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    private var adSize = AdSize.BANNER

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {
        // A blank unit id fails silently here, while the real AdView reports load failures to its
        // AdListener.
        StandInAds.load(adUnitId, { Unit }, {
            removeAllViews()
            val density = resources.displayMetrics.density
            addView(TextView(context).apply {
                text = "Ad"
                gravity = Gravity.CENTER
                setTextColor(Color.BLACK)
                setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82))
            }, LayoutParams((adSize.width * density).toInt(), (adSize.height * density).toInt(), Gravity.CENTER))
        }, {})
    }
}
