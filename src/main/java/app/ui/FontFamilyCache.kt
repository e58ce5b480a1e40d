package app.ui

import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

object FontFamilyCache {
    @JvmField
    val cache = HashMap<Int, FontFamily>()

    /** The variable family at the text optical size (14); null when it cannot be built. */
    @JvmField
    val lazyFontFamily: Lazy<FontFamily?> = lazy { runCatching { variableFontFamily(14) }.getOrNull() }

    // Builds the variable font family for one optical size once and caches it
    @JvmStatic
    fun variableFontFamily(opticalSize: Int): FontFamily {
        // The lookup and the build both run under the map's lock, so concurrent callers for one
        // optical size build its family at most once and then share it.
        synchronized(cache) {
            return cache.getOrPut(opticalSize) {
                val fonts = listOf(400, 500, 600, 700).map { weight ->
                    // Weights must lie in 1..1000 inclusive. All four listed weights pass, so this
                    // list never reaches the throw.
                    require(weight in 1..1000) { "'wght' value must be in [1, 1000]. Actual: $weight" }
                    // The device's sans-serif family, set at this weight and optical size.
                    Font(
                        DeviceFontFamilyName("sans-serif"),
                        FontWeight(weight),
                        variationSettings = FontVariation.Settings(
                            FontVariation.weight(weight),
                            FontVariation.Setting("opsz", opticalSize.toFloat()),
                        ),
                    )
                }
                // The family is stored only after it is fully built. If building throws, the map
                // stays unchanged and the next call tries again.
                FontFamily(fonts)
            }
        }
    }
}
