/*
 * Frames dialog content in an inflated layout whose background tap dismisses the dialog unless
 * dismissOnBackgroundClicked is false.
 */
package shared.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.seldenex.shared.databinding.DialogRectBinding
import shared.viewsUi.dialogs.CustomDialog

open class DialogRect(context: Context) : CustomDialog() {
    private val binding = DialogRectBinding.inflate(LayoutInflater.from(context))

    init {
        binding.background.setOnClickListener { onBackgroundClicked() }
        // Calls the base version directly, since the override below puts views into the container
        // inside this root.
        super.setContent(binding.root)
    }

    var dismissOnBackgroundClicked = true

    open fun onBackgroundClicked() {
        if (dismissOnBackgroundClicked)
            tryDismiss()
    }

    override fun setContent(view: View) {
        // Each call adds another child; earlier content stays.
        binding.dialogContentContainer.addView(view)
    }
}
