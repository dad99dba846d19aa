package shared.viewsUi

// Function forms of dpToPx; a file of their own keeps them apart from the properties' getters.
fun getDpToPx(dp: Int): Int = dp.dpToPx

fun getDpToPx(dp: Float): Float = dp.dpToPx
