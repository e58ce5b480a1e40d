/*
 * Defers building a DesignTheme until invoke is called. Each call builds a new DesignTheme from
 * the three stored s_2 values and the fraction, so every caller gets its own instance rather than
 * a shared one.
 */
package app.ui;

import m2.Function0;

public final class GradientFactory implements Function0 {
    public final L0.s_2 first;
    public final L0.s_2 second;
    public final L0.s_2 third;
    public final float fraction;

    public GradientFactory(L0.s_2 first, L0.s_2 second, L0.s_2 third, L0.s_2 ignored, float fraction) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fraction = fraction;
    }

    @Override
    public final Object invoke() {
        final L0.s_2 third = this.third;
        final float fraction = this.fraction;
        final L0.s_2 first = this.first;
        final L0.s_2 second = this.second;
        return new DesignTheme(first, second, third, fraction);
    }
}
