package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import design.ShimmerPlaceholders
import u.B_2

/**
 * Three-row placeholder; todayLambda2 is the five-row variant.
 */
internal val todayLambda1: @Composable B_2.() -> Unit = {
    ShimmerPlaceholders(count = 3)
}

internal val todayLambda2: @Composable B_2.() -> Unit = {
    ShimmerPlaceholders(count = 5)
}
