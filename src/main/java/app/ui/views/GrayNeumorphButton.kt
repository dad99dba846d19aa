/*
 * Composable for a rounded, clickable button with two offset shadows, a stretched background
 * image, optional white text and any extra content. The modifiers apply in order: shadows, then
 * clip, then the ripple click. As a result the shadows draw outside the clipped shape, while the
 * ripple and the children stay inside it.
 */
package app.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import shared.compose.advancedShadow
import shared.compose.clickableRipple

/**
 * The raised gray button of the dialogs: the rect art with a dark shadow to the bottom-right and a
 * lighter one to the top-left (as the preset name field), its text centred in white, and any
 * content laid over it.
 */
@Composable
fun GrayNeumorphButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    cornersRadius: Dp = 10.dp,
    text: String? = null,
    content: @Composable BoxScope.() -> Unit = {},
) {
    // The shadow offsets follow the corner radius. With the default 10.dp, each shadow shifts
    // about 3.33.dp on both axes: down-right for the dark shadow and up-left for the lighter one.
    Box(
        modifier = modifier
            .advancedShadow(
                color = Color(0xFF1F2427),
                shadowBlurRadius = 20.dp,
                cornersRadius = cornersRadius,
                offsetX = cornersRadius / 3,
                offsetY = cornersRadius / 3
            )
            .advancedShadow(
                color = Color(0xFF485057),
                alpha = 0.7f,
                shadowBlurRadius = 20.dp,
                cornersRadius = cornersRadius,
                offsetX = -cornersRadius / 3,
                offsetY = -cornersRadius / 3
            )
            .clip(RoundedCornerShape(cornersRadius))
            .clickableRipple(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // FillBounds stretches the art to the box and ignores its aspect ratio. fillMaxSize makes
        // the image take the largest size the incoming constraints allow, so the button's size
        // comes from the caller's modifier rather than from the text.
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(id = R.drawable.theme1_rect_button),
            contentDescription = null,
            contentScale = ContentScale.FillBounds
        )
        // contentAlignment centres the text over the image. When text is null, only the image and
        // content appear.
        text?.let { Text(text = it, color = Color.White, fontSize = 16.sp) }
        // content is composed last, so it draws over both the image and the text.
        content()
    }
}
