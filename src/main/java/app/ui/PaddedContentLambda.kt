/*
 * Wraps the caller's content in a full-size Box and lays the snackbar host over it. The host sits
 * at bottom centre, lifted above the navigation bar and then by the given padding.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** Fills the given modifier with the content and places the snackbar host at the bottom. */
class PaddedContentLambda(
    private val modifier: Modifier,
    private val content: @Composable () -> Unit,
    private val snackbarState: SnackbarHostState,
    private val padding: Dp
) {
    @Composable
    operator fun invoke() {
        Box(modifier.fillMaxSize()) {
            // Content is emitted first, so the host, emitted later in the same Box, is drawn on
            // top of it.
            content()
            AppSnackbarHost(
                snackbarState,
                Modifier.align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(bottom = padding)
            )
        }
    }
}
