/*
 * Measures a row of chips by reading each child's widest intrinsic width, choosing one of four
 * arrangements, measuring children in equal cells or at natural width, grouping their indices into
 * rows and handing those rows to FlowRowPlacer. It writes multiRowState only when the value
 * changes, and it marks Grid and Share as multi-row. When the width is unbounded, the available
 * width equals the row's own needs, so the overflow branch is never taken.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

/** How a chip row lays out its children; the order matters, see the column count below. */
enum class FlowLayoutType { OneLine, Share, Grid, Wrap }

class ChipRowMeasurePolicy(val spacing: Dp, val multiRowState: MutableState<Boolean>) : MeasurePolicy {

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val spacingPx = spacing.roundToPx()
        val hasBoundedWidth = constraints.hasBoundedWidth
        val widths = measurables.map { it.maxIntrinsicWidth(Int.MAX_VALUE) }
        val availableWidth: Int
        if (hasBoundedWidth) {
            availableWidth = constraints.maxWidth
        } else {
            val totalWidth = widths.sum()
            var gapCount = widths.size - 1
            if (gapCount < 0) {
                gapCount = 0
            }
            availableWidth = totalWidth + (gapCount * spacingPx)
        }
        // Choose the arrangement from the preferred widths and the available width
        val flowLayoutType: FlowLayoutType
        // Overflow example: widths 100, 110 and 120 with spacing 8 need 346 px, which exceeds 300.
        // They are uniform because 400 ≥ 360, and the span is 308 / 128 = 2, so the result is
        // Grid.
        if (widths.isNotEmpty() && widths.sum() + ((widths.size - 1) * spacingPx) > availableWidth) {
            flowLayoutType = if (isUniformWidth(widths) && computeSpanCount(widths, availableWidth, spacingPx) >= 2) FlowLayoutType.Grid else FlowLayoutType.Wrap
        } else if (widths.size >= 2 && widths.size < 4 && isUniformWidth(widths)) {
            val count = widths.size
            var shareWidth: Int
            if (count <= 0) {
                shareWidth = availableWidth
            } else {
                shareWidth = (availableWidth - ((count - 1) * spacingPx)) / count
                if (shareWidth < 0) {
                    shareWidth = 0
                }
            }
            val firstWidth = widths.firstOrNull()
            flowLayoutType = if (shareWidth >= (firstWidth ?: 0)) FlowLayoutType.Share else FlowLayoutType.OneLine
        } else {
            flowLayoutType = FlowLayoutType.OneLine
        }
        val multiRow = flowLayoutType == FlowLayoutType.Grid || flowLayoutType == FlowLayoutType.Share
        if (multiRow != multiRowState.value) {
            multiRowState.value = multiRow
        }
        val ordinal = flowLayoutType.ordinal
        // Columns follow the enum order. Share (1) gets one column per child, Grid (2) gets the
        // span count, and OneLine and Wrap get 0, which means natural widths. Reordering
        // FlowLayoutType changes this result.
        val columns = if (ordinal != 1) (if (ordinal != 2) 0 else computeSpanCount(widths, availableWidth, spacingPx)) else measurables.size
        var cellWidth: Int
        if (columns > 0) {
            // Example: 300 px, 2 columns and spacing 8 give cells of 146.
            cellWidth = (availableWidth - ((columns - 1) * spacingPx)) / columns
            if (cellWidth < 0) {
                cellWidth = 0
            }
        } else {
            cellWidth = 0
        }
        // Each cell child gets an exact cell width and any height; other children may be as wide
        // as the bounded maximum, or unlimited.
        val placeables = ArrayList<Placeable>(measurables.map { measurable ->
            if (columns > 0) measurable.measure(Constraints(cellWidth, cellWidth, 0))
            else measurable.measure(Constraints(0, if (hasBoundedWidth) constraints.maxWidth else Constraints.Infinity, 0))
        })
        val rows = ArrayList<List<Int>>()
        if (columns > 0) {
            // Consecutive indices are grouped by column count, so the last row can be shorter.
            rows.addAll((0 until placeables.size).chunked(columns))
        } else {
            var currentRow = ArrayList<Int>()
            var rowWidth = 0
            placeables.forEachIndexed { itemIndex, placeable ->
                var itemWidth = if (currentRow.isEmpty()) placeable.width else placeable.width + spacingPx
                // Only Wrap starts a new row; OneLine keeps every chip in one row even when it
                // overflows.
                if (currentRow.isNotEmpty() && flowLayoutType == FlowLayoutType.Wrap && rowWidth + itemWidth > availableWidth) {
                    rows.add(currentRow)
                    currentRow = ArrayList()
                    rowWidth = 0
                    // The first item of a new row carries no leading spacing.
                    itemWidth = placeable.width
                }
                currentRow.add(itemIndex)
                rowWidth += itemWidth
            }
            if (currentRow.isNotEmpty()) {
                rows.add(currentRow)
            }
        }
        // A row's height is its tallest item, and an empty row would throw here.
        val rowHeights = ArrayList(rows.map { row -> row.maxOf { placeables[it].height } })
        val totalHeight = rowHeights.sum()
        // A row's width is its item widths plus spacing between them. The widest row sets the
        // content width. With no rows the content width is 0.
        val contentWidth = rows.maxOfOrNull { row -> row.sumOf { placeables[it].width } + (row.size - 1) * spacingPx } ?: 0
        // A bounded row reports the full maximum width, whatever the width of its content.
        return layout(if (hasBoundedWidth) constraints.maxWidth else contentWidth, totalHeight, emptyMap(), FlowRowPlacer(rows, rowHeights, placeables, spacingPx))
    }
}
