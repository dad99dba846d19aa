/*
 * Outlines only a band of the bounds: a rectangle spanning the fractions cutFrom to cutTo of the
 * width, or of the height when vert is true, at full size on the other axis.
 */
package shared.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class CutShape(
    var cutFrom: Float,
    var cutTo: Float,
    var vert: Boolean = false
) : Shape {

    private var path: Path = Path()

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        path.rewind()

        // For example, width 200 with cutFrom 0.25 and cutTo 0.75 gives a rect 100 wide, offset to
        // x 50.
        val rect =
            if (vert) Size(size.width, size.height * (cutTo - cutFrom))
            else Size(size.width * (cutTo - cutFrom), size.height)

        val offset =
            if (vert) Offset(0f, size.height * cutFrom)
            else Offset(size.width * cutFrom, 0f)

        path = Path().apply {
            addRect(Rect(offset, rect))
        }

        return Outline.Generic(path = path)
    }
}
