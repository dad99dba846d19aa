/*
 * Renders text in which each bracketed segment such as "[terms]" becomes a styled, clickable span.
 * The brackets are stripped, and each span is tagged with its zero-based position among the spans.
 * A tap on a span reports that position through onClick. The annotated string is rebuilt only when
 * text changes. With range set, it renders through AutoSizeClickableText; otherwise it uses a
 * plain ClickableText.
 */
package shared.compose

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString

@Composable
fun SpanText(
    modifier: Modifier = Modifier,
    text: String,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = TextStyle.Default,
    spanStyle: SpanStyle = SpanStyle(color = Color.Blue),
    range: FontSizeRange? = null,
    onClick: ((Int) -> Unit)? = null
) {
    // The key is only text, so a change to spanStyle or style alone reuses the cached string.
    val annotatedString = remember(text) {
        buildAnnotatedString {
            var myString = text
            var index = 0
            var from = 0
            var start = 0
            // The search for "]" begins at the "[" just found, and a "[" with no later "]" ends
            // the loop, so the rest of the text stays literal, brackets included.
            while (myString.indexOf("[", from).also { start = it } != -1) {
                val end = myString.indexOf("]", start)
                if (end == -1) {
                    break
                }
                // Dropping "[" moves the closing "]" to end - 1, so the span is [start, end - 1).
                // For example, "a [b] c" gives start 2 and end 4; the result is "a b c" with the
                // span covering 2..3, which is "b".
                myString = myString.replaceRange(start, start + 1, "")
                myString = myString.replaceRange(end - 1, end, "")
                addStyle(spanStyle, start, end - 1)
                // The annotation holds the span's ordinal as a string, and onClickCode parses it
                // back to an Int.
                addStringAnnotation("URL", index.toString(), start, end - 1)
                index += 1
                from = end - 1 // continue right after the styled span
            }
            append(myString)
            addStyle(SpanStyle(fontSize = style.fontSize), 0, myString.length)
        }
    }
    // The annotation lookup uses the tapped character offset. Taps outside any span find nothing,
    // and no callback fires.
    val onClickCode: (Int) -> Unit = {
        annotatedString.getStringAnnotations("URL", it, it).firstOrNull()?.let { annotation ->
            annotation.item.toIntOrNull()?.let { index ->
                onClick?.invoke(index)
            }
        }
    }
    if (range == null) {
        ClickableText(
            annotatedString,
            modifier,
            style,
            maxLines = maxLines,
            onClick = onClickCode
        )
    } else {
        AutoSizeClickableText(
            annotatedString,
            range,
            modifier,
            maxLines = maxLines,
            style = style,
            onClick = onClickCode
        )
    }
}
