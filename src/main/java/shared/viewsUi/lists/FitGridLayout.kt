/*
 * Sets the grid's column count on each measure pass so columns of the styled columnWidth fit the
 * width left after horizontal padding. The count is written before the superclass measures, so
 * children are laid out with the new count in the same pass.
 */
package shared.viewsUi.lists

import android.content.Context
import android.util.AttributeSet
import android.widget.GridLayout
import com.seldenex.shared.R

class FitGridLayout : GridLayout {

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private var columnWidth = 0

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val a = context.obtainStyledAttributes(attrs, R.styleable.FitGridLayout, defStyle, 0)
        try {
            columnWidth = a.getDimensionPixelSize(R.styleable.FitGridLayout_columnWidth, 0)
        } finally {
            a.recycle()
        }

        // Starts with one column until the first measure pass works out the real count.
        columnCount = 1
    }

    private var defaultColumnCount = 0
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        try {
            val specWidth = MeasureSpec.getSize(widthSpec)

            // A zero width size, as an unspecified spec may give, or an unset columnWidth falls
            // back to defaultColumnCount.
            if (columnWidth > 0 && specWidth > 0) {
                // Integer division drops the partial column: width 1000, padding 20 each side,
                // columnWidth 300 gives (1000 - 40) / 300 = 3; a column wider than the space still
                // yields 1.
                columnCount = Math.max(1, (specWidth - paddingRight - paddingLeft) / columnWidth)
            } else {
                columnCount = defaultColumnCount
            }
        }catch (e : Exception){
            // If setting the count throws, each child gets its own column.
            columnCount = childCount
        }
        // Measured after the count is set, so the children take this pass's columns.
        super.onMeasure(widthSpec, heightSpec)
    }

}
