/*
 * Measure step for one child. It computes targetWidth as intrinsicWidth, or as the larger of
 * intrinsicWidth and S0.b_2.h when S0.b_2.d holds for the constraints. It measures the child with
 * that width, then reports a width from K_2.w and the placeable's height.
 */
package app.ui;

import m2.Function3;

public final class MeasureLambda implements Function3 {
    @Override
    public final Object invoke(Object o1, Object o2, Object o3) {
        final v0.O_2 scope = (v0.O_2) o1;
        final v0.L_2 measurable = (v0.L_2) o2;
        final S0.b_2 constraints = (S0.b_2) o3;
        final int intrinsicWidth = measurable.T(Integer.MAX_VALUE);
        final boolean bounded = S0.b_2.d(constraints.a);
        final long value = constraints.a;
        // Example: an intrinsicWidth of 80 with d true and h of 200 gives a targetWidth of 200;
        // with d false it stays 80.
        final int targetWidth = bounded ? Math.max(intrinsicWidth, S0.b_2.h(value)) : intrinsicWidth;
        final long current = constraints.a;
        final v0.X_2 placeable = measurable.a(S0.b_2.a(current, Math.min(S0.b_2.j(current), targetWidth), targetWidth, 0, 0, 12));
        final int measuredWidth = placeable.b;
        final int minWidth = S0.b_2.j(value);
        // Math.max keeps the upper bound passed to w from falling below minWidth.
        final int width = Z1.K_2.w(measuredWidth, minWidth, Math.max(minWidth, S0.b_2.h(value)));
        final int height = placeable.c;
        final H1.w_2 placement = new H1.w_2(placeable, 2);
        return scope.w(width, height, a2.z_2.b, placement);
    }
}
