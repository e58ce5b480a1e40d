/*
 * Holds a single public float, 640, for the package to share.
 */
package app.ui;

public abstract class LayoutConstants {
    public static final float maxContentWidth = 640;
}
