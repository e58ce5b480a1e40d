package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import designkit.ButtonGroup

@Composable
internal fun ReadButton(onRead: (String) -> Unit, n: MutableState<ScreenState>, loading: MutableState<Boolean>) {
    // Passes onRead and both states straight through to ReadButtonContent.
    ButtonGroup {
        ReadButtonContent(onRead, n, loading)
    }
}
