/*
 * Stands in for a real ad network by implementing AdsAdapter without loading or showing anything.
 * Initialization reports success, each show or splash request reports failure through its
 * callback, and the other hooks do nothing.
 */
package shared.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View

class DummyAdsAdapter : AdsAdapter {

    override fun beginAdapter(context: Context, onComplete: ((Boolean) -> Unit)?) {
        // Reports success, so callers waiting on initialization carry on as normal.
        onComplete?.invoke(true)
    }
    override fun tryShowRepeatable(
        activity: Activity,
        ignoreTimer: Boolean,
        onShowed : (() -> Unit)?,
        onComplete: ((Boolean) -> Unit)?
    ): Boolean {
        // The callback gets false and the return is false, so callers treat the repeatable ad as
        // not shown.
        onComplete?.invoke(false)
        return false
    }

    override fun onAdsAllowed() {
    }

    override fun onAttached() {
    }

    override fun release() {
    }

    override fun releaseRepeatable() {
    }

    override fun releaseSplash() {
    }

    override fun tryBeginAppReturn(app: Application, expireTimeMinutes: Int) {
    }

    override fun tryBeginSplash(context: Context, onComplete: ((Boolean) -> Unit)?) {
        onComplete?.invoke(false)
    }

    override fun tryShowSplash(activity: Activity, onComplete: ((Boolean) -> Unit)?) {
        onComplete?.invoke(false)
    }

    override fun tryBeginRewarded(context: Context) {
    }

    override fun tryShowRewarded(activity: Activity, onComplete: ((Boolean, Boolean) -> Unit)?): Boolean {
        // Both callback flags are false, matching the false return.
        onComplete?.invoke(false,false)
        return false
    }

    override fun updateAppReturnAds() {
    }

    override fun getBannerView(context: Context): View? {
        // Null means there is no banner view for the caller to add.
        return null
    }

    override fun tryBeginRepeatable(context: Context) {
    }

    override fun setRepeatableInterval(sec: Int) {
    }

    override fun isRepeatableReady(ignoreTimer: Boolean): Boolean {
        return false
    }

    override fun withRepeatableReady(ignoreTimer: Boolean, onReady: (() -> Unit)?) {
    }


}
