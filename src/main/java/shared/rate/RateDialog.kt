/*
 * Shows a Rate flow inside a CustomDialog. tryShow first starts the rate with the toFeedback
 * choice and sets its view as content; if the rate was already released, it tries to dismiss
 * instead. The listener registered in init turns rate events into actions. onEnd dismisses the
 * dialog, onNo and onRate fire the onRate callback, feedback is sent with the star count, and
 * onToStore opens the store page. Both dismiss and destroy release the rate, so it is dropped at
 * most once and later calls find null.
 */
package shared.rate

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import shared.utils.event
import shared.utils.makeFeedback
import shared.iap.Iap
import shared.viewsUi.dialogs.CustomDialog
import shared.viewsUi.setNavBarLightFG
import shared.viewsUi.setStatusBarLightFG

class RateDialog(context: Context, rate: Rate,val toFeedback:Boolean = false) : CustomDialog() {

    /**
     * Called when the user declines or gives a star rating; it is not called for onYes or
     * onToStore.
     */
    var onRate:(() -> Unit)? = null

    var rate: Rate? = rate

    private fun start(){
        if (rate != null) {
            event("rate_shown")
            rate!!.start(toFeedback)
            setContent(rate!!.view)
        }else{
            tryDismiss()
        }
    }

    override fun onCreateView(
        dialogFragment: DialogFragment,
        context: Context,
        savedInstanceState: Bundle?
    ): View? {

        // Only the bar-foreground keys present in the rate's extras are applied; a missing key
        // leaves that bar unchanged.
        val extras = rate?.getExtras()
        window?.apply {
            extras?.apply {
                if (containsKey("navBarLightFG")){
                    window?.setNavBarLightFG(getBoolean("navBarLightFG"))
                }
                if (containsKey("statusBarLightFG")){
                    window?.setStatusBarLightFG(getBoolean("statusBarLightFG"))
                }
            }
        }

        return super.onCreateView(dialogFragment, context, savedInstanceState)
    }

    override fun tryShow(activity: Activity, tag: String) {
        start()
        super.tryShow(activity, tag)
    }

    fun addListener(rateListener:RateListener){
        rate?.addListener(rateListener)
    }

    /**
     * Can run twice, from onDismiss and onDestroy; after the first run rate is null, so the second
     * run only clears the root views again.
     */
    private fun release(){
        rootView?.removeAllViews()
        rate?.release()
        rate = null
    }

    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    override fun onDismiss() {
        super.onDismiss()
        release()
        event("rate_close")
    }

    init {

        rate.addListener(object :RateListener{
            override fun onShow() {

            }

            override fun onYes() {

            }

            override fun onNo() {
                onRate?.invoke()
            }

            override fun onEnd() {
                tryDismiss()
            }

            // Example: feedback "Slow" with rate 4 gives "Slow\n\nRate: 4\n"; with no rate it
            // gives "Slow\n".
            override fun onFeedback(feedback: String, rate: Int?) {
                if (rate != null){
                    makeFeedback(context,"$feedback\n\nRate: $rate\n")
                }else{
                    makeFeedback(context,"$feedback\n")
                }
            }

            override fun onRate(rate: Int?) {
                onRate?.invoke()
            }

            override fun onToStore() {
                Iap.openGooglePlayPage(context)
                event("rate_google_play_opened")
            }
        })

    }
}
