/*
 * Supplies the sixth look of the booster screen by handing BoosterScreenThemeBase composable slots
 * for the background, the top and bottom buttons, the level visualizer and the knob. The base
 * composable decides where each slot goes and passes it a modifier, state and callbacks, so the
 * functions here only draw. The single state.level value drives the knob's RotatingKnob value, its
 * arc fill and its pointer angle together. Turning the knob sends the new value back out as
 * BoosterScreenEvent.LevelChanged.
 */
package app.ui.screen.booster.themes

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.screen.booster.BoosterScreenEvent
import app.ui.screen.booster.BoosterScreenState
import app.ui.screen.booster.BoosterScreenThemeBase
import shared.compose.ArcProgressBar
import shared.compose.CutShape
import shared.compose.RotatingKnob
import shared.compose.clickableRipple

@Preview
@Composable
private fun PreviewTheme6() {
	// The preview uses a default state and a no-op handler, so any event it raises is dropped.
	BoosterScreenTheme6(modifier = Modifier, state = BoosterScreenState(), eventHandler = {})
}

@Composable
fun BoosterScreenTheme6(
	modifier: Modifier = Modifier,
	state: BoosterScreenState,
	eventHandler: (BoosterScreenEvent) -> Unit,
) = BoosterScreenThemeBase(
	modifier = modifier,
	state = state,
	textColor = Color(0xFF161616),
	bg = { bgModifier -> Theme6Bg(bgModifier) },
	topButton = { btnModifier, iconRes, onClick -> Theme6TopButton(btnModifier, iconRes, onClick) },
	visualizer = { levelModifier, levelState, enabled -> Theme6Visualizer(levelModifier, levelState.visualizerLevel, enabled) },
	visualizerAspect = 0.15f,
	knob = { knobModifier, knobState, knobEventHandler -> Theme6Knob(knobModifier, knobState, knobEventHandler) },
	bottomButton = { btnModifier, text, bold, onClick -> Theme6BottomButton(btnModifier, text, bold, onClick) },
	eventHandler = eventHandler
)

@Composable
fun Theme6Bg(modifier: Modifier = Modifier) {
	val gradient = remember {
		Brush.verticalGradient(
			listOf(
				Color(0xFFFFBBB6),
				Color(0xFFEBB2EC),
				Color(0xFFA2A9FF)
			)
		)
	}
	Box(modifier = modifier.background(gradient))
}

@Composable
fun Theme6TopButton(
	modifier: Modifier = Modifier,
	@DrawableRes iconRes: Int,
	onClick: () -> Unit,
) {
	val gradient = remember {
		Brush.verticalGradient(
			listOf(
				Color(0xFF353A40),
				Color(0xFF16171B)
			)
		)
	}
	Box(
		modifier = modifier
			.clip(CircleShape)
			.background(Color.White)
			.clickableRipple(onClick = onClick),
		contentAlignment = Alignment.Center
	) {
		// The 0.99f alpha makes the image draw into its own layer, so the blend below mixes only
		// with the icon's pixels and not with the white circle behind it.
		Image(
			modifier = Modifier
				.graphicsLayer(alpha = 0.99f)
				.drawWithCache {
					onDrawWithContent {
						drawContent()
						// SrcAtop paints the gradient only where the icon already has pixels,
						// recolouring the icon and leaving its transparent areas clear.
						drawRect(gradient, blendMode = BlendMode.SrcAtop)
					}
				},
			painter = painterResource(iconRes),
			contentDescription = null
		)
	}
}

@Composable
fun Theme6BottomButton(
	modifier: Modifier = Modifier,
	text: String,
	bold: Boolean,
	onClick: () -> Unit,
) {
	val gradient1 = remember {
		Brush.verticalGradient(
			listOf(
				Color(0xFF353A40),
				Color(0xFF16171B)
			)
		)
	}
	val gradient2 = remember {
		Brush.horizontalGradient(
			listOf(
				Color(0xFFFF00DC),
				Color(0xFFDC63CC)
			)
		)
	}
	Box(
		modifier = modifier
			.clip(CircleShape)
			.background(Color.White)
			.clickableRipple(onClick = onClick),
		contentAlignment = Alignment.Center
	) {
		// When bold is true, the label uses the pink horizontal gradient at Black weight.
		// Otherwise it uses the dark vertical gradient at Medium weight.
		if (bold) Text(
			text = text,
			fontSize = 20.sp,
			style = TextStyle(brush = gradient2, fontWeight = FontWeight.Black)
		) else Text(
			text = text,
			fontSize = 20.sp,
			style = TextStyle(brush = gradient1, fontWeight = FontWeight.Medium)
		)
	}
}

@Composable
fun Theme6Visualizer(
	modifier: Modifier = Modifier,
	progress: Float,
	enabled: Boolean,
) {
	// The shape is rebuilt only when progress changes. Its first argument is 1 - progress, so
	// progress 0.25 gives 0.75.
	val cut = remember(progress) {
		CutShape(1f - progress, 1f, true)
	}
	Box(modifier = modifier, contentAlignment = Alignment.Center) {
		// CenterStart anchors the bar image at its left edge inside the clipped area.
		Image(
			modifier = Modifier
				.fillMaxSize()
				.clip(cut),
			painter = painterResource(R.drawable.theme6_visualizer),
			contentDescription = null,
			alignment = Alignment.CenterStart
		)
	}
}

@Composable
fun Theme6Knob(
	modifier: Modifier = Modifier,
	state: BoosterScreenState,
	eventHandler: ((BoosterScreenEvent) -> Unit)?,
) {
	val valueRange = remember { -1f..1f }
	val angleRange = remember { -130f..130f }

	// Maps level from -1..1 to a 0..1 fraction for the arc. For example, -1 gives 0, 0 gives 0.5
	// and 0.5 gives 0.75.
	val percentage = remember(state.level) {
		(state.level - valueRange.start) / (valueRange.endInclusive - valueRange.start)
	}

	Box(modifier = modifier, contentAlignment = Alignment.Center) {
		val bg = remember {
			Brush.verticalGradient(
				listOf(
					Color(0xFFE899C1),
					Color(0xFFD3A7E9)
				)
			)
		}
		// The outer gradient ring is 80% of the width. The white disc inside it is 75% of that
		// ring, which is 60% of the whole knob.
		Box(
			modifier = Modifier
				.fillMaxWidth(0.8f)
				.aspectRatio(1f)
				.background(bg, CircleShape),
			contentAlignment = Alignment.Center
		) {
			Box(
				modifier = Modifier
					.fillMaxWidth(0.75f)
					.aspectRatio(1f)
					.background(Color.White, CircleShape)
			)
		}

		// diameter stays 0 until the first layout pass reports the knob's height, so the arc
		// stroke has zero width on the first frame.
		var diameter by remember { mutableFloatStateOf(0f) }

		// If eventHandler is null, turning the knob has no effect outside it, and the shown value
		// stays at state.level.
		RotatingKnob(
			modifier = Modifier
				.fillMaxSize()
				.aspectRatio(1f)
				.onGloballyPositioned { diameter = it.size.height.toFloat() },
			anglesLimit = angleRange,
			valueRange = -1f..1f,
			value = state.level,
			onValueChange = { eventHandler?.invoke(BoosterScreenEvent.LevelChanged(it)) }
		)

		val color = remember { SolidColor(Color.White) }

		// The stroke is 2.7% of the measured diameter, so a 400 px knob gets a 10.8 px stroke.
		val strokeWidth = remember(diameter) { diameter * 0.027f }

		ArcProgressBar(
			modifier = Modifier
				.fillMaxWidth(0.724f)
				.aspectRatio(1f),
			progress = percentage,
			range = angleRange,
			startAngle = -90f,
			stroke = Stroke(
				width = strokeWidth,
				cap = StrokeCap.Round
			),
			brush = color
		)

		// Because the range is symmetric, both branches give level × 130. For example, 0.5 gives
		// 65° and -0.5 gives -65°.
		val rotation = remember(state.level, angleRange.endInclusive) {
			if (state.level > 0) state.level * angleRange.endInclusive
			else state.level * angleRange.start * -1f
		}

		// The pointer box is 53% of the knob, and its content is top-aligned. Rotating the box
		// swings the pointer around the knob's centre.
		Box(
			modifier = Modifier
				.fillMaxSize(0.53f)
				.rotate(rotation),
			contentAlignment = Alignment.TopCenter
		) {
			val pointerColor = remember {
				Brush.horizontalGradient(
					listOf(
						Color(0xFFFF00DC),
						Color(0xFFDC63CC)
					)
				)
			}
			// The pointer is 6% of the box width, and its height is that width divided by 0.6.
			Box(
				modifier = Modifier
					.fillMaxWidth(0.06f)
					.aspectRatio(0.6f)
					.background(pointerColor, RoundedCornerShape(7.dp))
			)
		}
	}
}
