/*
 * Gives the app one set of icon names, each a getter that returns a Material rounded icon on every
 * access, so changing a mapping here changes every screen that uses that name. Two entries come
 * from the auto-mirrored set and the rest from the plain rounded set.
 */
package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Circle
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.DoneAll
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material.icons.rounded.SwapHoriz
import androidx.compose.ui.graphics.vector.ImageVector

/** The app's icon set. */
object DsIcons {
    val Check: ImageVector get() = Icons.Rounded.Check
    val Search: ImageVector get() = Icons.Rounded.Search
    val Close: ImageVector get() = Icons.Rounded.Close
    /**
     * From the auto-mirrored set, so the arrow points the other way in right-to-left layouts;
     * ChevronRight below works the same way.
     */
    val Back: ImageVector get() = Icons.AutoMirrored.Rounded.ArrowBack
    val ChevronRight: ImageVector get() = Icons.AutoMirrored.Rounded.KeyboardArrowRight
    val More: ImageVector get() = Icons.Rounded.MoreVert
    val Bookmark: ImageVector get() = Icons.Rounded.Bookmark
    val Share: ImageVector get() = Icons.Rounded.Share
    val Read: ImageVector get() = Icons.Rounded.DoneAll
    val Flip: ImageVector get() = Icons.Rounded.SwapHoriz
    val Fallback: ImageVector get() = Icons.Rounded.Circle
    val bell: ImageVector get() = Icons.Rounded.Notifications
    val refresh: ImageVector get() = Icons.Rounded.Refresh
    /**
     * Returns the same icon as Close, but the two are separate getters, so changing one leaves the
     * other as it is.
     */
    val clear: ImageVector get() = Icons.Rounded.Close
}
