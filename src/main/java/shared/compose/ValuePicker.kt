/*
 * Provides two vertical drag-to-select pickers. One picks from a list of strings and the other
 * from an evenly stepped range of integers; each shows the selected entry with up to two
 * neighbours on each side. The public wrappers add a vertical edge fade to the base pickers. Each
 * base keeps one Animatable pixel offset, bounded so a drag cannot pass the first or last entry.
 * Dragging snaps the offset by each delta; releasing flings it to a whole row with the private
 * fling extension, reports the index under it through onValueChange, and resets the offset to
 * zero.
 */
package shared.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationResult
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * ValueListPicker
 *
 * Vertical picker that lets the user select one entry of [list] by dragging.
 */
@Composable
fun ValueListPicker(
    modifier: Modifier = Modifier,
    list: List<String> = listOf("value 1", "value 2", "value 3"),
    value: Int = 0,
    itemHeight: Dp = 40.dp,
    textStyle: TextStyle = LocalTextStyle.current,
    selectedTextStyle: TextStyle = textStyle,
    onValueChange: ((Int) -> Unit) = {},
) {

    Box(modifier, contentAlignment = Alignment.Center) {
        ValueListPickerBase(
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer { alpha = 0.99f }
                .drawWithContent {
                    // Content is drawn first so the DstIn rectangle keeps it only where the
                    // gradient is opaque. The 0.99 alpha layer makes that blend act on this
                    // picker's own pixels, so rows fade out toward the top and bottom edges.
                    drawContent()
                    drawRect(
                        brush = Brush.verticalGradient(listOf(Color.Transparent, Color.Black, Color.Black, Color.Transparent)),
                        blendMode = BlendMode.DstIn
                    )
                },
            list = list,
            value = value,
            onValueChange = onValueChange,
            itemHeight = itemHeight,
            textStyle = textStyle,
            selectedTextStyle = selectedTextStyle,
        )
    }
}


/**
 * ValueNumberPicker
 *
 * Vertical picker that lets the user select a number from [min] to [max] in steps of [step] by dragging.
 */

@Composable
fun ValueNumberPicker(
    modifier: Modifier = Modifier,
    min: Int = 0,
    max: Int = 10,
    step: Int = 1,
    value: Int = 0,
    itemHeight: Dp = 40.dp,
    textStyle: TextStyle = LocalTextStyle.current,
    selectedTextStyle: TextStyle = textStyle,
    format: ((Int) -> String)? = null,
    onValueChange: ((Int) -> Unit) = {},
) {

    Box(modifier, contentAlignment = Alignment.Center) {
        ValueNumberPickerBase(
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer { alpha = 0.99f }
                .drawWithContent {
                    // Same edge fade as in ValueListPicker.
                    drawContent()
                    drawRect(
                        brush = Brush.verticalGradient(listOf(Color.Transparent, Color.Black, Color.Black, Color.Transparent)),
                        blendMode = BlendMode.DstIn
                    )
                },
            min = min,
            max = max,
            step = step,
            value = value,
            onValueChange = onValueChange,
            itemHeight = itemHeight,
            textStyle = textStyle,
            selectedTextStyle = selectedTextStyle,
            format = format,
        )
    }
}

/**
 * List picker without the fade; value is the selected index, and onValueChange receives the index
 * chosen after each fling.
 */
@Composable
fun ValueListPickerBase(
    modifier: Modifier = Modifier,
    list: List<String> = listOf("value 1", "value 2", "value 3"),
    value: Int = 0,
    onValueChange: (Int) -> Unit,
    itemHeight: Dp = 40.dp,
    textStyle: TextStyle = LocalTextStyle.current,
    selectedTextStyle: TextStyle = textStyle,
) {
    // The row pitch, held in itemHalfHeight, works out equal to itemHeight; every pixel offset
    // below is counted in these rows.
    val numbersColumnHeight = itemHeight * 2
    val itemHalfHeight = numbersColumnHeight / 2
    val itemHalfHeightPx = with(LocalDensity.current) { itemHalfHeight.toPx() }

    val coroutineScope = rememberCoroutineScope()

    // Drag offset in pixels relative to the row for value; positive means the content moved down
    // toward lower indices. It is zeroed after each fling, so between drags the shown row comes
    // from value alone.
    val animatedOffset = remember { Animatable(0f) }

    // Lets the offset move value rows down and size-1-value rows up. Example: 5 items, value 1,
    // 100 px rows give -300..100, reaching indices 0 through 4. Recomputed only when value or list
    // changes.
    val offsetRange = remember(value, list) {
        val minValue: Float = -(list.size - 1 - value) * itemHalfHeightPx
        val maxValue: Float = value * itemHalfHeightPx

        minValue to maxValue
    }

    // Runs on every recomposition. An empty list puts the lower bound above the upper one (value
    // 0, 100 px gives 100..0); any exception from updateBounds is caught so the picker still
    // renders.
    try {
        animatedOffset.updateBounds(offsetRange.first, offsetRange.second)
    } catch (e: Exception) {
        // invalid bounds are ignored
    }

    // The remainder keeps the offset's sign and is the sub-row shift given to the labels, while
    // centerIndex absorbs the whole rows. Example: value 3, offset 250, 100 px rows give remainder
    // 50 and centerIndex 1.
    val offset = animatedOffset.value % itemHalfHeightPx
    val centerIndex = getItemIndexForOffset(list.size, value, animatedOffset.value, itemHalfHeightPx)

    // Each drag delta is snapped onto the offset in a coroutine, so the Animatable's bounds clamp
    // it at either end of the list.
    Box(
        modifier = modifier
            .height(itemHeight * 3)
            .draggable(
                rememberDraggableState { delta -> coroutineScope.launch { animatedOffset.snapTo(animatedOffset.value + delta) } },
                orientation = Orientation.Vertical,
                onDragStopped = { velocity ->
                    coroutineScope.launch {
                        // The decay spec only predicts where the fling would stop. adjustTarget
                        // rounds that to the nearest whole row (260 px becomes 300 with 100 px
                        // rows), so animateTo settles exactly on a row boundary.
                        val endValue = animatedOffset.fling(
                            initialVelocity = velocity,
                            animationSpec = exponentialDecay(),
                            adjustTarget = { target -> (target / itemHalfHeightPx).roundToInt() * itemHalfHeightPx }
                        ).endState.value

                        // The index is worked out from the settled offset against the old value,
                        // and then the offset is zeroed. That keeps the same row on screen only if
                        // the caller passes the reported index back in as value.
                        onValueChange(getItemIndexForOffset(list.size, value, endValue, itemHalfHeightPx))
                        animatedOffset.snapTo(0f)
                    }
                }
            )
            .padding(vertical = numbersColumnHeight / 3 + 0.dp * 2),
        contentAlignment = Alignment.Center,
    ) {
        // Moves every label by the rounded sub-row remainder; the neighbours sit one and two rows
        // away from the centre.
        Box(
            Modifier
                .padding(vertical = 0.dp, horizontal = 20.dp)
                .offset { IntOffset(0, offset.roundToInt()) },
            contentAlignment = Alignment.Center,
        ) {
            val modifier = Modifier.align(Alignment.Center)

            // Each guard keeps the neighbour index inside the list. The near neighbours fade with
            // the remainder: at offset 50 of 100 px, the row above and the centre both get alpha
            // 0.5, and the row below stays at the 0.2 floor. The outer rows always use 0.2.
            if (centerIndex > 1) Label(list[centerIndex - 2], modifier.offset(y = -itemHalfHeight * 2).alpha(0.2f), textStyle)
            if (centerIndex > 0) Label(list[centerIndex - 1], modifier.offset(y = -itemHalfHeight).alpha(max(0.2f, offset / itemHalfHeightPx)), textStyle)

            // The emptiness check is needed because getItemIndexForOffset returns 0 for an empty
            // list.
            if (list.isNotEmpty()) Label(list[centerIndex], modifier.alpha(max(0.2f, 1 - abs(offset) / itemHalfHeightPx)), selectedTextStyle)    // selected value

            if (centerIndex < list.size - 1) Label(list[centerIndex + 1], modifier.offset(y = itemHalfHeight).alpha(max(0.2f, -offset / itemHalfHeightPx)), textStyle)
            if (centerIndex < list.size - 2) Label(list[centerIndex + 2], modifier.offset(y = itemHalfHeight * 2).alpha(0.2f), textStyle)
        }
    }
}

/**
 * Same mechanism as ValueListPickerBase over size positions, where position i shows min + step *
 * i. Both value and the onValueChange argument are positions, not the displayed numbers.
 */
@Composable
fun ValueNumberPickerBase(
    modifier: Modifier = Modifier,
    min: Int = 0,
    max: Int = 10,
    step: Int = 1,
    value: Int = 0,
    onValueChange: (Int) -> Unit,
    itemHeight: Dp = 40.dp,
    textStyle: TextStyle = LocalTextStyle.current,
    selectedTextStyle: TextStyle = textStyle,
    format: ((Int) -> String)? = null,
) {
    val numbersColumnHeight = itemHeight * 2
    val itemHalfHeight = numbersColumnHeight / 2
    val itemHalfHeightPx = with(LocalDensity.current) { itemHalfHeight.toPx() }
    // Number of positions. Example: min 0, max 10, step 3 gives 10/3 + 1 = 4 entries showing 0, 3,
    // 6 and 9. A zero step makes this integer division throw ArithmeticException.
    val size = (max - min) / step + 1

    val coroutineScope = rememberCoroutineScope()

    val currentValue = remember { Animatable(0f) }

    val offsetRange = remember(min, max, step, value) {
        val minValue: Float = -(size - 1 - value) * itemHalfHeightPx
        val maxValue: Float = value * itemHalfHeightPx

        minValue to maxValue
    }

    // As in the list picker, a failed bounds update is caught and ignored.
    try {
        currentValue.updateBounds(offsetRange.first, offsetRange.second)
    } catch (e: Exception) {
        // invalid bounds are ignored
    }

    val offset = currentValue.value % itemHalfHeightPx
    val centerIndex = getItemIndexForOffset(size, value, currentValue.value, itemHalfHeightPx)

    Box(
        modifier = modifier
            .height(itemHeight * 3)
            .draggable(
                rememberDraggableState { delta -> coroutineScope.launch { currentValue.snapTo(currentValue.value + delta) } },
                orientation = Orientation.Vertical,
                onDragStopped = { velocity ->
                    coroutineScope.launch {
                        val endValue = currentValue.fling(
                            initialVelocity = velocity,
                            animationSpec = exponentialDecay(),
                            adjustTarget = { target -> (target / itemHalfHeightPx).roundToInt() * itemHalfHeightPx }
                        ).endState.value

                        // Reported as a position. The caller gets the number with min + step *
                        // position, and must feed the position back as value for the row to stay
                        // put after the reset below.
                        onValueChange(getItemIndexForOffset(size, value, endValue, itemHalfHeightPx))
                        currentValue.snapTo(0f)
                    }
                }
            )
            .padding(vertical = numbersColumnHeight / 3 + 0.dp * 2),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            Modifier
                .padding(vertical = 0.dp, horizontal = 20.dp)
                .offset { IntOffset(0, offset.roundToInt()) },
            contentAlignment = Alignment.Center,
        ) {
            val modifier = Modifier.align(Alignment.Center)

            if (centerIndex > 1) Label(getTextInPos(min, step, centerIndex - 2, format), modifier.offset(y = -itemHalfHeight * 2).alpha(0.2f), textStyle)
            if (centerIndex > 0) Label(getTextInPos(min, step, centerIndex - 1, format), modifier.offset(y = -itemHalfHeight).alpha(max(0.2f, offset / itemHalfHeightPx)), textStyle)

            // Unlike the list picker, the centre label needs no guard here, because getTextInPos
            // only computes a number and never indexes a collection.
            Label(getTextInPos(min, step, centerIndex, format), modifier.alpha(max(0.2f, 1 - abs(offset) / itemHalfHeightPx)), selectedTextStyle)    // selected value

            if (centerIndex < size - 1) Label(getTextInPos(min, step, centerIndex + 1, format), modifier.offset(y = itemHalfHeight).alpha(max(0.2f, -offset / itemHalfHeightPx)), textStyle)
            if (centerIndex < size - 2) Label(getTextInPos(min, step, centerIndex + 2, format), modifier.offset(y = itemHalfHeight * 2).alpha(0.2f), textStyle)
        }
    }
}

/**
 * Example: min 10, step 5, pos 3 gives 25, shown as "25" unless a formatter is supplied.
 */
private fun getTextInPos(min: Int, step: Int, pos: Int, formatter: ((Int) -> String)? = null): String {

    val result = min + step * pos

    return if (formatter != null) formatter(result) else result.toString()
}

// fling towards an optionally adjusted target, otherwise decay freely
private suspend fun Animatable<Float, AnimationVector1D>.fling(
    initialVelocity: Float,
    animationSpec: DecayAnimationSpec<Float>,
    adjustTarget: ((Float) -> Float?)?,
    block: (Animatable<Float, AnimationVector1D>.() -> Unit)? = null,
): AnimationResult<Float, AnimationVector1D> {
    // calculateTargetValue predicts where a free decay from the current value at this velocity
    // would stop. adjustTarget may replace that target; a null function or a null result falls
    // back to a plain decay.
    val targetValue = animationSpec.calculateTargetValue(value, initialVelocity)
    val adjustedTarget = adjustTarget?.invoke(targetValue)

    return if (adjustedTarget != null) {
        // animateTo runs with its default spec, starting from the fling velocity, and block is
        // called on each frame.
        animateTo(
            targetValue = adjustedTarget,
            initialVelocity = initialVelocity,
            block = block
        )
    } else {
        animateDecay(
            initialVelocity,
            animationSpec,
            block
        )
    }
}

/**
 * Moves value back by the whole rows in offset, truncating toward zero, then clamps the result to
 * 0..count-1. Example: count 5, value 2, offset -130, 100 px rows: -1.3 truncates to -1, giving
 * index 3. With count 0 the result is 0.
 */
private fun getItemIndexForOffset(count: Int, value: Int, offset: Float, itemHalfHeight: Float): Int {
    return max(0, min(value - (offset / itemHalfHeight).toInt(), count - 1))
}

/**
 * Draws one centred text row. Its tap detector's long-press handler is empty.
 */
@Composable
private fun Label(text: String, modifier: Modifier, style: TextStyle = LocalTextStyle.current) {
    Text(
        text = text,
        modifier = modifier
            .pointerInput(Unit) {
                detectTapGestures(onLongPress = {
                })
            },
        textAlign = TextAlign.Center,
        style = style,
    )
}
