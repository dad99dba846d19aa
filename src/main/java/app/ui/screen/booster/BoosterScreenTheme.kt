/*
 * Picks one of six themed booster screens by number and offers a shared screen layout built from
 * slot lambdas. BoosterScreenTheme sends the modifier, state and event handler straight to the
 * chosen theme, and the previews render each theme with a default state. BoosterScreenThemeBase
 * stacks a full-size background under a column holding a top bar of icon buttons, two visualizers
 * on either side of a knob, and four preset level buttons. Every user action leaves through
 * eventHandler as a BoosterScreenEvent. The only state the layout keeps itself is the crown
 * button's pulse while the user is not premium.
 */
package app.ui.screen.booster

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.R
import app.ui.screen.booster.themes.BoosterScreenTheme1
import app.ui.screen.booster.themes.BoosterScreenTheme2
import app.ui.screen.booster.themes.BoosterScreenTheme3
import app.ui.screen.booster.themes.BoosterScreenTheme4
import app.ui.screen.booster.themes.BoosterScreenTheme5
import app.ui.screen.booster.themes.BoosterScreenTheme6

import kotlinx.coroutines.delay

import shared.compose.Spacer
import shared.compose.animation.animateFloatByValues

/**
 * Each preview passes an empty handler, so pressing anything in it has no effect.
 */
@Composable
private fun Preview1() {
    BoosterScreenTheme(Modifier, BoosterScreenState(), 1) {}
}

@Composable
private fun Preview2() {
    BoosterScreenTheme(Modifier, BoosterScreenState(), 2) {}
}

@Composable
private fun Preview3() {
    BoosterScreenTheme(Modifier, BoosterScreenState(), 3) {}
}

@Composable
private fun Preview4() {
    BoosterScreenTheme(Modifier, BoosterScreenState(), 4) {}
}

@Composable
private fun Preview5() {
    BoosterScreenTheme(Modifier, BoosterScreenState(), 5) {}
}

@Composable
private fun Preview6() {
    BoosterScreenTheme(Modifier, BoosterScreenState(), 6) {}
}

@Composable
fun BoosterScreenTheme(
    modifier: Modifier = Modifier,
    state: BoosterScreenState,
    theme: Int,
    eventHandler: (BoosterScreenEvent) -> Unit,
) = when (theme) {
    1 -> BoosterScreenTheme1(modifier, state, eventHandler)
    2 -> BoosterScreenTheme2(modifier, state, eventHandler)
    3 -> BoosterScreenTheme3(modifier, state, eventHandler)
    4 -> BoosterScreenTheme4(modifier, state, eventHandler)
    5 -> BoosterScreenTheme5(modifier, state, eventHandler)
    6 -> BoosterScreenTheme6(modifier, state, eventHandler)
    else -> BoosterScreenTheme1(modifier, state, eventHandler)
}


/**
 * Each slot receives a modifier already sized and placed by this layout, so a theme only draws
 * content inside the bounds it is given.
 */
@Composable
fun BoosterScreenThemeBase(
    modifier: Modifier = Modifier,
    state: BoosterScreenState,
    textColor: Color = Color.White,
    bg: @Composable (Modifier) -> Unit,
    topButton: @Composable (Modifier, Int, () -> Unit) -> Unit,
    visualizer: @Composable (Modifier, BoosterScreenState, Boolean) -> Unit,
    flipped: Boolean = true,
    visualizerAspect: Float = 0.1f,
    knob: @Composable (Modifier, BoosterScreenState, (BoosterScreenEvent) -> Unit) -> Unit,
    bottomButton: @Composable (Modifier, String, Boolean, () -> Unit) -> Unit,
    eventHandler: (BoosterScreenEvent) -> Unit,
) {

    Box(modifier = modifier) {
        // Drawn first, so it sits behind the column and also fills the area under the system bars.
        bg(Modifier.fillMaxSize())
        // System bar padding keeps the controls clear of the status and navigation bars while the
        // background still reaches the screen edges.
        Column(
            modifier = Modifier
                .statusBarsPadding()
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // TOP BAR
            Row(
                modifier = Modifier.padding(16.dp).height(42.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                topButton(Modifier.size(42.dp), R.drawable.ic_menu) { eventHandler(BoosterScreenEvent.SideMenuOpenPressed) }
                Spacer(16.dp)
                // The weight makes the title take the free width, which pushes the following
                // buttons to the end of the row.
                Text(
                    modifier = Modifier.weight(1f),
                    text = "SoundBooster",
                    color = textColor,
                    fontSize = 18.sp,
                )
                Spacer(4.dp)
                if (!state.isPremium) {
                    // The last seen level survives recomposition, so a change in state.level can
                    // be detected during composition.
                    val lastLevel = remember { mutableFloatStateOf(state.level) }
                    val showAnimation = remember { mutableStateOf(false) }
                    if(lastLevel.floatValue != state.level) {
                        lastLevel.floatValue = state.level
                        // The pulse starts only when the level changes to premiumLevel or above
                        // and no pulse is already running. With premiumLevel 0.5, a move from 0.4
                        // to 0.6 starts it, and a later move to 0.7 starts it again once the 800
                        // ms reset has run.
                        if(!showAnimation.value && state.level >= state.premiumLevel) {
                            showAnimation.value = true
                        }
                    }

                    // Keyed on the flag, so setting it true starts the timer. Resetting it to
                    // false restarts the effect, which then does nothing.
                    LaunchedEffect(showAnimation.value) {
                        if(showAnimation.value) {
                            delay(800)
                            showAnimation.value = false
                        }
                    }

                    // The pulse alternates between 1 and 1.3. When the flag turns false the
                    // animation call leaves composition and the scale returns straight to 1.
                    val scale = when (showAnimation.value) {
                        false -> 1f
                        true -> animateFloatByValues(
                            animationSpec = spring(
                                dampingRatio = Spring.DampingRatioLowBouncy,
                                stiffness = Spring.StiffnessLow,
                            ),
                            values = arrayOf(
                                1f to 0,
                                1.3f to 100,
                                1f to 100,
                                1.3f to 100,
                                1f to 100,
                            ),
                            timeMillis = 600
                        ).value
                    }
                    // Scale is applied after size, so only the drawing grows and the button keeps
                    // its 42 dp slot in the row.
                    topButton(Modifier.size(42.dp).scale(scale), R.drawable.ic_crown) { eventHandler(BoosterScreenEvent.CrownPressed) }
                    Spacer(4.dp)
                }
                topButton(Modifier.size(42.dp), R.drawable.ic_equalizer) { eventHandler(BoosterScreenEvent.EqualizerPressed) }
                Spacer(4.dp)
                topButton(Modifier.size(42.dp), R.drawable.ic_themes) { eventHandler(BoosterScreenEvent.SelectThemePressed) }
            }

            // The weight gives this box all the height left between the top bar and the bottom
            // row.
            Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.TopStart) {
                // The width is the height times visualizerAspect. With the default 0.1 and a 400
                // dp box, each visualizer is 200 dp tall and 20 dp wide. The left one gets true
                // and the right one gets false.
                visualizer(Modifier.align(Alignment.CenterStart).fillMaxHeight(0.5f).aspectRatio(visualizerAspect), state, true)
                // A scaleX of -1 mirrors the right visualizer so it faces the left one.
                visualizer(Modifier.align(Alignment.CenterEnd).fillMaxHeight(0.5f).aspectRatio(visualizerAspect).scale(scaleX = if(flipped) -1f else 1f , scaleY = 1f), state, false)
                // Drawn last, so the knob sits above both visualizers as a square 85% of the box
                // width.
                knob(Modifier.align(Alignment.Center).fillMaxWidth(0.85f).aspectRatio(1f), state, eventHandler)
            }

            Row(
                modifier = Modifier.fillMaxWidth(0.95f).fillMaxHeight(0.2f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                // This maps level to a percentage as level × 100 + 100, so -0.5 becomes 50, 0
                // becomes 100, 0.5 becomes 150 and 1 becomes 200. toInt truncates, so a level of
                // 0.255 gives 125 and no button is highlighted.
                val levelPercent = remember(state.level) { ((state.level * 100f)+100).toInt() }
                // Each button sends the level that matches its label and is highlighted only when
                // the percentage equals it exactly. MAX corresponds to level 1, which is 200.
                bottomButton(Modifier.fillMaxHeight(0.5f).aspectRatio(1f), "50", levelPercent == 50) {eventHandler(BoosterScreenEvent.SetLevelButtonPressed(-0.5f))}
                bottomButton(Modifier.fillMaxHeight(0.5f).aspectRatio(1f), "100", levelPercent == 100) {eventHandler(BoosterScreenEvent.SetLevelButtonPressed(0f))}
                bottomButton(Modifier.fillMaxHeight(0.5f).aspectRatio(1f), "150", levelPercent == 150) {eventHandler(BoosterScreenEvent.SetLevelButtonPressed(0.5f))}
                bottomButton(Modifier.fillMaxHeight(0.5f).aspectRatio(1f), "MAX", levelPercent == 200) {eventHandler(BoosterScreenEvent.SetLevelButtonPressed(1f))}
            }

        }
    }
}
