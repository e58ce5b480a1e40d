package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import app.ui.DsComponents.ShimmerPlaceholder as ShimmerPlaceholders
import androidx.compose.foundation.layout.ColumnScope

/**
 * Three-row placeholder; storiesShimmer is the five-row variant.
 */
internal val matchesShimmer: @Composable ColumnScope.() -> Unit = {
    ShimmerPlaceholders(lineCount = 3)
}

internal val storiesShimmer: @Composable ColumnScope.() -> Unit = {
    ShimmerPlaceholders(lineCount = 5)
}
