package shared.rate

import android.os.Bundle
import android.view.View

/**
 * One rate dialog content: RateDialog starts it, shows its view and releases it.
 */
interface Rate {
    /** The view RateDialog shows. */
    val view: View

    fun start(toFeedback: Boolean)

    /** Bar foregrounds for the dialog's window: "navBarLightFG", "statusBarLightFG". */
    fun getExtras(): Bundle?

    fun addListener(listener: RateListener)
    fun release()
}
