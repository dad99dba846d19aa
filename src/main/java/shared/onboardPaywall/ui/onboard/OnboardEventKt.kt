/*
 * Gives a short name to callbacks that take one OnboardEvent and return nothing.
 */
@file:JvmName("OnboardEventKt")

package shared.onboardPaywall.ui.onboard

typealias OnEvent = (OnboardEvent) -> Unit
