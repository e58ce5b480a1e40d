/*
 * Builds five stroke-only outline icons from SVG path strings. Each property is created lazily on
 * first read and reused after that. All of them go through the private icon helper, which parses
 * the path data and draws it with a 2-unit black stroke that has round caps and joins.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp

/**
 * Local stroke vector icons for the news feature.
 */
object NewsIcons {

    /**
     * The second subpath arcs to a point 0.01 away, so it draws an almost closed circle of radius
     * 2.5 as the pin's centre dot.
     */
    val Pin: ImageVector by lazy { icon("NewsPin",
        "M12 21s-7-6.2-7-11a7 7 0 0 1 14 0c0 4.8-7 11-7 11z M12 12a2.5 2.5 0 1 0 0.01 0z") }
    val Link: ImageVector by lazy { icon("NewsLink",
        "M10 14a4 4 0 0 0 5.7 0l3-3a4 4 0 0 0-5.7-5.7l-1 1 M14 10a4 4 0 0 0-5.7 0l-3 3a4 4 0 0 0 5.7 5.7l1-1") }
    val Layers: ImageVector by lazy { icon("NewsLayers",
        "M12 3l9 5-9 5-9-5z M3 13l9 5 9-5") }
    val Open: ImageVector by lazy { icon("NewsOpen",
        "M14 4h6v6 M20 4l-9 9 M18 14v5a1 1 0 0 1-1 1H5a1 1 0 0 1-1-1V7a1 1 0 0 1 1-1h5") }
    val Hide: ImageVector by lazy { icon("NewsHide",
        "M3 3l18 18 M10.6 6.1A9.8 9.8 0 0 1 12 6c5 0 8.5 4 9.5 6a14 14 0 0 1-2.6 3.3 M6.5 7.5A14 14 0 0 0 2.5 12c1 2 4.5 6 9.5 6 1.3 0 2.5-.3 3.5-.8") }

    /**
     * The 24-unit viewport matches the 24dp size, so one path unit maps to one dp; no fill is set,
     * so only strokes render.
     */
    private fun icon(name: String, path: String): ImageVector =
        ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).addPath(
            pathData = addPathNodes(path),
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 2f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ).build()
}
