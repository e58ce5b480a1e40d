/*
 * Shows the current item's image at 16:9 and, on tap, copies that image value into zoomState.
 * Callers must only use it when the item's image is not null, since it is unwrapped with !!.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.studynews.data.NewsItem

@Composable
internal fun ZoomImagePicture(
    nState: MutableState<NewsItem>,
    zoomState: MutableState<String?>,
) {
    NewsImage(
        nState.value.image!!,
        aspect = 16f / 9f,
        description = "Story picture. Tap to zoom.",
        onClick = remember(nState) { { zoomState.value = nState.value.image } },
    )
}
