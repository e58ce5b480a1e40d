/*
 * Static accessors that read the high, low and mid brushes from ThemeAccess.current() on every
 * call, so each call follows the theme applied at that moment.
 */
package app.ui;

public abstract class ThemeBrushes {
    public static final z.d_2 defaultBrush = z.e_2.a;

    public static z.d_2 getBrushHigh() {
        return ThemeAccess.current().brushes.high;
    }

    public static z.d_2 getBrushLow() {
        return ThemeAccess.current().brushes.low;
    }

    public static z.d_2 getBrushMid() {
        return ThemeAccess.current().brushes.mid;
    }
}
