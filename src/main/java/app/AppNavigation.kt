/*
 * Singleton route dispatcher: to() hands a route to the one registered onRoute handler and then
 * records it as lastRoute, and back() sends BACK the same way. Registering again replaces the
 * handler, and routes sent before any registration are only recorded.
 */
package app

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppNavigation @Inject constructor() {

    companion object {
        val BACK = "-1"
    }

    var lastRoute: String? = null
        private set

    var onRoute: ((route: String) -> Unit)? = null

    fun to(route: String) {
        onRoute?.invoke(route)
        lastRoute = route
    }

    fun back() = to(BACK)

    fun toPermission() = to("permission")
    fun toEqualizer() = to("equalizer")
    fun toPresets() = to("presets")
    fun toSavePreset() = to("savePreset")
    fun toSelectTheme() = to("selectTheme")

    fun onRoute(onRoute: (route: String) -> Unit) {
        this.onRoute = onRoute
    }
}
