/*
 * Applies one stored i1_2 state to a value the caller supplies. Kind 0 applies a bump and any kind
 * other than 0 and 1 applies a flip rotation, both to a g0.O_2. Kind 1 draws an aurora into an
 * i0.f_2 draw scope.
 */
package fun.harshit.studynews.ui;

import N.i1_2;

public final class KitFunction1 implements m2.c_2 {
    public final int kind;
    /**
     * Shared by all three branches. Each invoke passes this same reference first, ahead of the
     * argument.
     */
    public final i1_2 state;

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                g0.O_2 f = (g0.O_2) obj;
                return NewsUiKt$StoryCard$3$1$2$2.applyBump(this.state, f);
            case 1:
                i0.f_2 drawScope = (i0.f_2) obj;
                return NewsKitKt.drawAurora(this.state, drawScope);
            default:
                g0.O_2 c = (g0.O_2) obj;
                return NewsKitKt.applyFlipRotation(this.state, c);
        }
    }

    public KitFunction1(int i, i1_2 state) {
        this.kind = i;
        this.state = state;
    }
}
