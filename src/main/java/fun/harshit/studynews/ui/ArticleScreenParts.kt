/*
 * Holds ready-made composable lambdas for the article screen: a loading placeholder shaped for
 * lazy-list items and a key-points label icon.
 */
package `fun`.harshit.studynews.ui

import app.ui.DsComponents.ShimmerPlaceholder
import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.List
import app.ui.IconPainter as LabelIcon
import app.ui.ThemeAccess

/**
 * The LazyItemScope receiver lets this be passed directly as lazy item content.
 */
internal val articleBodyShimmer: @Composable LazyItemScope.() -> Unit = {
    ShimmerPlaceholder(lineCount = 6)
}

/**
 * Passes null for the content description and takes its tint from the theme text color.
 */
internal val keyPointsIcon: @Composable () -> Unit = {
    LabelIcon(
        Icons.AutoMirrored.Rounded.List,
        null,
        tint = ThemeAccess.theme.textColor,
    )
}
