package app.ui

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Size, line height, letter spacing (all sp) and weight of one text style. */
class TextSpec(
    @JvmField val fontSize: Float,
    @JvmField val lineHeight: Float,
    @JvmField val letterSpacing: Float,
    @JvmField val fontWeight: Int,
)

/** The design theme ThemeTypography takes its styles from. */
typealias DesignTheme = Typography

/** Builds the design theme; the accent family has no style of its own there. */
fun buildDesignTheme(
    displayFamily: FontFamily,
    bodyFamily: FontFamily,
    labelFamily: FontFamily,
    accentFamily: FontFamily,
    fontScale: Float,
): DesignTheme = Typography(displayFamily, bodyFamily, labelFamily, fontScale)

/**
 * Builds every style at construction, scaled by fontScale, from display, body and label families.
 */
class Typography(
    val displayFontFamily: FontFamily,
    val bodyFontFamily: FontFamily,
    val labelFontFamily: FontFamily,
    val fontScale: Float,
) {
    val largeTitle: TextStyle = createStyle(TypeScale.largeTitle, displayFontFamily)
    val title1: TextStyle = createStyle(TypeScale.title1, displayFontFamily)
    val title2: TextStyle = createStyle(TypeScale.title2, displayFontFamily)
    val title3: TextStyle = createStyle(TypeScale.title3, displayFontFamily)
    val headline: TextStyle = createStyle(TypeScale.headline, displayFontFamily)
    val bodyLarge: TextStyle = createStyle(TypeScale.bodyLarge, bodyFontFamily)
    val callout: TextStyle = createStyle(TypeScale.callout, bodyFontFamily)
    val subhead: TextStyle = createStyle(TypeScale.subhead, bodyFontFamily)
    val footnote: TextStyle = createStyle(TypeScale.footnote, bodyFontFamily)
    val caption1: TextStyle = createStyle(TypeScale.caption1, bodyFontFamily)

    init {
        createStyle(TypeScale.caption2, labelFontFamily)
    }

    val sectionHeader: TextStyle = createStyle(TypeScale.sectionHeader, bodyFontFamily)

    /**
     * Keys not listed in the first switch return null. A null key throws NullPointerException at
     * the switch.
     */
    fun textStyle(key: String): TextStyle? {
        val textSpec = when (key) {
            // button and label use inline specs. button differs from callout in line height and
            // weight, and label differs from footnote only in weight.
            "button" -> TextSpec(16.0f, 20.0f, -0.18f, 600)
            "display" -> TypeScale.title1
            "body" -> TypeScale.callout
            "bodySmall" -> TypeScale.footnote
            "secondary" -> TypeScale.footnote
            "title" -> TypeScale.title3
            "heading" -> TypeScale.headline
            "label" -> TextSpec(13.0f, 18.0f, -0.04f, 500)
            "caption" -> TypeScale.caption1
            else -> return null
        }
        val fontFamily = when (key) {
            "label" -> labelFontFamily
            "button" -> labelFontFamily
            "caption" -> bodyFontFamily
            "bodySmall" -> bodyFontFamily
            "body" -> bodyFontFamily
            "display" -> displayFontFamily
            "heading" -> displayFontFamily
            "title" -> displayFontFamily
            // Only "secondary" reaches this default, because unlisted keys already returned null.
            // It uses the body family.
            else -> bodyFontFamily
        }
        return createStyle(textSpec, fontFamily)
    }

    fun createStyle(textSpec: TextSpec, fontFamily: FontFamily?): TextStyle {
        var resolvedFamily = fontFamily
        // For example, title1 at fontScale 1.2 gets size 28 * 1.2 = 33.6 and line height 34 * 1.2
        // = 40.8.
        val size = textSpec.fontSize
        // The tier comes from the unscaled size, so fontScale never changes the optical size or
        // whether letter spacing is halved.
        val sizeTier = TypeScale.sizeTier(size)
        // largeTitle is tier 32, so its -0.74 becomes -0.37 before scaling. Sizes below 17 are
        // tier 14 and keep full spacing.
        val letterSpacing = textSpec.letterSpacing
        // Larger optical sizes use half the letter spacing
        val letterSpacingSp = ((if (sizeTier > 14) letterSpacing * 0.5f else letterSpacing) * fontScale).sp
        // The lazily loaded family is swapped for its variant at this optical size, if that can be built
        if (fontFamily != null && fontFamily == FontFamilyCache.lazyFontFamily.value) {
            // Anything thrown while building is caught here, so style creation goes on. A
            // failure keeps the family that was passed in.
            resolvedFamily = runCatching { FontFamilyCache.variableFontFamily(TypeScale.sizeTier(size)) }
                .getOrDefault(resolvedFamily)
        }
        return TextStyle(
            fontSize = (textSpec.fontSize * fontScale).sp,
            fontWeight = FontWeight(textSpec.fontWeight),
            fontFamily = resolvedFamily,
            letterSpacing = letterSpacingSp,
            lineHeight = (textSpec.lineHeight * fontScale).sp,
        )
    }
}
