package app.ui;

/**
 * Border widths. ButtonBorderLambda draws its bordered outline with borderWidth.
 */
public abstract class Dimens {
    public static final float borderWidth = 1;
    public static final float borderWidthLarge = 2;

}
