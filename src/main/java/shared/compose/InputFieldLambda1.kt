/*
 * Only calls the inner text field it is given, adding nothing around it.
 */
package shared.compose

import androidx.compose.runtime.Composable

val InputFieldLambda1: @Composable  (innerTextField: @Composable () -> Unit) -> Unit = { innerTextField ->
    innerTextField()
}
