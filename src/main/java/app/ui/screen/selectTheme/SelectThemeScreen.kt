/*
 * Renders the theme store screen: a back button and title, a two-tab switcher, and a two-column
 * grid of theme cards. The stateful overload gets a Hilt view model and gives it the hosting
 * activity through a weak reference. It then collects the model's state flow and hands every user
 * action to handleEvent. The stateless overload draws only from SelectThemeScreenState. The tab
 * number picks which list of theme IDs feeds the grid, and each ID is looked up in state.themes.
 * The screen never changes state itself; each click is sent out as a SelectThemeScreenEvent.
 */
package app.ui.screen.selectTheme

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.R
import app.ui.screen.booster.themes.Theme1Bg
import app.ui.screen.booster.themes.Theme1TopButton
import shared.compose.advancedShadow
import shared.compose.clickableRipple
import shared.compose.getActivity
import java.lang.ref.WeakReference

/**
 * Calls the stateless overload directly with a hand-built state and an empty handler, so the
 * preview needs no view model or Hilt graph.
 */
@Preview(
    showSystemUi = true,
    showBackground = true
)
@Composable
private fun PreviewTab1() {
    SelectThemeScreen(
        state = SelectThemeScreenState(tab = 1)
    ) {

    }
}

/**
 * Same as the first preview, but with tab 2 selected, so the free-themes list drives the grid.
 */
@Preview(
    showSystemUi = true,
    showBackground = true
)
@Composable
private fun PreviewTab2() {
    SelectThemeScreen(
        state = SelectThemeScreenState(tab = 2)
    ) {

    }
}

/**
 * Stateful entry point that connects the view model to the stateless overload below.
 */
@Composable
fun SelectThemeScreen(
    modifier: Modifier = Modifier,
    model: SelectThemeScreenViewModel =
        hiltViewModel<SelectThemeScreenViewModel>()
) {
    val context = LocalContext.current
    // Hands the hosting activity to the view model once per context
    remember(context) {
        // If no activity can be found from the context, nothing is assigned and the model keeps
        // whatever reference it already had.
        context.getActivity()?.let {
            model.weakActivity = WeakReference(it)
        }
        // The value true only gives remember something to cache; the block runs again only when
        // the context changes.
        return@remember true
    }

    // collectAsState makes this composable recompose on each new state, and the current snapshot
    // is passed down.
    SelectThemeScreen(
        modifier = modifier,
        state = model.state.collectAsState().value,
        eventHandler = model::handleEvent
    )
}

/**
 * Stateless overload: all output comes from state, and all input leaves through eventHandler.
 */
@Composable
fun SelectThemeScreen(
    modifier: Modifier = Modifier,
    state: SelectThemeScreenState,
    eventHandler: (SelectThemeScreenEvent) -> Unit
) {
    // Box layers its children in order, so the background is drawn first and sits behind the
    // column.
    Box(modifier = modifier) {
        Theme1Bg(modifier = Modifier.fillMaxSize())

        // The status and navigation bar insets keep the header and grid clear of the system bars.
        Column(
            modifier = Modifier
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // The back button sits at the box's default top-start corner, and the title is centred
            // over the same 42dp strip.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .height(42.dp)
            ) {
                Theme1TopButton(
                    modifier = Modifier
                        .size(42.dp),
                    resId = R.drawable.ic_back,
                    onClick = {
                        eventHandler(SelectThemeScreenEvent.Back)
                    }
                )

                Text(
                    modifier = Modifier
                        .align(Alignment.Center),
                    text = stringResource(id = R.string.themes_store),
                    color = Color.White,
                    fontSize = 18.sp
                )
            }

            // The tab bar is 80% of the width, and its height is width divided by 6.5; for
            // example, 300dp wide gives about 46dp tall.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .fillMaxWidth(0.8f)
                    .aspectRatio(6.5f)
            ) {
                Image(
                    modifier = Modifier
                        .fillMaxSize(),
                    painter = painterResource(id = R.drawable.tabs_bg),
                    contentScale = ContentScale.FillBounds,
                    contentDescription = null
                )

                // With weight 1f, the two buttons split the bar's width equally, drawn over the
                // tabs_bg image.
                Row(
                    verticalAlignment = Alignment.Top
                ) {
                    TabButton(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        selected = state.tab == 1,
                        label = stringResource(id = R.string.themes_popular),
                        onClick = {
                            eventHandler(SelectThemeScreenEvent.ToTab(1))
                        }
                    )

                    TabButton(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        selected = state.tab == 2,
                        label = stringResource(id = R.string.themes_free),
                        onClick = {
                            eventHandler(SelectThemeScreenEvent.ToTab(2))
                        }
                    )
                }
            }

            // Any tab value other than 1 shows the free list. For example, tab 0 shows free
            // themes, yet neither tab button is highlighted.
            val themesToShow = if (state.tab == 1) state.popularThemes else state.freeThemes

            // Two fixed columns, with 20dp used for the outer padding and for the gaps between
            // rows and columns.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                contentPadding = PaddingValues(20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // Each ID is resolved to a theme record, and the lookup is cached until the themes
                // list or the ID changes. An ID with no matching theme renders nothing, so its
                // cell stays empty.
                items(themesToShow) { themeId ->
                    val theme = remember(state.themes, themeId) {
                        state.themes.firstOrNull { it.themeId == themeId }
                    }
                    theme?.let {
                        // Only the theme whose ID equals state.selectedTheme gets the highlight
                        // border below.
                        val selected = theme.themeId == state.selectedTheme
                        // An aspect ratio of 0.47 makes each card about 2.13 times as tall as it
                        // is wide; a 150dp cell is about 319dp tall. The shadow comes before the
                        // size and click modifiers in the chain.
                        Box(
                            modifier = Modifier
                                .advancedShadow(
                                    cornersRadius = 20.dp,
                                    shadowBlurRadius = 20.dp,
                                    offsetY = 5.dp,
                                    offsetX = 2.dp
                                )
                                .fillMaxWidth()
                                .aspectRatio(0.47f)
                                .clickableRipple {
                                    // The click only reports the theme ID; whether the selection
                                    // changes is up to the event handler.
                                    eventHandler(SelectThemeScreenEvent.SelectTheme(theme.themeId))
                                }
                        ) {
                            // FillBounds stretches the preview to the card, and the clip rounds it
                            // to match the 20dp shadow corners.
                            Image(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clip(RoundedCornerShape(20.dp)),
                                painter = painterResource(id = theme.imageRes),
                                contentDescription = null,
                                contentScale = ContentScale.FillBounds
                            )

                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(20.dp))
                            )

                            // The highlight stacks two 4dp white borders with a 10dp blur between
                            // them. The blur is unbounded, so it may spread past the card edge for
                            // a glow.
                            if (selected) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .border(4.dp, Color.White, RoundedCornerShape(20.dp))
                                        .blur(10.dp, BlurredEdgeTreatment.Unbounded)
                                        .border(4.dp, Color.White, RoundedCornerShape(20.dp))
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Pill-shaped tab. When selected, it gets a blue gradient and white text; otherwise it stays
 * transparent with grey text.
 */
@Composable
private fun TabButton(
    modifier: Modifier,
    selected: Boolean,
    label: String,
    onClick: () -> Unit
) {
    // The gradient is remembered, so the same brush is reused on each recomposition instead of
    // being rebuilt.
    val brush = remember {
        Brush.linearGradient(listOf(Color(0xFF016BB8), Color(0xFF11A8FD)))
    }
    // Padding comes before the clip to inset the pill by 5dp, and the clip comes before the click
    // so the ripple stays inside the rounded shape.
    Box(
        modifier = modifier
            .padding(5.dp)
            .clip(RoundedCornerShape(20.dp))
            .then(
                if (selected) {
                    Modifier.background(brush)
                } else Modifier
            )
            .clickableRipple(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // Medium weight is used in both states; only the colour shows which tab is selected.
        Text(
            text = label,
            style = TextStyle(
                color = if (selected) Color.White else Color(0xFF7F8489),
                fontWeight = FontWeight.Medium
            )
        )
    }
}
