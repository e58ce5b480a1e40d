package `fun`.harshit.studynews.ui

import android.view.View

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.snapshotFlow

import kotlinx.coroutines.flow.distinctUntilChanged

// Fires haptic each time the pull crosses into the fully pulled state.
@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun HapticOnPullFully(
    state: PullToRefreshState,
    view: View,
) {
    // Only changes pass through, so a pull held past the threshold ticks once per crossing, not on
    // every frame.
    snapshotFlow { isPulledFully(state) }
        .distinctUntilChanged()
        .collect(PullThresholdHaptic(view))
}
