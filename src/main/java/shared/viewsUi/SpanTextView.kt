/*
 * Renders text with bracket markup: assigning spanText strips each [ and ] pair, records where the
 * enclosed run sits in the stripped text, and sets that text with one span per run. With spanLinks
 * on, each run is a clickable span whose click passes its zero-based order to onLinkClickAction;
 * otherwise it is only coloured with spanColor. The XML constructor feeds the layout's text
 * through spanText.
 */
package shared.viewsUi

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.seldenex.shared.R
import kotlin.properties.Delegates

class SpanTextView : AppCompatTextView {

    var spanColor:Int = Color.BLUE
    var spanText:String by Delegates.observable("") { _, _, value ->
        updateSpans(calculateSpansAndGetNoBracketsText())
    }
    var spanLinks:Boolean = false
    var onLinkClickAction:((spanId:Int)->Unit)? = null
    private val spansStartList = mutableListOf<Int>()
    private val spansEndList = mutableListOf<Int>()

    constructor(context:Context, attrs:AttributeSet):super(context,attrs) {
        context.obtainStyledAttributes(attrs,R.styleable.SpanTextView).apply {
            spanColor = getColor(R.styleable.SpanTextView_spanColor,spanColor)
            spanLinks = getBoolean(R.styleable.SpanTextView_spanLinks,spanLinks)
            recycle()
        }

        // ClickableSpan only receives taps when the movement method is LinkMovementMethod.
        if (spanLinks) movementMethod = LinkMovementMethod.getInstance() else movementMethod = null

        spanText = text.toString()
    }

    // [text] --> text. Indices of [] becomes span start and end index
    private fun calculateSpansAndGetNoBracketsText():String {
        spansStartList.clear()
        spansEndList.clear()

        val noBracketsText = StringBuilder(spanText)
        var spanStartI = 0
        while (spanStartI >= 0) {
            // For "a [bc] d", the [ at 2 is deleted, giving "a bc] d"; the ] is then found at 4
            // and deleted, giving "a bc d" with span 2..4 covering "bc". A [ without a later ] is
            // still deleted but adds no span.
            spanStartI = noBracketsText.indexOf("[", spanStartI)
            if (spanStartI < 0) break
            noBracketsText.deleteCharAt(spanStartI)

            var spanEndI = spanStartI
            spanEndI = noBracketsText.indexOf("]", spanEndI)
            if (spanEndI < 0) break
            noBracketsText.deleteCharAt(spanEndI)

            spansStartList += spanStartI
            spansEndList += spanEndI
            // next span is searched after the end of the current one
            spanStartI = spanEndI
        }

        return noBracketsText.toString()
    }

    fun updateSpans() {
        // Reapplies the stored indices to whatever text is current; a pair that no longer fits
        // makes setSpan throw, and the catch drops just that span.
        updateSpans(text.toString())
    }

    private fun updateSpans(text:String) {
        val spannableString = SpannableStringBuilder(text)
        for (spanI in 0 until spansStartList.size) {
            val currentSpanId = spanI
            val span = if (spanLinks) object: ClickableSpan() {

                override fun onClick(view: View) {
                    onLinkClickAction?.invoke(currentSpanId)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // ClickableSpan's default draw state uses the link colour with an underline;
                    // replacing the colour keeps the underline but paints spanColor.
                    ds.color = spanColor
                }

            } else object : ForegroundColorSpan(spanColor) {

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = spanColor
                }

            }

            try {
                spannableString.setSpan(span, spansStartList[spanI], spansEndList[spanI], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e:Exception) {}
        }
        setText(spannableString, TextView.BufferType.SPANNABLE)
    }
}
