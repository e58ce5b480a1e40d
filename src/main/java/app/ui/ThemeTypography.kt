/*
 * Supplies the app's text styles, each scaled by one factor. With fromTheme, the eight styles from
 * titleStyle to buttonStyle come from a DesignTheme built from the same families and scale; the
 * other five are always built here. The closing getters alias those base styles, so they follow
 * whichever source was chosen.
 */
package app.ui

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Text styles with font sizes and line heights multiplied by [scale].
 * When [fromTheme] is set, most styles are taken from [extras] instead.
 */
class ThemeTypography(
    primaryFamily: FontFamily,
    headlineFamily: FontFamily,
    labelFamily: FontFamily,
    accentFamily: FontFamily,
    numericFamily: FontFamily?,
    val scale: Float,
    fromTheme: Boolean,
) {
    /**
     * Lazy, so buildDesignTheme runs only on the first read of extras; with fromTheme set, that
     * read happens while titleStyle initializes during construction.
     */
    private val extrasLazy = lazy {
        // numericFamily is not passed; tabularNumbersStyle is its only user.
        buildDesignTheme(primaryFamily, headlineFamily, labelFamily, accentFamily, scale)
    }
    /**
     * Every read returns the same cached DesignTheme.
     */
    val extras: DesignTheme get() = extrasLazy.value

    /** 28sp Bold */
    val titleStyle: TextStyle =
        if (fromTheme) extras.title1 else TextStyle(
            fontSize = scaledSp(28), fontWeight = FontWeight.Bold, fontFamily = primaryFamily, lineHeight = scaledSp(34))

    /** 20sp Medium */
    val bodyStyle: TextStyle =
        if (fromTheme) extras.title3 else TextStyle(
            fontSize = scaledSp(20), fontWeight = FontWeight.Medium, fontFamily = primaryFamily, lineHeight = scaledSp(26))

    /** 16sp Medium */
    val labelStyle: TextStyle =
        if (fromTheme) extras.headline else TextStyle(
            fontSize = scaledSp(16), fontWeight = FontWeight.Medium, fontFamily = primaryFamily, lineHeight = scaledSp(22))

    /** 14sp */
    val headlineStyle: TextStyle =
        if (fromTheme) extras.callout else TextStyle(
            fontSize = scaledSp(14), fontFamily = headlineFamily, lineHeight = scaledSp(20))

    /** 12sp */
    val captionStyle: TextStyle =
        if (fromTheme) extras.footnote else TextStyle(
            fontSize = scaledSp(12), fontFamily = headlineFamily, lineHeight = scaledSp(16))

    /** 13sp Medium */
    val labelSmallStyle: TextStyle =
        if (fromTheme) extras.textStyle("label")!! else TextStyle(
            fontSize = scaledSp(13), fontWeight = FontWeight.Medium, fontFamily = labelFamily, lineHeight = scaledSp(18))

    /** 11sp */
    val bodyTextStyle: TextStyle =
        if (fromTheme) extras.caption1 else TextStyle(
            fontSize = scaledSp(11), fontFamily = labelFamily, lineHeight = scaledSp(14))

    /** 14sp Medium */
    val buttonStyle: TextStyle =
        if (fromTheme) extras.textStyle("button")!! else TextStyle(
            fontSize = scaledSp(14), fontWeight = FontWeight.Medium, fontFamily = labelFamily, lineHeight = scaledSp(18))

    /** 16sp */
    val headlineLargeStyle: TextStyle = TextStyle(fontSize = scaledSp(16), lineHeight = scaledSp(22))

    /** 40sp */
    val displayStyle: TextStyle = TextStyle(fontSize = scaledSp(40), lineHeight = scaledSp(48))

    /** 10sp */
    val badgeStyle: TextStyle = TextStyle(fontSize = scaledSp(10), fontFamily = accentFamily, lineHeight = scaledSp(12))

    /** 28sp Bold with tabular numbers */
    val numericStyle: TextStyle = TextStyle(fontSize = scaledSp(28), fontWeight = FontWeight.Bold, fontFamily = accentFamily, fontFeatureSettings = "tnum", lineHeight = scaledSp(34))

    /** Tabular numbers for aligned numeric columns */
    val tabularNumbersStyle: TextStyle = TextStyle(fontFamily = numericFamily, fontFeatureSettings = "tnum")

    // Further names the components and screens read: the larger of the two title styles, the
    // title beside a back button, and short names by role.
    val titleLargeStyle: TextStyle get() = bodyStyle
    /**
     * label and section also return labelSmallStyle, so these three names cannot be styled apart
     * here.
     */
    val headlineSmallStyle: TextStyle get() = labelSmallStyle
    /**
     * title and sectionTitle both resolve to labelStyle, the 16sp Medium style, not titleStyle.
     */
    val title: TextStyle get() = labelStyle
    val subtitle: TextStyle get() = headlineStyle
    /**
     * subtitle and body both return headlineStyle, the 14sp style, not bodyStyle.
     */
    val body: TextStyle get() = headlineStyle
    val label: TextStyle get() = labelSmallStyle
    val caption: TextStyle get() = captionStyle
    /**
     * meta maps to bodyTextStyle, which is the 11sp style when not taken from the theme.
     */
    val meta: TextStyle get() = bodyTextStyle
    val badge: TextStyle get() = badgeStyle
    /**
     * headline returns bodyStyle, the 20sp style, so it matches titleLargeStyle rather than
     * headlineStyle.
     */
    val headline: TextStyle get() = bodyStyle
    val section: TextStyle get() = labelSmallStyle
    val sectionTitle: TextStyle get() = labelStyle

    /**
     * Multiplies before converting to sp: with scale 1.25, 16 becomes 20sp and 22 becomes 27.5sp.
     * Scale is not clamped, so 0 yields 0sp sizes.
     */
    private fun scaledSp(value: Int): TextUnit = (value * scale).sp
}
