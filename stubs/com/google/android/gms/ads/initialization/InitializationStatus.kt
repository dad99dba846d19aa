// Stand-in for Google Mobile Ads' initialization types (see MobileAds.kt).
package com.google.android.gms.ads.initialization

class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
