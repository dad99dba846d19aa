/*
 * Maps four data-binding attributes onto the view's colour setters; ppv_accentColor sets the span
 * colour, which also stops spans from following the text colour.
 */
package shared.onboardPaywall.ui

import androidx.databinding.BindingAdapter

@BindingAdapter("ppv_buttonColor")
fun PaywallProductView._setButtonColor(color: Int) = setButtonColor(color)

@BindingAdapter("ppv_checkColor")
fun PaywallProductView._setCheckColor(color: Int) = setCheckColor(color)

@BindingAdapter("ppv_textColor")
fun PaywallProductView._setTextColor(color: Int) = setTextColor(color)

@BindingAdapter("ppv_accentColor")
fun PaywallProductView._setAccentColor(color: Int) = setSpanColor(color)
