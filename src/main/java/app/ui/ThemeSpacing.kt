/*
 * Exposes the theme's five spacing steps and page padding as Dp values. Each getter calls
 * ThemeAccess.current() on every read, so values follow the active theme and nothing is cached.
 * The other names and functions forward to those five steps.
 */
package app.ui

import androidx.compose.ui.unit.Dp

object ThemeSpacing {
    const val baseUnit: Float = 2f

    val spacingLg: Dp get() = ThemeAccess.current().spacing.lg

    val spacingMd: Dp get() = ThemeAccess.current().spacing.md

    val spacingSm: Dp get() = ThemeAccess.current().spacing.sm

    val spacingXl: Dp get() = ThemeAccess.current().spacing.xl

    val spacingXs: Dp get() = ThemeAccess.current().spacing.xs

    // The same steps under the other names the screens use, as values and as calls.
    val spacingBase: Dp get() = spacingMd
    /**
     * Unlike the other aliases, this comes from the theme's sizes, not its spacing scale.
     */
    val screenPadding: Dp get() = ThemeAccess.current().sizes.page
    val sectionGap: Dp get() = spacingLg
    val itemGap: Dp get() = spacingSm
    val xs: Dp get() = spacingXs
    val sm: Dp get() = spacingSm
    val md: Dp get() = spacingMd
    val lg: Dp get() = spacingLg
    val xl: Dp get() = spacingXl
    val small: Dp get() = spacingSm
    val medium: Dp get() = spacingMd
    val large: Dp get() = spacingLg
    val s: Dp get() = spacingSm
    val m: Dp get() = spacingMd
    /**
     * Each function returns its same-named property and reads the theme at call time.
     */
    fun xs() = xs
    fun sm() = sm
    fun md() = md
    fun lg() = lg
    fun spacingSm() = spacingSm
    fun spacingMd() = spacingMd
    fun spacingLg() = spacingLg
    fun itemGap() = itemGap
}
