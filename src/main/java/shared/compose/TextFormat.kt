/*
 * Builds display strings whose pieces are ordered for the current layout direction read from
 * composition. formatDelta puts an explicit + or - sign on a number, and prefixPostfix wraps text
 * in inner and outer affixes. Because they read LocalLayoutDirection, all of them must be called
 * from composition.
 */
package shared.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

@Composable
fun <T : Number> formatDelta(
    delta: T,
    prefix: String = "",
    postfix: String = "",
    signOutside: Boolean = false,
): String {
    // Zero counts as non-negative, so it gets "+". In left-to-right layout with defaults, 5 with
    // postfix "%" gives "+5%".
    return if (delta.toDouble() >= 0) {
        if (LocalLayoutDirection.current == LayoutDirection.Rtl) {
            if(signOutside)
                "+$prefix$postfix$delta"
            else
                "$prefix$postfix$delta+"
        } else {
            // When signOutside is set in left-to-right layout, the sign goes at the end, after
            // postfix and prefix. For example, 5 with postfix "%" gives "5%+".
            if(signOutside)
                "$delta$postfix$prefix+"
            else
                "+$delta$postfix$prefix"
        }
    } else {
        // The magnitude comes from the number's text with every "-" removed, and the sign is added
        // back separately. For example, -3.5 becomes "3.5".
        val deltaStr = delta.toString().replace("-", "")
        if (LocalLayoutDirection.current == LayoutDirection.Rtl) {
            if(signOutside)
                "-$prefix$postfix$deltaStr"
            else
                "$prefix$postfix$deltaStr-"
        } else {
            if(signOutside)
                "$deltaStr$postfix$prefix-"
            else
                "-$deltaStr$postfix$prefix"
        }
    }
}

@Composable
fun prefixPostfix(
    text: String,
    leftOuter: String = "",
    rightOuter: String = "",
    leftInner: String = "",
    rightInner: String = "",
): String {
    // In right-to-left layout, the right-hand pieces come first. For example, text "5" with
    // leftOuter "(", leftInner "$", rightInner "k" and rightOuter ")" gives ")k5$(" in RTL and
    // "($5k)" in LTR.
    return if (LocalLayoutDirection.current == LayoutDirection.Rtl) {
        "$rightOuter$rightInner$text$leftInner$leftOuter"
    } else {
        "$leftOuter$leftInner$text$rightInner$rightOuter"
    }
}

@Composable
fun prefixPostfix(
    number: Number,
    leftOuter: String = "",
    rightOuter: String = "",
    leftInner: String = "",
    rightInner: String = "",
): String {
    // Formats the number with toString before wrapping it, with no locale formatting.
    return prefixPostfix(number.toString(), leftOuter, rightOuter, leftInner, rightInner)
}
