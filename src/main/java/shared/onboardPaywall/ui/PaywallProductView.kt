/*
 * Shows one paywall product as a card inflated from a replaceable layout, with a label, a price
 * line, checked and unchecked icons and a tappable button. Colours come from XML attributes or
 * setters and are pushed into the child views at once. Selection, background alpha and product
 * data all lead to updateView, which redraws the state and picks discount, free-trial or plain
 * text. Each constructor ends by calling inflate so that the child references exist.
 */
package shared.onboardPaywall.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.getColorOrThrow
import com.seldenex.shared.R
import shared.onboardPaywall.data.PaywallProductData
import shared.viewsUi.SpanTextView
import shared.viewsUi.gone
import shared.viewsUi.onClick
import shared.viewsUi.visible

class PaywallProductView : FrameLayout {
    constructor(context: Context) : super(context) { inflate() }
    constructor(context: Context, layout: Int) : super(context) {
        this.attrLayout = layout
        inflate()
    }
    /**
     * getColorOrThrow throws when an attribute is absent, and the catch turns that into null,
     * meaning not set. The attributes are read before inflate because inflate applies them.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.PaywallProductView)
        attrLayout = array.getResourceId(R.styleable.PaywallProductView_ppv_layout, attrLayout)
        buttonColor = try { array.getColorOrThrow(R.styleable.PaywallProductView_ppv_buttonColor)} catch (e: Exception) { null }
        checkColor = try { array.getColorOrThrow(R.styleable.PaywallProductView_ppv_checkColor)} catch (e: Exception) { null }
        textColor = try { array.getColorOrThrow(R.styleable.PaywallProductView_ppv_textColor)} catch (e: Exception) { null }
        spanColor = try { array.getColorOrThrow(R.styleable.PaywallProductView_ppv_spanColor)} catch (e: Exception) { null }
        array.recycle()
        inflate()
    }


    /**
     * Property initializers run before each secondary constructor body, so the XML constructor can
     * still override this default.
     */
    private var attrLayout : Int = R.layout.paywall_product

    private var bg : View? = null
    private var productButton: View? = null
    var productTextView: TextView? = null
        private set
    private var productPriceTextView: TextView? = null
    private var checkedView: ImageView? = null
    private var uncheckedView: ImageView? = null
    var data: PaywallProductData? = null
        private set

    var onButtonClick: (() -> Unit)? = null

    // Span color follows the text color until a span color is set explicitly
    var spanColorAsTextColor = true
        private set
    var backgroundAlpha = 1f
        private set
    var selected = true
        private set

    fun setBackgroundAlpha(alpha: Float) {
        backgroundAlpha = alpha
        updateView()
    }
    fun setIsSelected(value: Boolean) {
        selected = value
        updateView()
    }
    fun setData(value: PaywallProductData) {
        data = value
        updateView()
    }

    /**
     * Any id missing from the layout leaves its field null, and later updates of that view are
     * skipped. With no text colour given, it takes the label's current colour, then the price's,
     * then black, so setTextColor always runs here. The span colour is applied before the text
     * colour: if a span colour was set, spans keep it; otherwise setTextColor colours them too.
     */
    fun inflate() {
        val view = inflate(context, attrLayout, this)

        bg = view.findViewById(R.id.bg)
        productButton = view.findViewById(R.id.productButton)
        productTextView = view.findViewById(R.id.productText)
        productPriceTextView = view.findViewById(R.id.productPriceText)
        checkedView = view.findViewById(R.id.checked)
        uncheckedView = view.findViewById(R.id.unchecked)

        if (textColor==null) {
            val color = productTextView?.currentTextColor ?: productPriceTextView?.currentTextColor ?: Color.BLACK
            textColor = color
        }

        buttonColor?.let { setButtonColor(it) }
        spanColor?.let { setSpanColor(it) }
        textColor?.let { setTextColor(it) }
        checkColor?.let { setCheckColor(it) }

        // The lambda reads onButtonClick on each tap, so the callback may be assigned after
        // inflation.
        productButton?.onClick { onButtonClick?.invoke() }

        updateView()
    }

    var buttonColor: Int? = null
        private set
    fun setButtonColor(color: Int) {
        buttonColor = color
        productButton?.background?.setTint(color)
    }

    var textColor: Int? = null
        private set
    /**
     * Until a span colour is set, spans in SpanTextView children are recoloured along with the
     * text.
     */
    fun setTextColor(color: Int) {
        textColor = color
        productTextView?.setTextColor(color)
        productPriceTextView?.setTextColor(color)
        if (spanColorAsTextColor) {
            (productTextView as? SpanTextView)?.apply {
                this.spanColor = color
                updateSpans()
            }
            (productPriceTextView as? SpanTextView)?.apply {
                this.spanColor = color
                updateSpans()
            }
        }
    }

    var spanColor: Int? = null
        private set
    /**
     * Any call, even with null, stops spans from following the text colour for good; null falls
     * back to textColor, then black.
     */
    fun setSpanColor(color: Int?) {
        spanColor = color
        spanColorAsTextColor = false
        val spanColor = color ?: textColor ?: Color.BLACK
        (productTextView as? SpanTextView)?.apply {
            this.spanColor = spanColor
            updateSpans()
        }
        (productPriceTextView as? SpanTextView)?.apply {
            this.spanColor = spanColor
            updateSpans()
        }
    }

    var checkColor: Int? = null
        private set
    fun setCheckColor(color: Int) {
        checkColor = color
        checkedView?.setColorFilter(color)
        uncheckedView?.setColorFilter(color)
    }




    /**
     * Every setter calls this, and it only assigns state, so repeated calls are harmless. An
     * unselected card dims the whole view to 0.6, apart from bg's own alpha.
     */
    fun updateView() {
        bg?.alpha = backgroundAlpha
        if (selected) {
            alpha = 1f
            checkedView?.visible()
            uncheckedView?.gone()
        } else {
            alpha = 0.6f
            checkedView?.gone()
            uncheckedView?.visible()
        }

        // Without data, only selection and alpha are shown.
        val data = data ?: return

        // This branch takes precedence over a free trial: the label shows the current price and
        // the price line shows priceOld struck through.
        if (data.isDiscount()) {
            productTextView?.text = data.priceText(context)
            productPriceTextView?.text = data.priceText(context, customPriceText = data.priceOld)
            productPriceTextView?.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        } else if (data.daysFree>0) {
            val trialText : String
            if (productTextView is SpanTextView) {
                trialText = data.trialText(context, context.getString(R.string.paywall_N_free_caps_span))
            }
            else {
                trialText = data.trialText(context)
            }
            val priceText  = data.priceText(
                context,
                weekPatternResId = R.string.paywall_then_price_week,
                monthPatternResId = R.string.paywall_then_price_month,
                yearPatternResId = R.string.paywall_then_price_year
            )
            productTextView?.let {
                if (it is SpanTextView) (it as? SpanTextView)?.spanText = trialText
                else it.text = trialText
            }
            productPriceTextView?.let {
                if (it is SpanTextView) (it as? SpanTextView)?.spanText = priceText
                else it.text = priceText
            }
            // Clears any strike-through left by an earlier discount render of the same view.
            productPriceTextView?.paintFlags = 0
        } else {
            productTextView?.text = data.periodText(context)
            productPriceTextView?.text = data.priceText(context)
            productPriceTextView?.paintFlags = 0
        }
    }
}
