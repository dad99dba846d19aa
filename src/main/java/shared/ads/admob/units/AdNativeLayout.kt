/*
 * Shows a native ad from an AdNative inside a FrameLayout, and switches between hidden, loading
 * and filled views as the ad's state changes. Inflation finds the child views by id and registers
 * them with the NativeAdView. attachTo subscribes a listener whose callbacks post updateView. When
 * the ad is ready, updateView calls updateViewsDataFromAd, which fills the asset views and binds
 * the ad. The XML constructor builds and attaches its own AdNative, and watches a lifecycle-owning
 * context so that onDestroy tears everything down.
 */
package shared.ads.admob.units

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.seldenex.shared.R
import shared.ads.Ads
import shared.viewsUi.cut.LinearCutView

class AdNativeLayout : FrameLayout, DefaultLifecycleObserver {

    val TAG = "Ad.NativeLayout"

    var nativeAdView: NativeAdView? = null
    var loadingView: View? = null
    var media: MediaView? = null
    var advert: TextView? = null
    var icon: ImageView? = null
    var headline: TextView? = null
    var ratingBar: View? = null
    var ratingBarCut: LinearCutView? = null
    var body: TextView? = null
    var callToActionButton: View? = null
    var callToActionText: TextView? = null

    /**
     * Posts the refresh instead of calling updateView directly, so view changes run on the UI
     * thread whatever thread reports the state change.
     */
    val adListener = object : AdListener {
        override fun onStateChanged(state: Ads.AdState) {
            post {
                updateView()
            }
        }
    }
    /**
     * Holds at most one ad: attachTo ignores any further ad until detach or destroy clears this
     * field.
     */
    private var attachedAdNative: AdNative? = null
    /**
     * When false, destroy only unsubscribes from the ad and leaves releasing it to whoever else
     * holds it.
     */
    var destroyWithAttachedAd = true
    var showLoading = false
    var onLog: ((String, String) -> Unit)? = null

    private var layoutId = R.layout.native_ad_layout

    constructor(context: Context) : super(context) {
        inflate()
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        // Attributes are read before inflate() so that a custom layout attribute decides which
        // layout gets inflated.
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.AdNativeLayout)
        layoutId = ta.getResourceId(R.styleable.AdNativeLayout_layout, layoutId)
        val adUnit = ta.getString(R.styleable.AdNativeLayout_adUnit) ?: Ads.defaultNativeUnit
        val deferredLoad = ta.getBoolean(R.styleable.AdNativeLayout_deferredLoad, false)
        showLoading = ta.getBoolean(R.styleable.AdNativeLayout_showLoading, showLoading)
        ta.recycle()
        inflate()
        val applicationContext = context.applicationContext
        // Set after inflate(), so the log line inside inflate() is not emitted on this path.
        onLog = { tag, message -> Log.e(tag, message) }
        // Creates the ad only after the posted run; with deferredLoad set, nothing loads until
        // tryLoad() is called.
        post {
            val an = AdNative(applicationContext, adUnit)
            an.onLog = { tag, message -> Log.e(tag, message) }
            attachTo(an)
            if(!deferredLoad) an.tryLoad()
        }
        // Without a LifecycleOwner context nothing calls onDestroy, so the owner must call
        // destroy() itself.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }

    /**
     * Does nothing until an ad is attached, and in the XML path that happens only after the posted
     * runnable runs.
     */
    fun tryLoad() {
        attachedAdNative?.tryLoad()
    }

    private fun inflate() {
        onLog?.let { it(TAG, "inflate") }
        FrameLayout.inflate(context, layoutId, this)
        nativeAdView = findViewById(R.id.nativeAdView)
        loadingView = findViewById(R.id.loadingView)
        media = findViewById(R.id.media)
        advert = findViewById(R.id.advertText)
        icon = findViewById(R.id.icon)
        headline = findViewById(R.id.headline)
        ratingBar = findViewById(R.id.ratingBar)
        ratingBarCut = findViewById(R.id.ratingBarCut)
        ratingBar?.setEnabled(false)
        body = findViewById(R.id.body)
        callToActionButton = findViewById(R.id.callToActionButton)
        callToActionText = findViewById(R.id.callToActionText)

        // Asset views are registered here, before any ad exists; setNativeAd later binds the ad to
        // these same views.
        nativeAdView?.also {
            it.mediaView = media
            it.headlineView = headline
            it.starRatingView = ratingBar
            it.bodyView = body
            it.iconView = icon
            it.callToActionView = callToActionButton
            it.visibility = VISIBLE
        }
        loadingView?.visibility = GONE
        // With no ad attached yet, this first refresh hides the whole layout.
        post { updateView() }
    }

    fun attachTo(adNative: AdNative) {
        onLog?.let { it(TAG, "attachTo") }
        // A second call with a different ad is silently ignored while one is attached.
        if (attachedAdNative == null) {
            attachedAdNative = adNative
            adNative.addListener(adListener)
            post {
                updateView()
            }
        }
    }

    /**
     * none hides the layout; ready shows the ad view and fills it; preparing shows the loading
     * view only if showLoading is set, and otherwise hides everything. Any other state leaves the
     * layout visible with its children unchanged. With no ad attached, the layout is hidden.
     */
    fun updateView() {
        attachedAdNative?.also {
            if (it.state() == Ads.AdState.none) {
                visibility = GONE
                return
            }
            visibility = VISIBLE
            if (it.state() == Ads.AdState.ready) {
                nativeAdView?.visibility = VISIBLE
                loadingView?.visibility = GONE

                updateViewsDataFromAd()
            } else if (it.state() == Ads.AdState.preparing) {
                if (showLoading) {
                    nativeAdView?.visibility = INVISIBLE
                    loadingView?.visibility = VISIBLE
                } else {
                    visibility = GONE
                    nativeAdView?.visibility = GONE
                    loadingView?.visibility = GONE
                }
            }
            return
        }
        visibility = GONE
    }

    fun updateViewsDataFromAd() {
        attachedAdNative?.also {
            // Guards against being called directly while the ad is not ready.
            if (it.state() != Ads.AdState.ready) return
            try {
                // A null ad here throws, and the catch below logs it and keeps the current views.
                val nativeAd = it.admobAd!!

                nativeAd.headline.also { headline ->
                    if (headline == null) {
                        this.headline?.visibility = View.GONE
                    } else {
                        this.headline?.visibility = View.VISIBLE
                        this.headline?.text = headline
                    }
                }

                nativeAd.body.also { body ->
                    if (body == null) {
                        this.body?.visibility = View.GONE
                    } else {
                        this.body?.visibility = View.VISIBLE
                        this.body?.text = body
                    }
                }

                nativeAd.icon.also { icon ->
                    if (icon == null) {
                        this.icon?.visibility = View.GONE
                    } else {
                        this.icon?.visibility = View.VISIBLE
                        this.icon?.setImageDrawable(icon.drawable)
                    }
                }

                // Maps a rating on a five-point scale to a fraction for the cut view: 4.5 gives a
                // cut end point of 0.9. A zero or missing rating hides the bar.
                nativeAd.starRating.also { rating ->
                    if (rating == null || rating <= 0) {
                        ratingBar?.visibility = View.GONE
                    } else {
                        ratingBar?.visibility = View.VISIBLE
                        ratingBarCut?.setCutEndPoint(rating.toFloat() / 5f)
                    }
                }

                nativeAd.callToAction.also { cta ->
                    if (cta == null) {
                        callToActionButton?.visibility = View.GONE
                    } else {
                        callToActionButton?.visibility = View.VISIBLE
                        this.callToActionText?.text = cta
                    }
                }

                // The call-to-action view is assigned again right before setNativeAd, so the ad is
                // bound with the current button.
                nativeAdView?.callToActionView = callToActionButton
                nativeAdView?.setNativeAd(nativeAd)
            } catch (e: Exception) {
                // Binding failures leave the current views as they are, and are logged
                onLog?.let { log -> log(TAG, "bind failed: $e") }
            }
        }
    }

    /**
     * Only unsubscribes; the ad itself is not released here.
     */
    fun detach() {
        onLog?.let { it(TAG, "detach") }
        attachedAdNative?.removeListener(adListener)
        attachedAdNative = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        destroy()
    }

    /**
     * With destroyWithAttachedAd set, the field is cleared before detach(), so detach finds
     * nothing to unsubscribe from. Once every path has run the attached ad is null, so any refresh
     * posted later only sets this layout to GONE.
     */
    fun destroy() {
        nativeAdView?.destroy()
        nativeAdView = null
        if (destroyWithAttachedAd) {
            attachedAdNative?.release()
            attachedAdNative = null
        }
        detach()
        removeAllViews()

        loadingView = null
        media = null
        icon = null
        headline = null
        ratingBar = null
        body = null
        callToActionButton = null
        callToActionText = null
        advert = null
        onLog = null
    }
}
