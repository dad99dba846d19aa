/*
 * Wraps a DialogFragment so that a plain object can show a full-screen, frameless dialog holding a
 * given content view. tryShow makes a new Fragment that points back to this object. The fragment
 * forwards view creation, dismissal and destruction to it, and onCreateView builds a FrameLayout
 * root that holds the content. Content set before showing is kept and attached when the root is
 * made. Content set while the dialog is shown replaces the root's children.
 */
package shared.viewsUi.dialogs

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * A full-screen dialog shown as a DialogFragment under a tag on the activity's fragment manager.
 * Its content is the view given to setContent; subclasses hook its creation and ending.
 */
open class CustomDialog {
    private var content: View? = null
    private var fragment: Fragment? = null
    private var dismissOnBackPressed = true

    val window: Window? get() = fragment?.dialog?.window

    var rootView: ViewGroup? = null
        private set

    /** Replaces the content, also while shown. */
    open fun setContent(view: View) {
        content = view
        rootView?.apply {
            removeAllViews()
            addView(view)
        }
    }

    fun setDismissOnBackPressed(dismiss: Boolean) {
        dismissOnBackPressed = dismiss
        fragment?.isCancelable = dismiss
    }

    /** Shows nothing when the activity can't take a fragment now. */
    open fun tryShow(activity: Activity, tag: String = "CustomDialog") {
        val manager = (activity as? FragmentActivity)?.supportFragmentManager ?: return
        // Showing a fragment after the manager has saved its state throws, so in these cases
        // nothing is shown.
        if (manager.isStateSaved || activity.isFinishing) return
        fragment = Fragment().also {
            it.customDialog = this
            it.isCancelable = dismissOnBackPressed
            it.show(manager, tag)
        }
    }

    fun tryDismiss() {
        fragment?.dismissAllowingStateLoss()
    }

    open fun onCreateView(dialogFragment: DialogFragment, context: Context, savedInstanceState: Bundle?): View? =
        FrameLayout(context).also { root ->
            rootView = root
            content?.let {
                (it.parent as? ViewGroup)?.removeView(it)
                root.addView(it)
            }
        }

    open fun onDestroy() {}

    open fun onDismiss() {}

    class Fragment : DialogFragment() {
        internal var customDialog: CustomDialog? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // No frame and a translucent theme without a title bar give the full-screen look.
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
            // Recreated by the system without its dialog: nothing to show.
            if (customDialog == null) dismissAllowingStateLoss()
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            customDialog?.onCreateView(this, requireContext(), savedInstanceState)

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            customDialog?.onDismiss()
        }

        override fun onDestroy() {
            super.onDestroy()
            customDialog?.onDestroy()
            // Clearing the link drops the fragment's hold on this dialog, and later calls through
            // it do nothing.
            customDialog = null
        }
    }
}
