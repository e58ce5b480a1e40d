package app.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Named icon registry. Maps icon names to Phosphor icon defs.
 */
object PhosphorIcons {
    /**
     * A null value marks a known name with no icon. getIcon returns null for it just as for an
     * absent name.
     */
    val ICONS: Map<String, IconDef?> = mapOf(
        // Navigation & actions
        "Search" to IconDef("magnifying-glass"),
        "Settings" to IconDef("gear"),
        "Refresh" to IconDef("arrow-clockwise"),
        "More" to IconDef("dots-three"),
        "Menu" to IconDef("list"),
        "Add" to IconDef("plus"),
        "Close" to IconDef("x"),
        "Back" to IconDef("caret-left", IconModifier.Mirrored),
        "Check" to IconDef("check"),
        "Edit" to IconDef("pencil-simple"),
        "Delete" to IconDef("trash"),
        "Share" to IconDef("share-network"),
        "Send" to IconDef("paper-plane-tilt", IconModifier.Mirrored),
        "Lock" to IconDef("lock"),
        "Bell" to IconDef("bell"),
        "Info" to IconDef("info"),
        "Warning" to IconDef("warning-circle"),
        "Person" to IconDef("user"),
        "Star" to IconDef("star", IconModifier.Fill),
        "Calendar" to IconDef("calendar-blank"),
        "ChevronDown" to IconDef("caret-down"),
        "ChevronUp" to IconDef("caret-down", IconModifier.Rotated180),
        "ChevronRight" to IconDef("caret-right", IconModifier.Mirrored),
        "ChevronLeft" to IconDef("caret-left", IconModifier.Mirrored),
        "Home" to IconDef("house", IconModifier.Fill),
        "HomeOutline" to IconDef("house"),
        "Book" to IconDef("book-open", IconModifier.Fill),
        "BookOutline" to IconDef("book-open"),
        "Chart" to IconDef("chart-line-up", IconModifier.Fill),
        "ChartOutline" to IconDef("chart-line-up"),
        "Mic" to IconDef("microphone", IconModifier.Fill),
        "Clock" to IconDef("clock"),
        "Remove" to IconDef("minus"),
        "Snooze" to IconDef("clock"),
        "Bookmark" to IconDef("bookmark-simple"),
        // No Phosphor icon for these names
        "Play" to null,
        "Paw" to null,
        "PawOutline" to null,
        "Dish" to null,
        "DishOutline" to null,
        "Toolbox" to null,
        "ToolboxOutline" to null,
        "Sparkle" to null,
        "SparkleOutline" to null,
        "Expand" to null,
        // Media playback
        "SkipNext" to null,
        "SkipPrevious" to null,
        "PlayPause" to null,
        "VolumeUp" to null,
        "VolumeDown" to null,
        "VolumeMute" to null,
        "Pause" to null,
        "Headphones" to null,
        "HeadphonesOutline" to null,
        "Download" to null,
        "Rewind" to null,
        "Forward" to null,
    )

    operator fun get(name: String): ImageVector? = getIcon(name)

    /** The close and caret icons of the set, or the app's own when the set has none. */
    val Clear: ImageVector get() = getIcon("Close") ?: DsIcons.Close
    val CaretRight: ImageVector get() = getIcon("ChevronRight") ?: DsIcons.ChevronRight

    fun getIcon(name: String): ImageVector? {
        // Any other icon style always gets null, whatever the name.
        if (ThemeAccess.current().theme.iconStyle != "phosphor") return null
        val def = ICONS[name] ?: return null
        // Null while iconSets has no entry for def.name.
        val weightMap = PhosphorFonts.iconSets.value[def.name] ?: return null
        // Keyed on declaration order: ordinal 0 gives regular, 1 filled, 2 rotated, 3 mirrored.
        // Reordering IconModifier swaps the variants returned, and an ordinal of 4 or more throws
        // NoWhenBranchMatchedException.
        return when (def.modifier.ordinal) {
            0 -> weightMap.regular.value
            1 -> weightMap.filled.value
            2 -> weightMap.rotated.value
            3 -> weightMap.mirrored.value
            else -> throw NoWhenBranchMatchedException()
        }
    }
}

/** One icon of the set: its name there and the variant to use. */
class IconDef(val name: String, val modifier: IconModifier = IconModifier.Regular)

/** Icon variants; getIcon picks by ordinal, so the order is fixed. */
enum class IconModifier { Regular, Fill, Rotated180, Mirrored }

/** The variants of one icon, each built on first use. */
class IconVariants(
    val regular: Lazy<ImageVector>,
    val filled: Lazy<ImageVector>,
    val rotated: Lazy<ImageVector>,
    val mirrored: Lazy<ImageVector>,
)

/**
 * Icon sets by icon name. No set ships with the app, so this stays empty and every lookup falls
 * back to the caller's own icon.
 */
object PhosphorFonts {
    val iconSets: State<Map<String, IconVariants>> = mutableStateOf(emptyMap())
}
