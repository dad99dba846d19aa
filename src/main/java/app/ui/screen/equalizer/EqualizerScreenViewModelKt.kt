package app.ui.screen.equalizer
