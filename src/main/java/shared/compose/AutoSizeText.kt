/*
 * Shows text at the largest font size from a FontSizeRange that fits its bounds by shrinking it
 * through layout callbacks. Each composable holds the current size and a flag that hides drawing
 * while sizes are tried. A launched effect starts a pass at the maximum and raises the flag. Each
 * overflowing layout lowers the size by one step until the text fits or the minimum is reached.
 */
package shared.compose

import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * A range that is not equal to the previous one gets a fresh FontAutoSizer; otherwise the same
 * instance survives recomposition.
 */
@Composable
fun rememberFontAutoSizer(fontSizeRange: FontSizeRange): FontAutoSizer {
    return remember(fontSizeRange) { FontAutoSizer(fontSizeRange) }
}


@Composable
fun AutoSizeText(
    text: String,
    fontSizeRange: FontSizeRange,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current
) {
    // The early frames draw at this preview-based size until the effect below switches to the
    // maximum.
    val fontSize = remember { mutableStateOf((fontSizeRange.forPreview.value + 0.001f).sp) }
    val invisible = remember { mutableStateOf(false) }

    // Start from the largest size and hide the text while it is being shrunk to fit
    LaunchedEffect(fontSizeRange) {
        // The effect reruns when fontSizeRange changes, so a new range restarts the search from
        // its maximum even though this state is remembered without a key.
        delay(50)
        invisible.value = true
        fontSize.value = fontSizeRange.max
    }

    // Hiding happens only at draw time, so the text is still laid out on each pass and its
    // overflow flags stay valid while nothing shows.
    Text(
        text,
        modifier = modifier.drawWithContent { if (!invisible.value) drawContent() },
        color = color,
        fontSize = fontSize.value,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        onTextLayout = {
            if (invisible.value) {
                // Each size change recomposes Text, which lays out again and re-enters this block.
                // Example: with max 20, step 2 and min 12, the layouts at 20, 18, 16 and 14
                // overflow. The next value, 12, is not above min, so 12 is used and the text is
                // shown.
                if (it.didOverflowHeight) {
                    val newFontSize = fontSize.value.value - fontSizeRange.step.value

                    // Clamping to min ends the loop even if the text still overflows; overflow and
                    // maxLines then decide how it is cut.
                    if (newFontSize <= fontSizeRange.min.value) {
                        fontSize.value = fontSizeRange.min
                        invisible.value = false
                    } else {
                        fontSize.value = newFontSize.sp
                    }
                } else {
                    // The text fits, so revealing it stops the shrinking until the range changes.
                    invisible.value = false
                }
            }
        },
        style = style
    )
}


@Composable
fun AutoSizeClickableText(
    text: AnnotatedString,
    fontSizeRange: FontSizeRange,
    modifier: Modifier = Modifier,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
    onClick: (Int) -> Unit
) {
    val fontSize = remember { mutableStateOf((fontSizeRange.forPreview.value + 0.001f).sp) }
    val invisible = remember { mutableStateOf(false) }

    // Start from the largest size and hide the text while it is being shrunk to fit
    LaunchedEffect(fontSizeRange) {
        delay(50)
        invisible.value = true
        fontSize.value = fontSizeRange.max
    }
    // ClickableText takes no fontSize argument, so the chosen size reaches it through this style
    // copy.
    val newStyle = style.copy(fontSize = fontSize.value)

    ClickableText(
        text,
        modifier = modifier.drawWithContent { if (!invisible.value) drawContent() },
        softWrap = softWrap,
        overflow = overflow,
        maxLines = maxLines,
        onTextLayout = {
            if (invisible.value) {
                // Unlike AutoSizeText, width overflow also shrinks the text, for example when
                // softWrap is false.
                if (it.didOverflowHeight || it.didOverflowWidth) {
                    val newFontSize = fontSize.value.value - fontSizeRange.step.value

                    if (newFontSize <= fontSizeRange.min.value) {
                        fontSize.value = fontSizeRange.min
                        invisible.value = false
                    } else {
                        fontSize.value = newFontSize.sp
                    }
                } else {
                    invisible.value = false
                }
            }
        },
        style = newStyle,
        onClick = onClick
    )
}
