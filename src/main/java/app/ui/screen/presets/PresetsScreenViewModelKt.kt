package app.ui.screen.presets
