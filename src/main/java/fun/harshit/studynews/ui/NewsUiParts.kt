/*
 * Provides two loading placeholders for lazy news lists that differ only in line count and top
 * padding.
 */
package `fun`.harshit.studynews.ui

import app.ui.DsComponents.ShimmerPlaceholder
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.lazy.LazyItemScope
import app.ui.ThemeSpacing

/**
 * Five lines with large top padding.
 */
internal val storyListShimmer: @Composable LazyItemScope.() -> Unit = {
    ShimmerPlaceholder(lineCount = 5, modifier = Modifier.padding(top = ThemeSpacing.spacingLg))
}

/**
 * Two lines and no padding.
 */
internal val pagingShimmer: @Composable LazyItemScope.() -> Unit = {
    ShimmerPlaceholder(lineCount = 2)
}
