/*
 * Turns raw touch events into drag callbacks. A press reports the start point. Each move reports
 * the absolute position, the position as a fraction of the view's size, and the change since the
 * previous event. A release or cancel reports the last known position. prevX and prevY carry the
 * position between events, so deltas rely on the press arriving first.
 */
package shared.viewsUi

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class DragView : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    var onDragStart: ((x: Float, y: Float) -> Unit)? = null
    var onMove: ((x: Float, y: Float) -> Unit)? = null
    var onMovePercent: ((x: Float, y: Float) -> Unit)? = null
    var onMoveDelta: ((deltaX: Float, deltaY: Float) -> Unit)? = null
    var onDragEnd: ((x: Float, y: Float) -> Unit)? = null

    var prevX = 0f
    var prevY = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                onDragStart?.invoke(event.x, event.y)
                prevX = event.x
                prevY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                onMove?.invoke(event.x, event.y)
                // A zero-sized view would divide by zero, so (0, 0) is sent instead; otherwise a
                // touch at x 50 in a 200-wide view gives 0.25.
                if (width != 0 && height != 0) {
                    onMovePercent?.invoke(event.x / width, event.y / height)
                } else {
                    onMovePercent?.invoke(0f, 0f)
                }

                onMoveDelta?.invoke(event.x - prevX, event.y - prevY)
                prevX = event.x
                prevY = event.y
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Passes the position stored by the last press or move, not the coordinates of
                // this event.
                onDragEnd?.invoke(prevX, prevY)
                performClick()
            }
        }
        // Returning true for every event, unhandled actions included, keeps this view receiving
        // the rest of the gesture.
        return true
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }
}
