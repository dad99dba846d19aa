/*
 * Shows the booster screen inside a modal side drawer and sends user actions to a view model. The
 * stateful overload gets the view model through Hilt, gives it a weak reference to the host
 * activity, collects its state flow and passes everything to the stateless overload. The stateless
 * overload builds the drawer menu and wraps BoosterScreenTheme. Theme events go through a handler
 * that opens or closes the drawer on SideMenuOpenPressed, then forwards every event to onEvent.
 * Because onEvent is nullable, the preview can draw the screen from a default state with no
 * handler.
 */
package app.ui.screen.booster

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import shared.compose.Spacer
import shared.compose.advancedShadow
import shared.compose.getActivity

/**
 * Stateful entry point: it gets the view model from Hilt, feeds the stateless overload with the
 * collected state, and uses the view model's handleEvent as the sink for all events.
 */
@Composable
fun BoosterScreen(
  modifier: Modifier = Modifier,
  model: BoosterScreenViewModel = hiltViewModel(),
) {
  val context = LocalContext.current
  // The block runs on first composition and again only when context changes, so the activity
  // reference is not reassigned on every recomposition; the returned true is just the value
  // remember stores.
  remember(context) {
    // If getActivity yields null, nothing is assigned and weakActivity keeps its previous value;
    // the WeakReference lets the view model point at the activity without keeping it from being
    // garbage collected.
    context.getActivity()?.let { activity ->
      model.weakActivity = WeakReference(activity)
    }
    true
  }

  // Every new value emitted by the state flow triggers recomposition of the stateless overload
  // below.
  val state by model.state.collectAsState()

  BoosterScreen(
    modifier = modifier,
    state = state,
    onEvent = model::handleEvent
  )
}

/**
 * Stateless overload that only reads state and emits events, so it can be driven by the view model
 * or by the preview; with a null onEvent, menu clicks do nothing.
 */
@Composable
fun BoosterScreen(
  modifier: Modifier = Modifier,
  state: BoosterScreenState,
  onEvent: ((BoosterScreenEvent) -> Unit)? = null,
) {
  // The drawer starts closed, and its state survives recompositions.
  val drawerState = rememberDrawerState(DrawerValue.Closed)
  // open() and close() on the drawer state are suspend functions, so they need this
  // composition-bound scope to run from click callbacks.
  val scope = rememberCoroutineScope()
  // Drawer gestures are only enabled while the drawer is open
  val isOpen = drawerState.isClosed == false
  // The area outside the open drawer is dimmed with black at 70 percent opacity.
  val scrimColor = Color.Black.copy(alpha = 0.7f)

  ModalNavigationDrawer(
    drawerContent = {
      val primaryGradient = remember {
        // The gradient is remembered so the brush is built once rather than on each recomposition
        // of the drawer.
        Brush.verticalGradient(listOf(
          Color(0xFF353A40),
          Color(0xFF16171B),
        ))
      }

      Box(
        modifier = Modifier
          .fillMaxWidth(0.8f)
          .fillMaxHeight()
          .background(brush = primaryGradient)
          .statusBarsPadding()
          .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
      ) {
        // Top-aligned menu column with 30dp horizontal padding; the legal links and corner text
        // below are separate children of the same Box and are drawn over it at the bottom.
        Column(
          modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 30.dp),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start,
        ) {
          Spacer(40.dp)
          Text(
            text = "Sound",
            fontSize = 28.sp,
            fontWeight = FontWeight.Light,
            color = Color.White,
          )
          // advancedShadow draws a blurred blue glow at 0.4 alpha behind the title text, with its
          // corners rounded by 30dp and a 10dp spread on each axis.
          Text(
            text = "Booster",
            modifier = Modifier.advancedShadow(
              cornersRadius = 30.dp,
              shadowBlurRadius = 100.dp,
              color = Color(0xFF41BBFF),
              alpha = 0.4f,
              spreadX = 10.dp,
              spreadY = 10.dp),
            fontSize = 40.sp,
            fontWeight = FontWeight.SemiBold,
            color = Color.White,
          )
          Spacer(40.dp)
          // Each menu entry is a 50dp tall full-width Box that stacks a background button image
          // under a row holding an icon and a label; the click handler sits on the whole Box, so a
          // tap anywhere on the button counts.
          Box(
            Modifier
              .fillMaxWidth()
              .height(50.dp)
              .clickable {
                onEvent?.invoke(BoosterScreenEvent.SideMenuRatePressed)
              },
            contentAlignment = Alignment.TopStart
          ) {
            // Two shadows with opposite offsets are applied: a dark one shifted +6dp right and
            // down, and a lighter one at 0.7 alpha shifted 6dp left and up. FillBounds stretches
            // the image to the 50dp box.
            Image(
              painter = painterResource(id = R.drawable.theme1_rect_button),
              contentDescription = null,
              modifier = Modifier
                .fillMaxSize()
                .advancedShadow(
                  cornersRadius = 20.dp,
                  shadowBlurRadius = 1000.dp,
                  color = Color(0xFF1F2427),
                  offsetY = 6.dp,
                  offsetX = 6.dp,
                )
                .advancedShadow(
                  color = Color(0xFF485057),
                  alpha = 0.7f,
                  cornersRadius = 20.dp,
                  shadowBlurRadius = 1000.dp,
                  offsetX = (-6).dp,
                  offsetY = (-6).dp
                ),
              contentScale = ContentScale.FillBounds
            )
            Row(
              Modifier
                .fillMaxSize(),
              horizontalArrangement = Arrangement.Start,
              verticalAlignment = Alignment.CenterVertically
            ) {
              // Content inset: 18dp from the left edge, then the icon, a 14dp gap, and the label,
              // all centred vertically in the 50dp height.
              Spacer(18.dp)
              Image(
                painter = painterResource(id = R.drawable.ic_star),
                contentDescription = null
              )
              Spacer(14.dp)
              Text(
                text = stringResource(id = R.string.rate),
                fontSize = 16.sp,
                fontWeight = FontWeight.Light,
                color = Color.White
              )
            }
          }
          Spacer(20.dp)
          // Share entry, with the same layout and shadows as the rate entry; only the icon, string
          // and event differ.
          Box(
            Modifier
              .fillMaxWidth()
              .height(50.dp)
              .clickable {
                onEvent?.invoke(BoosterScreenEvent.SideMenuSharePressed)
              },
            contentAlignment = Alignment.TopStart
          ) {
            Image(
              painter = painterResource(id = R.drawable.theme1_rect_button),
              contentDescription = null,
              modifier = Modifier
                .fillMaxSize()
                .advancedShadow(
                  cornersRadius = 20.dp,
                  shadowBlurRadius = 1000.dp,
                  color = Color(0xFF1F2427),
                  offsetY = 6.dp,
                  offsetX = 6.dp,
                )
                .advancedShadow(
                  color = Color(0xFF485057),
                  alpha = 0.7f,
                  cornersRadius = 20.dp,
                  shadowBlurRadius = 1000.dp,
                  offsetX = (-6).dp,
                  offsetY = (-6).dp
                ),
              contentScale = ContentScale.FillBounds
            )
            Row(
              Modifier
                .fillMaxSize(),
              horizontalArrangement = Arrangement.Start,
              verticalAlignment = Alignment.CenterVertically
            ) {
              Spacer(18.dp)
              Image(
                painter = painterResource(id = R.drawable.ic_share),
                contentDescription = null
              )
              Spacer(14.dp)
              Text(
                text = stringResource(id = R.string.share),
                fontSize = 16.sp,
                fontWeight = FontWeight.Light,
                color = Color.White
              )
            }
          }
          Spacer(20.dp)
          // Quit entry, built the same way as the other two; only the icon, string and event
          // differ.
          Box(
            Modifier
              .fillMaxWidth()
              .height(50.dp)
              .clickable {
                onEvent?.invoke(BoosterScreenEvent.SideMenuQuitPressed)
              },
            contentAlignment = Alignment.TopStart
          ) {
            Image(
              painter = painterResource(id = R.drawable.theme1_rect_button),
              contentDescription = null,
              modifier = Modifier
                .fillMaxSize()
                .advancedShadow(
                  cornersRadius = 20.dp,
                  shadowBlurRadius = 1000.dp,
                  color = Color(0xFF1F2427),
                  offsetY = 6.dp,
                  offsetX = 6.dp,
                )
                .advancedShadow(
                  color = Color(0xFF485057),
                  alpha = 0.7f,
                  cornersRadius = 20.dp,
                  shadowBlurRadius = 1000.dp,
                  offsetX = (-6).dp,
                  offsetY = (-6).dp
                ),
              contentScale = ContentScale.FillBounds
            )
            Row(
              Modifier
                .fillMaxSize(),
              horizontalArrangement = Arrangement.Start,
              verticalAlignment = Alignment.CenterVertically
            ) {
              Spacer(18.dp)
              Image(
                painter = painterResource(id = R.drawable.ic_power),
                contentDescription = null
              )
              Spacer(14.dp)
              Text(
                text = stringResource(id = R.string.stop_and_quit),
                fontSize = 16.sp,
                fontWeight = FontWeight.Light,
                color = Color.White
              )
            }
          }
        }

        // Pinned to the bottom-start corner of the drawer Box with 20dp padding, so it stays at
        // the bottom whatever the height of the menu column.
        Column(
          modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(20.dp),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start,
        ) {
          Text(text = stringResource(id = R.string.privacy_policy),
            modifier = Modifier.clickable {
              onEvent?.invoke(BoosterScreenEvent.ClickPrivacy)
            },
            fontWeight = FontWeight.Light,
            fontSize = 13.sp,
            color = Color.White,
            style = TextStyle(
              textDecoration = TextDecoration.Underline,
            )
          )
          Spacer(12.dp)
          Text(text = stringResource(id = R.string.user_agreement),
            modifier = Modifier.clickable {
              onEvent?.invoke(BoosterScreenEvent.ClickTerms)
            },
            fontWeight = FontWeight.Light,
            fontSize = 13.sp,
            color = Color.White,
            style = TextStyle(
              textDecoration = TextDecoration.Underline,
            )
          )
        }

        // Fixed text pinned to the bottom-end corner with the same 20dp padding as the links
        // opposite it.
        Text(text = "1.2.5",
          modifier = Modifier
            .align(Alignment.BottomEnd)
            .padding(20.dp),
          fontWeight = FontWeight.Light,
          fontSize = 16.sp,
          color = Color.White)
      }

    },
    drawerState = drawerState,
    gesturesEnabled = isOpen,
    scrimColor = scrimColor,
  ) {
    // Main screen content under the drawer; the theme is taken from state, so a change in
    // state.theme swaps the rendering.
    BoosterScreenTheme(
      modifier = modifier,
      state = state,
      theme = state.theme,
      eventHandler = {
        if (it is BoosterScreenEvent.SideMenuOpenPressed) {
          // The drawer toggle runs in a coroutine, and the event is still forwarded to onEvent
          // below, so the view model also receives SideMenuOpenPressed.
          scope.launch {
            // Since drag gestures are off while the drawer is closed, this toggle is the only path
            // in this code that opens it. For example, a press while closed calls open(), and a
            // second press calls close().
            if (drawerState.isClosed) drawerState.open() else drawerState.close()
          }
        }
        onEvent?.invoke(it)
      }
    )
  }
}

/**
 * Preview with a default BoosterScreenState and no event handler; the drawer toggle still works
 * because it does not depend on onEvent.
 */
@Preview
@Composable
private fun Preview() {
  BoosterScreen(
    modifier = Modifier,
    state = BoosterScreenState(),
  )
}
