/*
 * Animates the list to the item at index clusterAt; because it suspends, it must run inside a
 * coroutine.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToClusterEffect(state: LazyListState, clusterAt: Int) {
    state.animateScrollToItem(clusterAt)
}
