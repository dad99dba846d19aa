package app.ui.rate

import android.content.Context

/**
 * The base layout, rate3, as it is.
 */
class Rate3(context: Context) : Rate2Base(context)
