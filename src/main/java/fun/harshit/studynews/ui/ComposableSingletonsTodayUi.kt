package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import app.ui.DsComponents.ShimmerPlaceholder as ShimmerPlaceholders
import androidx.compose.foundation.layout.ColumnScope

/**
 * Three-row placeholder; todayLambda2 is the five-row variant.
 */
internal val todayLambda1: @Composable ColumnScope.() -> Unit = {
    ShimmerPlaceholders(lineCount = 3)
}

internal val todayLambda2: @Composable ColumnScope.() -> Unit = {
    ShimmerPlaceholders(lineCount = 5)
}
