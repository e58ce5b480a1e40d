package app.ui;

/**
 * Spacing getters read the current theme on every call. baseUnit stays 2 regardless of theme.
 */
public abstract class ThemeSpacing {
    public static final float baseUnit;

    static {
        baseUnit = 2;
    }

    public static float getSpacingLg() {
        return ThemeAccess.current().spacing.lg;
    }

    public static float getSpacingMd() {
        return ThemeAccess.current().spacing.md;
    }

    public static float getSpacingSm() {
        return ThemeAccess.current().spacing.sm;
    }

    public static float getSpacingXl() {
        return ThemeAccess.current().spacing.xl;
    }

    public static float getSpacingXs() {
        return ThemeAccess.current().spacing.xs;
    }
}
