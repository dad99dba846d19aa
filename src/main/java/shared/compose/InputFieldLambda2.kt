/*
 * Like InputFieldLambda1, it invokes innerTextField directly and adds nothing around it.
 */
package shared.compose

import androidx.compose.runtime.Composable

val InputFieldLambda2: @Composable (innerTextField: @Composable () -> Unit) -> Unit = { innerTextField ->
    innerTextField()
}
