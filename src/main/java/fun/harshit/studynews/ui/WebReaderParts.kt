/*
 * An empty RowScope content lambda for slots that need none.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope

internal val emptyRowContent: @Composable RowScope.() -> Unit = {}
