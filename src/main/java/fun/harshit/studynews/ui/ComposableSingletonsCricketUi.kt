package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import design.DsButtonGroup
import design.ShimmerPlaceholders
import design.ThemeAccess
import app.ui.ThemeSpacing
import u.B_2
import v.c_2

/**
 * Four placeholders; cricketLambda2 passes this as its button group content.
 */
internal val cricketLambda1: @Composable B_2.() -> Unit = {
    ShimmerPlaceholders(count = 4)
}

internal val cricketLambda2: @Composable c_2.() -> Unit = {
    DsButtonGroup(content = cricketLambda1)
}

/**
 * Static note. Padding is horizontal only, so vertical spacing is left to the parent.
 */
internal val cricketLambda3: @Composable c_2.() -> Unit = {
    Text(
        text = "Scores are collected by your server, so the phone does no scraping. Alerts check only while a followed match is live or about to start.",
        style = ThemeAccess.theme.typography.bodyTextStyle,
        color = ThemeAccess.theme.textColor,
        modifier = Modifier.padding(horizontal = ThemeSpacing.spacingXs),
    )
}
