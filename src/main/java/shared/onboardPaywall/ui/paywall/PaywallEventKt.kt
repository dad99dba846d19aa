package shared.onboardPaywall.ui.paywall
