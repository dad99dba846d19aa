/*
 * A Rate2Base variant built on the rate9 layout, with six emoji drawables and extras that set both
 * bar-foreground flags to false.
 */
package app.ui.rate

import android.content.Context
import android.view.LayoutInflater
import androidx.core.os.bundleOf
import app.R
import app.databinding.Rate9Binding

/**
 * The layout is inflated unattached, and only its root is passed on.
 */
class Rate9(context: Context) : Rate2Base(
    context,
    layout = Rate9Binding.inflate(LayoutInflater.from(context), null, false).root
) {

    override var smilesRes: MutableList<Int> = mutableListOf(
        R.drawable.sharedrate_emoji0, R.drawable.sharedrate_emoji1,
        R.drawable.sharedrate_emoji2, R.drawable.sharedrate_emoji3,
        R.drawable.sharedrate_emoji4, R.drawable.sharedrate_emoji5,
    )

    override fun getExtras() = bundleOf(
        "navBarLightFG" to false,
        "statusBarLightFG" to false
    )

}
