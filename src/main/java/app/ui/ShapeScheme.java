/*
 * Keeps five size values and builds shapes from four of them through z.e_2.a; xxSmall is kept only
 * as a number. The extra-large shape comes from cornerSpec when one is given, otherwise it is
 * fully rounded.
 */
package app.ui;

public final class ShapeScheme {
    public final z.d_2 extraLargeShape;
    public final float large;
    public final z.d_2 largeShape;
    public final float medium;
    public final z.d_2 mediumShape;
    public final float small;
    public final z.d_2 smallShape;
    public final float xSmall;
    public final z.d_2 xSmallShape;
    public final float xxSmall;

    public ShapeScheme(float xxSmall, float xSmall, float small, float medium, float large, S0.g_2 cornerSpec) {
        this.xxSmall = xxSmall;
        this.xSmall = xSmall;
        this.small = small;
        this.medium = medium;
        this.large = large;
        this.xSmallShape = z.e_2.a(xSmall);
        this.smallShape = z.e_2.a(small);
        this.mediumShape = z.e_2.a(medium);
        this.largeShape = z.e_2.a(large);
        z.d_2 extraLarge;
        // Only cornerSpec.b is read, so other fields of cornerSpec do not affect the shape.
        if (cornerSpec != null) {
            extraLarge = z.e_2.a(cornerSpec.b);
        } else {
            // Fully rounded: 50% on every corner
            z.c_2 fullCorner = new z.c_2(50);
            extraLarge = new z.d_2(fullCorner, fullCorner, fullCorner, fullCorner);
        }
        this.extraLargeShape = extraLarge;
    }
}
