package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import design.LabelIcon
import design.ShimmerPlaceholders
import design.ThemeAccess
import design.icon
import v.c_2

/**
 * Six placeholder rows shown in place of the article content.
 */
internal val articleLambda1: @Composable c_2.() -> Unit = {
    ShimmerPlaceholders(count = 6)
}

/**
 * The tint reads the current theme's text colour during composition.
 */
internal val articleLambda2: @Composable () -> Unit = {
    LabelIcon(
        icon(),
        null,
        tint = ThemeAccess.theme.textColor,
    )
}
