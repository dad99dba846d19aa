/*
 * Contract that Ads delegates every ad operation to, grouped into splash, repeatable, rewarded,
 * app-return and banner ads, each with its begin, show or release calls. Ads calls onAttached and
 * setRepeatableInterval when an adapter is installed and release when it is replaced.
 */
package shared.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View

interface AdsAdapter {
    fun release()

    fun beginAdapter(context: Context, onComplete: ((succcess: Boolean) -> Unit)? = null)
    fun tryBeginSplash(context: Context, onComplete: ((success: Boolean) -> Unit)? = null)
    fun tryShowSplash(activity: Activity, onComplete: ((showed: Boolean) -> Unit)? = null)
    fun releaseSplash()

    /**
     * Receives Ads.repeatableInterval, which defaults to 60, on every change and on attachment.
     */
    fun setRepeatableInterval(sec:Int)
    fun tryBeginRepeatable(context: Context)
    fun releaseRepeatable()
    fun isRepeatableReady(ignoreTimer: Boolean): Boolean
    fun withRepeatableReady(ignoreTimer: Boolean, onReady:( (()->Unit)?)=null)
    /**
     * @return showed successfully
     * */
    fun tryShowRepeatable(activity: Activity, ignoreTimer: Boolean = false, onShowed: (() -> Unit)? = null, onComplete: ((isShowed: Boolean) -> Unit)? = null): Boolean


    fun tryBeginRewarded(context: Context)
    /**
     * @return showed successfully
     * */
    fun tryShowRewarded(activity: Activity, onComplete: ((isShowed: Boolean, isRewarded: Boolean) -> Unit)? = null): Boolean
    /**
     * The default expiry is 4 * 60 = 240 minutes.
     */
    fun tryBeginAppReturn(app: Application, expireTimeMinutes: Int = 4 * 60)
    fun updateAppReturnAds()
    fun onAdsAllowed()

    fun onAttached()

    /**
     * May return null; BannerView then retries once after a delay.
     */
    fun getBannerView(context: Context): View?
}
