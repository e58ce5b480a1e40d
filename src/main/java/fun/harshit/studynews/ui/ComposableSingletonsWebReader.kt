package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import u.q0_2

/**
 * Empty content: composing it emits nothing.
 */
internal val webReaderLambda1: @Composable q0_2.() -> Unit = {}
