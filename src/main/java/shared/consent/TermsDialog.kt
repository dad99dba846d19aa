/*
 * Shows a terms dialog that background taps and back presses do not close, and reports completion
 * through onComplete. onComplete is cleared after its first call, so the button path and a later
 * onDismiss do not both fire it. A dismissal without the button reports with isConsented still
 * false.
 */
package shared.consent

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.seldenex.shared.databinding.DialogTermsBinding
import shared.dialog.DialogRect
import shared.utils.privacy
import shared.utils.terms
import shared.viewsUi.onClick

class TermsDialog(val activity: AppCompatActivity) : DialogRect(activity) {

    val binding = DialogTermsBinding.inflate(LayoutInflater.from(activity))

    var isConsented = false

    init {
        dismissOnBackgroundClicked = false
        setDismissOnBackPressed(false)

        binding.linkTextView.onLinkClickAction = {
            if (it == 0) activity.privacy()
            if (it == 1) activity.terms()
        }

        binding.button.onClick {
            isConsented = true
            onComplete?.invoke()
            onComplete = null
            tryDismiss()
        }

        setContent(binding.root)
    }

    var onComplete : (() -> Unit)? = null
    override fun onDismiss() {
        super.onDismiss()
        onComplete?.invoke()
        onComplete = null
    }
}
