package app.ui

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import org.json.JSONObject

/** Spacing steps of a theme. */
class SpacingScale(val xs: Dp, val sm: Dp, val md: Dp, val lg: Dp, val xl: Dp)

/** Corner steps of a theme; [cornerRadius] is the container radius. */
class CornerScale(val xs: Dp, val sm: Dp, val md: Dp, val lg: Dp, val xl: Dp) {
    val cornerRadius get() = lg
    val skeleton: Shape = RoundedCornerShape(xs)
    val button: Shape = RoundedCornerShape(md)
    val card: Shape = RoundedCornerShape(lg)
    val pill: Shape = RoundedCornerShape(50)
}

/** Per-theme values that replace a default when set. */
class ThemeOverrides(val onPrimaryArgb: Int?, val scrimArgb: Int?, val iconSet: String, val cornerStyle: String)

/** Control label styles. */
class ControlText(val buttonStyle: TextStyle, val buttonLeadingStyle: TextStyle, val chipBadgeStyle: TextStyle)

/** Sizes that are not spacing. */
class ThemeSizes(val page: Dp)

/**
 * One theme: colours, type, spacing, shapes and settings. The defaults are the "violet" dark theme
 * the app ships with; a theme shared by the launcher replaces them through [ThemeAccess.applyJson].
 */
class ThemeState(
    val name: String = "violet",
    /** "default" for the built-in theme, "keel" for one shared by the launcher. */
    val source: String = "default",
    val isDark: Boolean = true,
    val background: Color = Color(0xFF0C0A12),
    val surface: Color = Color(0xFF15111F),
    val surfaceHigh: Color = Color(0xFF1B1628),
    val surfaceVariant: Color = Color(0xFF2C2542),
    val onSurface: Color = Color(0xFFEDE9F8),
    val onSurfaceVariant: Color = Color(0xFF9A93B5),
    val outlineStrong: Color = Color(0xFF8A83A6),
    val outline: Color = Color(0xFF6B6485),
    val divider: Color = Color(0xFF2A2340),
    val primary: Color = Color(0xFF8B7CF6),
    val onPrimary: Color = Color.White,
    val secondary: Color = Color(0xFF5B4BC4),
    val success: Color = Color(0xFF4ADE80),
    val error: Color = Color(0xFFF87171),
    val warning: Color = Color(0xFFF5A524),
    val info: Color = Color(0xFF38BDF8),
    val palette: List<Color> = listOf(
        Color(0xFF8B7CF6), Color(0xFF2DD4BF), Color(0xFFFB7185), Color(0xFF38BDF8),
        Color(0xFFA3E635), Color(0xFFFB923C), Color(0xFFE879F9), Color(0xFFFACC15),
    ),
    val spacing: SpacingScale = SpacingScale(4.dp, 8.dp, 12.dp, 16.dp, 24.dp),
    val shapes: CornerScale = CornerScale(4.dp, 8.dp, 12.dp, 16.dp, 24.dp),
    val sizes: ThemeSizes = ThemeSizes(16.dp),
    val extras: ThemeExtras = ThemeExtras.DEFAULT,
    onPrimaryArgb: Int? = null,
    scrimArgb: Int? = null,
    val surfaceAlpha: Float = 1f,
    val borderStyle: Int = 0,
    val shadow: Boolean = false,
    val showGradient: Boolean = false,
) {
    // The "clarity" type style takes its styles from the design theme, set in the variable family.
    val type = ThemeTypography(
        if (extras.typeStyle == "clarity") FontFamilyCache.lazyFontFamily.value ?: FontFamily.Default else FontFamily.Default,
        FontFamily.Default, FontFamily.Default, FontFamily.Default, null, 1f, extras.typeStyle == "clarity",
    )
    val overrides = ThemeOverrides(onPrimaryArgb, scrimArgb, extras.icons, extras.corner)
    val controlText = ControlText(type.buttonStyle, type.labelSmallStyle, type.badgeStyle)

    // The same tokens under the other names the screens read them by.
    val dark get() = isDark
    val theme get() = this
    val iconStyle get() = extras.icons
    val settings get() = extras
    val typography get() = type
    val surfaceMuted get() = surfaceVariant
    val surfaceAlt get() = surfaceVariant
    val surfaceVar get() = surfaceVariant
    val text get() = onSurface
    val textColor get() = onSurface
    val headlineColor get() = onSurface
    val tint get() = onSurface
    val muted get() = onSurfaceVariant
    val textMuted get() = onSurfaceVariant
    val mutedColor get() = onSurfaceVariant
    val onSurfaceVar get() = onSurfaceVariant
    val subtle get() = outlineStrong
    val accent get() = primary
    val brand get() = primary
    val actionColor get() = primary
    val danger get() = error
    val errorColor get() = error
}

/** The theme in use. It is snapshot state, so composables recompose and plain code sees the latest. */
object ThemeAccess {
    private val state = mutableStateOf(ThemeState())

    /** The state cell itself, for code that holds on to it. */
    @JvmField
    val themeState: Lazy<Any> = lazyOf(state)

    @JvmStatic
    fun current(): ThemeState = state.value
    val current: ThemeState get() = state.value
    val theme: ThemeState get() = state.value
    val colors: ThemeState get() = state.value
    fun colors(): ThemeState = state.value
    fun get(): ThemeState = state.value
    fun tokens(): ThemeState = state.value
    @JvmStatic
    fun ds(): ThemeState = state.value

    /**
     * Applies a theme shared as JSON: "name", "dark", colours by token name ("#RRGGBB" or
     * "#AARRGGBB") and the extras' "haptics", "typeStyle", "icons", "corner" and "motionStyle".
     * A null or unreadable JSON brings back the default theme.
     */
    @JvmStatic
    fun applyJson(json: String?) {
        state.value = json?.let { runCatching { fromJson(JSONObject(it)) }.getOrNull() } ?: ThemeState()
    }

    private fun fromJson(o: JSONObject): ThemeState {
        val d = ThemeState()
        fun c(key: String, fallback: Color) =
            o.optString(key).takeIf { it.isNotBlank() }?.let { Color(android.graphics.Color.parseColor(it)) } ?: fallback
        val e = ThemeExtras.DEFAULT
        return ThemeState(
            name = o.optString("name", d.name), source = "keel", isDark = o.optBoolean("dark", d.isDark),
            background = c("background", d.background), surface = c("surface", d.surface),
            surfaceHigh = c("surfaceHigh", d.surfaceHigh), surfaceVariant = c("surfaceVariant", d.surfaceVariant),
            onSurface = c("onSurface", d.onSurface), onSurfaceVariant = c("onSurfaceVariant", d.onSurfaceVariant),
            outlineStrong = c("outlineStrong", d.outlineStrong), outline = c("outline", d.outline),
            divider = c("divider", d.divider), primary = c("primary", d.primary), onPrimary = c("onPrimary", d.onPrimary),
            secondary = c("secondary", d.secondary), success = c("success", d.success), error = c("error", d.error),
            warning = c("warning", d.warning), info = c("info", d.info),
            extras = ThemeExtras(
                haptics = o.optBoolean("haptics", e.haptics), typeStyle = o.optString("typeStyle", e.typeStyle),
                icons = o.optString("icons", e.icons), corner = o.optString("corner", e.corner),
                motionStyle = o.optString("motionStyle", e.motionStyle),
            ),
        )
    }
}

// The theme under the names the screens reach it by.
fun currentLook(): ThemeState = ThemeAccess.current()
fun appTheme(): ThemeState = ThemeAccess.current()
fun themeTokens(): ThemeState = ThemeAccess.current()
fun kitColors(): ThemeState = ThemeAccess.current()
fun tokens(): ThemeState = ThemeAccess.current()
val palette: ThemeState get() = ThemeAccess.current()
val AppColors: ThemeState get() = ThemeAccess.current()

/** WCAG relative luminance of a colour, 0 (black) to 1 (white). */
val Color.relativeLuminance: Float get() = luminance()

/** The type of the current theme. */
fun typography(): ThemeTypography = ThemeAccess.current().type

// Sizes and shapes the components share.
val SpacingXxs: Dp get() = ThemeSpacing.baseUnit.dp
val SpacingXs: Dp get() = ThemeSpacing.xs
val SpacingSm: Dp get() = ThemeSpacing.sm
val SpacingMd: Dp get() = ThemeSpacing.md
val SpacingLg: Dp get() = ThemeSpacing.lg
val itemGap: Dp get() = ThemeSpacing.sm
val MinTouchTarget = 48.dp
val IconSize = 20.dp
val IconInset = 4.dp
val DotSize = 8.dp
val BorderWidth = 1.dp
val HairlineWidth = 0.5.dp
val TopBarHeight = 56.dp
val RowHeightSingle = 48.dp
val RowHeightDouble = 64.dp
val AvatarSize = 24.dp
/** A story's thumbnail beside its title: compact cards, comfortable cards. */
val ThumbSmall = 64.dp
val ThumbLarge = 96.dp

/** Control sizes: the touch target, an icon, a segment of a segmented control. */
object Sizes {
    val touch get() = MinTouchTarget
    val icon get() = IconSize
    val segment = 36.dp
}
val ControlShape: Shape get() = ThemeAccess.current().shapes.button
val ContainerShape: Shape get() = ThemeAccess.current().shapes.card
val CardShape: Shape get() = ThemeAccess.current().shapes.card
val PlainShape: Shape = RectangleShape

/**
 * Rounded rectangle whose corners ease into the sides (the "continuous" corner style): each corner
 * is a cubic with both control points at the corner, starting 1.28 radii along the side.
 */
fun SquircleShape(radius: Dp): Shape = object : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val w = size.width
        val h = size.height
        val s = minOf(with(density) { radius.toPx() } * 1.28f, size.minDimension / 2)
        return Outline.Generic(Path().apply {
            moveTo(s, 0f)
            lineTo(w - s, 0f)
            cubicTo(w, 0f, w, 0f, w, s)
            lineTo(w, h - s)
            cubicTo(w, h, w, h, w - s, h)
            lineTo(s, h)
            cubicTo(0f, h, 0f, h, 0f, h - s)
            lineTo(0f, s)
            cubicTo(0f, 0f, 0f, 0f, s, 0f)
            close()
        })
    }
}

/** Shapes of the current theme, as values and as calls. */
object ThemeShapes {
    val button: Shape get() = ThemeAccess.current().shapes.button
    val card: Shape get() = ThemeAccess.current().shapes.card
    val pill: Shape get() = ThemeAccess.current().shapes.pill
    val circle: Shape = CircleShape
    fun card() = card
    fun pill() = pill
}
