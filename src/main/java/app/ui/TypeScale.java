/*
 * Defines a fixed set of text styles as shared constants, each built from four numbers, and maps a
 * font size to one of four tiers. The static block collects the constants under string keys.
 */
package app.ui;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class TypeScale {
    /**
     * Static field initialisers run in source order before the static block, so every constant
     * exists when the block reads it.
     */
    public static final TextSpec title3 = new TextSpec(20.0f, 25.0f, -0.33f, 600);
    public static final TextSpec headline = new TextSpec(17.0f, 22.0f, -0.22f, 600);
    public static final TextSpec bodyLarge = new TextSpec(17.0f, 22.0f, -0.22f, 400);
    public static final TextSpec callout = new TextSpec(16.0f, 21.0f, -0.18f, 400);
    public static final TextSpec subhead = new TextSpec(15.0f, 20.0f, -0.14f, 400);
    public static final TextSpec footnote = new TextSpec(13.0f, 18.0f, -0.04f, 400);
    public static final TextSpec caption1 = new TextSpec(12.0f, 16.0f, 0.0f, 400);
    public static final TextSpec caption2 = new TextSpec(11.0f, 14.0f, 0.05f, 500);
    public static final TextSpec sectionHeader = new TextSpec(13.0f, 18.0f, 0.0f, 400);
    public static final TextSpec largeTitle = new TextSpec(34.0f, 41.0f, -0.74f, 700);
    public static final TextSpec title1 = new TextSpec(28.0f, 34.0f, -0.58f, 700);
    public static final TextSpec title2 = new TextSpec(22.0f, 28.0f, -0.4f, 700);

    static {
        MapsKt.mapOf(new Pair[]{new Pair("largeTitle", largeTitle), new Pair("title1", title1), new Pair("title2", title2), new Pair("title3", title3), new Pair("headline", headline), new Pair("bodyL", bodyLarge), new Pair("callout", callout), new Pair("subhead", subhead), new Pair("footnote", footnote), new Pair("caption1", caption1), new Pair("caption2", caption2), new Pair("sectionHeader", sectionHeader)});
    }

    // Optical size bucket for a font size
    public static int sizeTier(float f) {
        // Bounds are half-open: 16.9 gives 14, 17 gives 18, 21.9 gives 18, 22 gives 24, and 30 or
        // more gives 32; NaN fails every comparison and also gives 32.
        return f < 17.0f ? 14 : f < 22.0f ? 18 : f < 30.0f ? 24 : 32;
    }
}
