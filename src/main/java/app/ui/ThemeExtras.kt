/*
 * Holds one theme's appearance, layout and motion preferences as an immutable value, with
 * constructor defaults as the baseline. Equality and hashing cover all 21 properties in
 * declaration order. toString prints only the first fourteen and leaves out the step and span
 * values.
 */
package app.ui

/**
 * Extra theme preferences carried alongside each theme.
 */
class ThemeExtras(
    val glow: Float = 1f,
    val glassBlur: Float = 0f,
    val glassOpacity: Float? = null,
    val radiusScale: Float = 1f,
    val motionIntensity: Float = 1f,
    val density: Float = 1f,
    val haptics: Boolean = true,
    val typeStyle: String = "classic",
    val corner: String = "round",
    val expressive: Boolean = true,
    val material: String = "solid",
    val motionStyle: String = "classic",
    val icons: String = "material",
    val grouped: Boolean = false,
    val stepOne: Int? = null,
    val stepTwo: Int? = null,
    val stepThree: Int? = null,
    val stepFour: Int? = null,
    val spanOne: Float = 16f,
    val spanTwo: Float = 16f,
    val spanThree: Float = 16f,
) {
    override fun equals(other: Any?): Boolean {
        // Every property is compared with ==, so glassOpacity and the four nullable step values
        // match when both are null and differ when only one is.
        return other is ThemeExtras &&
            glow == other.glow &&
            glassBlur == other.glassBlur &&
            glassOpacity == other.glassOpacity &&
            radiusScale == other.radiusScale &&
            motionIntensity == other.motionIntensity &&
            density == other.density &&
            haptics == other.haptics &&
            typeStyle == other.typeStyle &&
            corner == other.corner &&
            expressive == other.expressive &&
            material == other.material &&
            motionStyle == other.motionStyle &&
            icons == other.icons &&
            grouped == other.grouped &&
            stepOne == other.stepOne &&
            stepTwo == other.stepTwo &&
            stepThree == other.stepThree &&
            stepFour == other.stepFour &&
            spanOne == other.spanOne &&
            spanTwo == other.spanTwo &&
            spanThree == other.spanThree
    }

    override fun hashCode(): Int {
        // Hashes a list of the same 21 values; List.hashCode folds in each element's hash in order
        // with a factor of 31, counting null as 0.
        return listOf(
            glow, glassBlur, glassOpacity, radiusScale, motionIntensity, density, haptics,
            typeStyle, corner, expressive, material, motionStyle, icons, grouped,
            stepOne, stepTwo, stepThree, stepFour, spanOne, spanTwo, spanThree,
        ).hashCode()
    }

    override fun toString(): String {
        // The text is built by concatenation across lines, so a new property shows up here only if
        // it is added by hand, as in equals and hashCode.
        return "ThemeExtras(glow=$glow, glassBlur=$glassBlur, glassOpacity=$glassOpacity, radiusScale=$radiusScale" +
            ", motionIntensity=$motionIntensity, density=$density, haptics=$haptics, typeStyle=$typeStyle, corner=$corner" +
            ", expressive=$expressive, material=$material, motionStyle=$motionStyle, icons=$icons, grouped=$grouped" +
            ")"
    }

    companion object {
        /**
         * JvmField gives Java callers a static field on ThemeExtras instead of a getter; it is one
         * shared instance built only from defaults.
         */
        @JvmField
        val DEFAULT = ThemeExtras()
    }
}
