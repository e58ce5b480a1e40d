package `fun`.harshit.studynews.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import design.ShimmerPlaceholders
import app.ui.ThemeSpacing
import v.c_2

/**
 * Five placeholders with a large gap above them.
 */
internal val newsLambda1: @Composable c_2.() -> Unit = {
    ShimmerPlaceholders(count = 5, modifier = Modifier.padding(top = ThemeSpacing.spacingLg))
}

/**
 * A shorter two-row placeholder variant.
 */
internal val newsLambda2: @Composable c_2.() -> Unit = {
    ShimmerPlaceholders(count = 2)
}
