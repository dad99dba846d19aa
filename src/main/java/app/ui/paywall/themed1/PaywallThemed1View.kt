/*
 * Renders a themed full-screen paywall in Jetpack Compose: a theme number picks the background
 * art, a feature image and accent colors, and one shared layout stacks a title, three feature
 * lines, price and trial texts, a pulsing buy button and a terms line over that art. Data flows
 * one way: PaywallData supplies the first product and optional viewConfig tuning values
 * (transparencies in percent, sizes, animation seconds, a color), while PaywallState.showed gates
 * all three animations and the close cross. User actions never change state here; they leave only
 * through eventHandler as BuyPressed, SubscriptionsLinkPressed or Close. Until a product is
 * present, a spinner stands in for the whole price block.
 */
package app.ui.paywall.themed1

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.R

import java.util.Currency

import shared.compose.AutoSizeText
import shared.compose.FontSizeRange
import shared.compose.Spacer
import shared.compose.SpanText
import shared.compose.clickableRipple
import shared.compose.animation.animateFloatByValues
import shared.compose.animation.animateFloatFromInitToTargetAsState
import shared.onboardPaywall.data.PaywallData
import shared.onboardPaywall.data.PaywallProductData
import shared.onboardPaywall.data.ProductPeriod
import shared.onboardPaywall.ui.paywall.PaywallEvent
import shared.onboardPaywall.ui.paywall.PaywallState

/**
 * Preview of theme 1 with showed = true, so the pulse, shine and close cross are active; the
 * single-product list makes getOrNull(0) non-null, so the priced layout renders instead of the
 * spinner.
 */
@Preview
@Composable
private fun Preview1(modifier: Modifier = Modifier) {
    PaywallThemed1Screen(
        modifier,
        1,
        PaywallState(showed = true),
        PaywallData(
            "", 1, "v",
            products = listOf(
                PaywallProductData(
                    "", "222 RUB", 222.0, Currency.getInstance("RUB"),
                    ProductPeriod.month, 4
                )
            ),
        )
    ) {}
}

/**
 * Same fixture as Preview1 but theme 2, which keeps the default feature image and changes only the
 * background and title color.
 */
@Preview
@Composable
private fun Preview2(modifier: Modifier = Modifier) {
    PaywallThemed1Screen(
        modifier,
        2,
        PaywallState(showed = true),
        PaywallData(
            "", 1, "v",
            products = listOf(
                PaywallProductData(
                    "", "222 RUB", 222.0, Currency.getInstance("RUB"),
                    ProductPeriod.month, 4
                )
            ),
        )
    ) {}
}

/**
 * Same fixture with theme 3, the only theme that passes its own feature image.
 */
@Preview
@Composable
private fun Preview3(modifier: Modifier = Modifier) {
    PaywallThemed1Screen(
        modifier,
        3,
        PaywallState(showed = true),
        PaywallData(
            "", 1, "v",
            products = listOf(
                PaywallProductData(
                    "", "222 RUB", 222.0, Currency.getInstance("RUB"),
                    ProductPeriod.month, 4
                )
            ),
        )
    ) {}
}

/**
 * Maps a theme number to a PaywallThemed1 configuration; everything not passed here falls back to
 * PaywallThemed1's defaults, and highlightColor and iconColor follow titleColor unless given.
 */
@Composable
fun PaywallThemed1Screen(
    modifier: Modifier = Modifier,
    theme: Int = 1,
    state: PaywallState = PaywallState(),
    data: PaywallData? = null,
    eventHandler: (PaywallEvent) -> Unit,
) {
    // The when has no else branch, so a theme outside 1..3 composes nothing at all, not even the
    // dark backdrop.
    when (theme) {
        // Theme 1 is the only branch with an icon tint that differs from its title color; the
        // highlight color for the terms link still follows titleColor.
        1 -> PaywallThemed1(
            modifier, state, data, R.drawable.paywall_themed1_th1_bg,
            titleColor = Color(0xFFDBFF00), iconColor = Color(0xFF6AEDFF),
            eventHandler = eventHandler
        )

        // Theme 2 relies on the default imageRes, so it shows the theme 1 feature image over its
        // own background.
        2 -> PaywallThemed1(
            modifier, state, data, R.drawable.paywall_themed1_th2_bg,
            titleColor = Color(0xFF6AEDFF), eventHandler = eventHandler
        )

        // Theme 3 passes imageRes positionally right after backgroundRes, matching the parameter
        // order of PaywallThemed1.
        3 -> PaywallThemed1(
            modifier, state, data, R.drawable.paywall_themed1_th3_bg, R.drawable.paywall_themed1_th3_img,
            titleColor = Color(0xFF00FFA3), eventHandler = eventHandler
        )
    }
}

/**
 * Draws the shared paywall layout: a full-bleed background, then a column with a title, the
 * feature box, the price block, the animated buy button and the terms text, and finally a close
 * cross drawn last so it sits above everything at the top-left. Colors default in a chain:
 * highlightColor and iconColor take titleColor when omitted.
 */
@Composable
fun PaywallThemed1(
    modifier: Modifier = Modifier,
    state: PaywallState = PaywallState(),
    data: PaywallData? = null,
    @DrawableRes backgroundRes: Int = R.drawable.paywall_themed1_th1_bg,
    @DrawableRes imageRes: Int = R.drawable.paywall_themed1_th1_img,
    titleColor: Color = Color(0xFF00FFA3),
    highlightColor: Color = titleColor,
    iconColor: Color = titleColor,
    buttonColor: Color = Color(0xFFDEF3FF),
    buttonTextColor: Color = Color(0xFF0A528C),
    eventHandler: (PaywallEvent) -> Unit,
) {
    // The solid fill shows only where the background drawable is transparent or still loading; Box
    // alignment TopStart places the close cross in the top-left corner.
    Box(
        modifier = modifier.background(Color(0xFF333333)),
        contentAlignment = Alignment.TopStart
    ) {
        // FillBounds stretches the art to the screen without keeping its aspect ratio, so it
        // always covers the whole area.
        Image(
            painter = painterResource(id = backgroundRes),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        // columns
        Column(
            Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .statusBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // top
            Column(
                modifier = Modifier.fillMaxWidth().weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // title span text
                Spacer(this, 0.5f)
                // Weights 3 and 7 on the title and feature box split the remaining height in a 3:7
                // ratio with the other weighted children; the title is uppercased before SpanText
                // receives it, and the span portions take titleColor.
                SpanText(
                    Modifier.fillMaxWidth(0.86f).weight(3f),
                    stringResource(R.string.paywall_title3_2_span).uppercase(),
                    style = TextStyle(
                        textAlign = TextAlign.Center, fontWeight = FontWeight.ExtraBold, color = Color.White, lineBreak = LineBreak.Heading
                    ),
                    spanStyle = SpanStyle(
                        color = titleColor,
                    ),
                    range = FontSizeRange(42.sp, max = 42.sp)
                )
                // image, lines
                Box(
                    modifier = Modifier.fillMaxWidth(0.86f).weight(7f),
                    contentAlignment = Alignment.Center
                ) {
                    // The feature image fills its box and is stretched like the background, so its
                    // proportions depend on screen shape.
                    Image(
                        painter = painterResource(id = imageRes),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    // BiasAlignment(1f, 0f) pins the feature list to the right edge and centers it
                    // vertically, over the right 90% of the width and the middle 70% of the
                    // height, leaving room at the left of the image.
                    Column(
                        Modifier.fillMaxWidth(0.9f).fillMaxHeight(0.7f).align(BiasAlignment(1f, 0f)),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Each of the three feature rows has weight 1, so the rows share the list
                        // height equally with the weighted spacers between them.
                        Row(
                            Modifier.weight(1f),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // fillMaxHeight plus aspectRatio(1f) makes the icon a square whose
                            // side equals the row height, so the icons grow with the screen.
                            Icon(
                                painter = painterResource(R.drawable.coolicon),
                                contentDescription = null,
                                modifier = Modifier.fillMaxHeight().aspectRatio(1f),
                                tint = iconColor
                            )
                            Spacer(this, 20.dp)
                            // AutoSizeText gets 60% of the row height and one line; the font size
                            // is adjusted within the given range so long translations stay on a
                            // single line.
                            AutoSizeText(
                                text = stringResource(R.string.paywall_feature1).uppercase(),
                                fontSizeRange = FontSizeRange(20f.sp),
                                modifier = Modifier.fillMaxWidth().fillMaxHeight(0.6f),
                                style = TextStyle(
                                    color = Color.White,
                                    fontWeight = FontWeight.Bold
                                ),
                                maxLines = 1
                            )
                        }
                        // Spacers between the rows keep the three lines evenly spaced; the next
                        // two rows repeat the first with the feature2 and feature3 strings.
                        Spacer(this, 1f)
                        Row(
                            Modifier.weight(1f),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.coolicon),
                                contentDescription = null,
                                modifier = Modifier.fillMaxHeight().aspectRatio(1f),
                                tint = iconColor
                            )
                            Spacer(this, 20.dp)
                            AutoSizeText(
                                text = stringResource(R.string.paywall_feature2).uppercase(),
                                fontSizeRange = FontSizeRange(20f.sp),
                                modifier = Modifier.fillMaxWidth().fillMaxHeight(0.6f),
                                style = TextStyle(
                                    color = Color.White,
                                    fontWeight = FontWeight.Bold
                                ),
                                maxLines = 1
                            )
                        }
                        Spacer(this, 1f)
                        Row(
                            Modifier.weight(1f),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.coolicon),
                                contentDescription = null,
                                modifier = Modifier.fillMaxHeight().aspectRatio(1f),
                                tint = iconColor
                            )
                            Spacer(this, 20.dp)
                            AutoSizeText(
                                text = stringResource(R.string.paywall_feature3).uppercase(),
                                fontSizeRange = FontSizeRange(20f.sp),
                                modifier = Modifier.fillMaxWidth().fillMaxHeight(0.6f),
                                style = TextStyle(
                                    color = Color.White,
                                    fontWeight = FontWeight.Bold
                                ),
                                maxLines = 1
                            )
                        }
                    }

                }
                // bottom
                val productData = remember(data?.products) { data?.products?.getOrNull(0) }
                // productData just above keeps only the first product and is recomputed only when
                // the products list changes; an empty or missing list gives null, which shows the
                // spinner below. Context is read here so the text builders can resolve string
                // resources.
                val context = LocalContext.current
                // With a free period (daysFree > 0), priceText gets the after-free-period variants
                // of the per-week, per-month and per-year strings plus the lifetime string;
                // otherwise it uses its own default strings. A null product yields a null price
                // text.
                val productTextPrice = remember(productData) {
                    if (productData != null && productData.daysFree > 0) {
                        productData.priceText(
                            context,
                            R.string.paywall_price_per_week_after_free_period2,
                            R.string.paywall_price_per_month_after_free2_period,
                            R.string.paywall_price_per_year_after_free2_period,
                            R.string.paywall_price_lifetime
                        )
                    } else {
                        productData?.priceText(context)
                    }
                }
                // The spinner replaces the price, pill and no-payment rows only; the buy button
                // and terms text below still render and can still be tapped.
                if (productData == null) {
                    Spacer(modifier = Modifier.height(30.dp))
                    CircularProgressIndicator(color = Color.White)
                } else {
                    // daysFree of 0 or less shows the period text; any positive value, such as 4
                    // in the previews, shows the trial text instead.
                    val productTextTrialOrPeriod = remember(productData) {
                        if (productData.daysFree <= 0) productData.periodText(context) else productData.trialText(
                            context
                        )
                    }

                    // price text
                    Spacer(modifier = Modifier.height(15.dp))
                    // priceTransparency is a percentage turned into an alpha: 80 gives 0.8, and a
                    // missing value also gives 0.8. priceSize is read in sp with a default of 13.
                    PriceText(
                        data?.viewConfig?.priceTransparency?.let { it / 100f } ?: 0.8f,
                        productTextPrice,
                        (data?.viewConfig?.priceSize ?: 13f).sp,
                        FontFamily(Font(R.font.montserrat))
                    )
                    // no payment required
                    Spacer(modifier = Modifier.height(13.dp))
                    // A 100.dp corner radius on a 70.dp-tall row is clamped to half the height,
                    // which gives the pill fully rounded ends.
                    Row(
                        modifier = Modifier.fillMaxWidth(0.8f).height(70.dp)
                            .background(Color.White, RoundedCornerShape(100.dp)),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        // The inner row keeps the icon and text together as one centered group
                        // with 10.dp side padding inside the pill.
                        Row(
                            modifier = Modifier.padding(horizontal = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.coolicon),
                                contentDescription = null,
                                Modifier.size(48.dp),
                                tint = Color(0xFF0A528C)
                            )
                            Spacer(modifier = Modifier.width(15.dp))
                            Text(
                                productTextTrialOrPeriod,
                                color = Color(0xFF2C3941),
                                fontSize = 25.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    // no payment required now
                    Spacer(modifier = Modifier.height(12.dp))
                    // This row has no width modifier, so it wraps its content and is centered by
                    // the parent column.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_check),
                            contentDescription = null,
                            Modifier.size(25.dp, 18.dp),
                            tint = colorResource(R.color.paywall_check_tint),
                        )
                        Text(
                            text = stringResource(R.string.no_payment_required_now),
                            style = TextStyle(
                                color = colorResource(R.color.paywall_check_tint),
                                fontSize = 16.sp,
                                fontFamily = FontFamily(Font(R.font.montserrat_extra_bold, FontWeight.W700)),
                                letterSpacing = 0.03.sp,
                                textAlign = TextAlign.Center,
                                lineBreak = LineBreak.Heading
                            ),
                            modifier = Modifier.padding(start = 5.dp)
                        )
                    }
                    // Closes the priced branch; the 12.dp gap keeps the button from touching the
                    // no-payment line.
                    Spacer(modifier = Modifier.height(12.dp))
                }
                // main button
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // When the paywall is not shown, the scale is a constant 1 and no animation is
                    // composed. Otherwise it comes from animateFloatByValues, driven by a spring
                    // and a list of value-and-number pairs, over buttonAnimateTimeSec seconds: the
                    // default of 3 gives 3000 ms.
                    val scaleValue = if (!state.showed) 1f else animateFloatByValues(
                        spring(0.75f, 200f),
                        arrayOf(
                            1f to 1800,
                            0.8f to 130,
                            1f to 130,
                            0.8f to 130,
                            1f to 130,
                        ),
                        timeMillis = (data?.viewConfig?.buttonAnimateTimeSec ?: 3) * 1000
                    ).value
                    // The shine runs over 1.34 times the pulse time, for example 3000 * 1.34 =
                    // 4020 ms, so its cycle does not line up with the pulse. The value ranges from
                    // -3 to 3, and its resting value of 3 places the shine outside the button.
                    val shineRotateValue = if (!state.showed) 3f else animateFloatByValues(
                        values = arrayOf(
                            -3f to 1000,
                            3f to 1000,
                            -3f to 0,
                        ),
                        timeMillis = (((data?.viewConfig?.buttonAnimateTimeSec ?: 3) * 1000) * 1.34f).toInt()
                    ).value
                    // Modifier order matters: scale comes first so the clip, fill and ripple all
                    // pulse together, and clip comes before the children so the shine is cut to
                    // the rounded shape.
                    Box(
                        modifier = Modifier.fillMaxWidth(0.8f).height(60.dp).scale(scaleValue)
                            .clip(RoundedCornerShape(100.dp)).background(buttonColor)
                            .clickableRipple(onClick = { eventHandler(PaywallEvent.BuyPressed) }),
                        contentAlignment = Alignment.Center
                    ) {
                        // buttonAnimateColor is treated as a packed ARGB Int by Color(Int);
                        // without it the shine is white.
                        val shineColor = data?.viewConfig?.buttonAnimateColor?.let { Color(it) } ?: Color.White
                        // A horizontal bias of -1 or 1 puts the shine on an edge, and values up to
                        // ±3 push it past the edge, so the moving bias sweeps the shine across the
                        // button. The clip on the parent hides the parts outside, and alpha 0.4
                        // keeps the label readable.
                        Image(
                            painter = painterResource(R.drawable.paywall1_button_shine),
                            contentDescription = null,
                            modifier = Modifier.fillMaxHeight().aspectRatio(2f).alpha(0.4f)
                                .align(BiasAlignment(shineRotateValue, 0f)),
                            colorFilter = ColorFilter.tint(shineColor)
                        )
                        // The label is declared after the shine so it draws on top of it.
                        Text(
                            stringResource(R.string.paywall_button_start).uppercase(), color = buttonTextColor,
                            fontSize = 26.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center
                        )
                    }
                }
                // terms and privacy
                Column(
                    Modifier.height(80.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(Modifier.height(37.dp))
                    // bottomTextTransparency is a percentage: 50, also the default, gives alpha
                    // 0.5. The 80.dp column minus the 37.dp and 4.dp spacers leaves 39.dp for the
                    // weighted text.
                    val bottomTextTransparencyAlpha = remember(data?.viewConfig?.bottomTextTransparency) {
                        (data?.viewConfig?.bottomTextTransparency ?: 50) / 100f
                    }
                    // The 2 passed positionally goes to SpanText along with a 10 to 15 sp size
                    // range; span parts use highlightColor, and any tap on the text reports
                    // SubscriptionsLinkPressed.
                    SpanText(
                        Modifier.fillMaxWidth(0.98f).weight(1f),
                        stringResource(R.string.paywall_smalltext),
                        2, TextStyle(
                            textAlign = TextAlign.Center,
                            color = Color.White.copy(alpha = bottomTextTransparencyAlpha),
                            lineBreak = LineBreak.Heading
                        ),
                        SpanStyle(color = highlightColor),
                        FontSizeRange(10.sp, max = 15.sp),
                        onClick = { eventHandler(PaywallEvent.SubscriptionsLinkPressed) }
                    )
                    Spacer(Modifier.height(4.dp))
                }
            }
        }
        // close cross
        if (state.showed) {
            // closeCrossTransparency is the final opacity in percent: 70, also the default, gives
            // 0.7. It is remembered per viewConfig, so it updates when new config arrives.
            val crossAlpha = remember(data?.viewConfig) { (data?.viewConfig?.closeCrossTransparency ?: 70) / 100f }
            // closeCrossTimeSec defaults to 0, which makes the tween below zero-length, so the
            // cross appears at full target alpha at once.
            val animationTimeSec = remember(data?.viewConfig) { data?.viewConfig?.closeCrossTimeSec ?: 0 }
            // Animates from 0 to crossAlpha over animationTimeSec * 1000 ms; for example, 3
            // seconds fades in over 3000 ms.
            val alphaValue = animateFloatFromInitToTargetAsState(
                0f, crossAlpha, tween(animationTimeSec * 1000), label = "close alpha"
            )
            // clickableRipple comes before alpha, so the 50.dp circle takes taps for the whole
            // fade, even while it is nearly invisible; statusBarsPadding keeps it below the status
            // bar.
            Box(
                modifier = Modifier.statusBarsPadding()
                    .size(50.dp).clip(CircleShape).clickableRipple(onClick = { eventHandler(PaywallEvent.Close) })
                    .alpha(alphaValue.value),
                contentAlignment = Alignment.Center
            ) {
                // The 25.dp icon is centered in the 50.dp circle, which gives a larger touch area
                // than the glyph itself.
                Icon(
                    painterResource(id = R.drawable.ic_close),
                    null, Modifier.size(25.dp), tint = Color.White
                )
            }
        }
    }
}

/**
 * Shows the price line at 60% of the width with the given alpha, size and font; a null text
 * composes nothing, so no space is reserved for it.
 */
@Composable
private fun PriceText(
    textTransparency: Float, text: String?, fontSize: TextUnit, fontFamily: FontFamily
) {
    // The null check is needed because priceText results are nullable and the caller passes them
    // through unchanged.
    if (text != null) {
        Text(
            text, Modifier.fillMaxWidth(0.6f).alpha(textTransparency), style = TextStyle(
                color = Color.White,
                fontSize = fontSize,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center,
                lineBreak = LineBreak.Heading
            )
        )
    }
}
