package shared.utils

import android.content.Context

// The receiver forms of privacy and terms; a file of their own keeps their JVM names apart.
fun Context.privacy() = privacy(this)

fun Context.terms() = terms(this)
