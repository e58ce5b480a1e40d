/*
 * Two shimmer placeholders for a column that differ only in their row count.
 */
package `fun`.harshit.studynews.ui

import app.ui.DsComponents.ShimmerPlaceholder
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope

/**
 * Three-row placeholder; storiesShimmer is the five-row variant.
 */
internal val matchesShimmer: @Composable ColumnScope.() -> Unit = {
    ShimmerPlaceholder(lineCount = 3)
}

/**
 * Takes no modifier, so it adds no spacing.
 */
internal val storiesShimmer: @Composable ColumnScope.() -> Unit = {
    ShimmerPlaceholder(lineCount = 5)
}
