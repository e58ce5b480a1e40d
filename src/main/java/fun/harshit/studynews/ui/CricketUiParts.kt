/*
 * Defines lazy-item lambdas for a cricket match list. One is a loading state that nests the
 * four-line placeholder inside a button group. The other is a fixed note on where scores come
 * from.
 */
package `fun`.harshit.studynews.ui

import app.ui.DsComponents.ShimmerPlaceholder
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.DsButtonGroup
import app.ui.ThemeAccess
import app.ui.ThemeSpacing
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope

/**
 * Four placeholders; matchListShimmer passes this as its button group content.
 */
internal val matchListShimmerRows: @Composable ColumnScope.() -> Unit = {
    ShimmerPlaceholder(lineCount = 4)
}

/**
 * The ColumnScope receiver of matchListShimmerRows is what lets it fill DsButtonGroup's content
 * slot here.
 */
internal val matchListShimmer: @Composable LazyItemScope.() -> Unit = {
    DsButtonGroup(content = matchListShimmerRows)
}

/**
 * The text is static and styled from the theme body style and text color, inset by the extra-small
 * spacing token.
 */
internal val scoresNote: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "Scores are collected by your server, so the phone does no scraping. Alerts check only while a followed match is live or about to start.",
        style = ThemeAccess.theme.typography.bodyTextStyle,
        color = ThemeAccess.theme.textColor,
        modifier = Modifier.padding(horizontal = ThemeSpacing.spacingXs),
    )
}
