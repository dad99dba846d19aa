/*
 * Defines two composable lambdas that run inside a Box: an image thumb and a plain circle knob,
 * each drawn with its own shadow.
 */
package app.ui.screen.equalizer

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import app.R

import shared.compose.Circle
import shared.compose.advancedShadow

internal object ComposableSingletonsEqualizerScreen {
    /**
     * Width is 70% of the box, and aspectRatio(1f) makes the height match, so the image fills a
     * square. In a 100.dp wide box that is 70.dp by 70.dp, and FillBounds stretches the drawable
     * to exactly that size.
     */
    val thumb: @Composable BoxScope.() -> Unit =
        {
            Image(
                modifier = Modifier.fillMaxWidth(0.7f)
                    .aspectRatio(1f)
                    .advancedShadow(
                        cornersRadius = 100.dp,
                        alpha = 0.3f,
                        offsetY = 5.dp,
                        shadowBlurRadius = 10.dp,
                    ),
                painter = painterResource(R.drawable.theme1_eq_knob),
                contentDescription = null,
                contentScale = ContentScale.FillBounds,
            )
        }

    /**
     * fillMaxSize(0.8f) takes 80% of both box dimensions, so a 50.dp box gives a 40.dp circle; its
     * shadow is darker and tighter than the thumb's and has no vertical offset.
     */
    val knob: @Composable BoxScope.() -> Unit =
        {
            Circle(
                modifier = Modifier.fillMaxSize(0.8f)
                    .advancedShadow(
                        cornersRadius = 1000.dp,
                        alpha = 0.4f,
                        shadowBlurRadius = 4.dp,
                    ),
            )
        }
}
