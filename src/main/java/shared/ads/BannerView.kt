/*
 * FrameLayout that hosts the banner view supplied by the current ads adapter. Both constructors
 * try to build the banner at once and retry once after 4000 ms if none was added, register a
 * listener with Ads that toggles visibility on enabled-state changes, and, when the context is a
 * LifecycleOwner, unregister that listener on destroy.
 */
package shared.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class BannerView : FrameLayout {
    constructor(context: Context) : super(context) {
        tryCreate()
        // A single retry covers an adapter not yet ready at construction; if it also fails, the
        // banner stays empty.
        if (view == null) postDelayed({ tryCreate() }, 4000)
        Ads.addListener(adsListener)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(activityLifecycleListener)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        tryCreate()
        if (view == null) postDelayed({ tryCreate() }, 4000)
        Ads.addListener(adsListener)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(activityLifecycleListener)
    }

    var view: View? = null
    private fun tryCreate() {
        // Keeps a second call, such as the delayed retry, from adding a second banner.
        if (view != null) return
        // Skips creation while ads are disabled or not yet allowed.
        if (!Ads.isCanLoad()) return
        view = Ads.getBannerView(context)
        if (view != null) addView(view)
    }

    val adsListener = object : AdsListener {
        override fun onAdsStateChanged(isEnabled: Boolean) {
            super.onAdsStateChanged(isEnabled)
            // GONE also removes the view's space from the layout while ads are disabled.
            if (isEnabled) visibility = View.VISIBLE
            else visibility = View.GONE
        }
    }
    val activityLifecycleListener = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            release()
        }
    }

    /**
     * Only detaches the Ads listener; the added banner view remains a child.
     */
    fun release() {
        Ads.removeListener(adsListener)
    }
}
