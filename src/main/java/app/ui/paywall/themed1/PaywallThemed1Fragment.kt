/*
 * Supplies the paywall base class with a view model and a view factory. The factory builds a
 * Compose view that reads the view model's state and data, picks a theme number, and draws the
 * themed screen. User events from the screen go back to the view model's handleEvent.
 */
package app.ui.paywall.themed1

import android.content.Context
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import shared.onboardPaywall.ui.paywall.base.PaywallFragmentBase
import shared.onboardPaywall.ui.paywall.base.PaywallViewModelBase

class PaywallThemed1Fragment : PaywallFragmentBase() {
    /**
     * The view model is created lazily on first access and is scoped to this fragment.
     */
    override val viewModel: PaywallViewModelBase by viewModels()
    override val content: (Context) -> View = { context ->
        ComposeView(context).apply {
            setContent {
                // Reading the state and data values subscribes this block, so each new emission
                // recomposes the screen.
                val state = viewModel.state.collectAsState().value
                val data = viewModel.data.collectAsState().value
                // Theme comes from the "other" bundle; 1 when there is no bundle
                val theme = remember(state.other) {
                    state.other?.getInt("theme") ?: 1
                }
                PaywallThemed1Screen(
                    state = state,
                    data = data,
                    eventHandler = viewModel::handleEvent,
                    theme = theme,
                )
            }
        }
    }
}
