package app.ui.screen.savePreset
