/*
 * A checkable row showing a language name, an optional flag and a check control. Clicking the
 * clickable area checks the row, which fires onChecked so the parent list can update.
 */
package shared.translates

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.seldenex.shared.databinding.TranslatesSelectLanguageItemBinding

class ViewSelectLanguageItem : FrameLayout {

    val binding = TranslatesSelectLanguageItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Invoked only when the row is set to checked, never when it is unchecked.
     */
    var onChecked: (() -> Unit)? = null

    constructor (context: Context) : super(context) {
        binding.clickable.setOnClickListener { setCheck(true) }
    }

    constructor (context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding.clickable.setOnClickListener { setCheck(true) }
    }

    constructor (context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding.clickable.setOnClickListener { setCheck(true) }
    }

    constructor (context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        binding.clickable.setOnClickListener { setCheck(true) }
    }

    fun setName(name: String) {
        binding.name.text = name
    }

    fun setFlag(@DrawableRes res: Int) {
        // A negative id, such as LocaleItem's default -1, hides the flag; GONE also frees its
        // space in the layout.
        if (res >= 0) {
            binding.flag.visibility = View.VISIBLE
            binding.flag.setImageResource(res)
        } else {
            binding.flag.visibility = View.GONE
        }
    }

    /**
     * Setting true fires onChecked even when the row is already checked.
     */
    fun setCheck(checked: Boolean) {
        binding.check.isChecked = checked
        if (checked) onChecked?.invoke()
    }
}
