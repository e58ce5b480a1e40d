/*
 * One invoke replays either an ActionComponentsKt.DsButtonGroup call (kind 0, set by the
 * modifier-first constructor) or an HtmlRenderKt.blockViewContent call (kind 1, set by the Block
 * constructor). first and second are cast back to the types each constructor stored.
 */
package app.ui;

import fun.harshit.studynews.data.Block;
import fun.harshit.studynews.ui.HtmlRenderKt;

public final class HtmlBlockLambda implements m2.e_2 {
    public final int kind;
    public final Z.q_2 modifier;
    public final Object first;
    public final Z1.f_2 second;
    public final int flagsA;
    public final int flagsB;

    public HtmlBlockLambda(Z.q_2 modifier, m2.a_2 subtitle, m2.f_2 trailingIcon, int flagsA, int flagsB) {
        this.kind = 0;
        this.modifier = modifier;
        this.first = subtitle;
        this.second = trailingIcon;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    public HtmlBlockLambda(Block block, m2.c_2 onOpen, Z.q_2 modifier, int flagsA, int flagsB) {
        this.kind = 1;
        this.first = block;
        this.second = onOpen;
        this.modifier = modifier;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.kind) {
            case 0: {
                N.m_2 composer = (N.m_2) object;
                ((Integer) object2).intValue();
                // Here the Integer is dropped and the fixed result is returned. flagsA gets bit 0
                // set and passes through W, while flagsB goes through as is.
                int force = N.d_2.W(this.flagsA | 1);
                ActionComponentsKt.DsButtonGroup(this.modifier, (m2.a_2) this.first, (m2.f_2) this.second, composer, force, this.flagsB);
                return Z1.I_2.a;
            }
            default: {
                N.m_2 composer2 = (N.m_2) object;
                int changed = (Integer) object2;
                // This branch forwards the Integer and both raw flags and returns whatever
                // blockViewContent yields.
                return HtmlRenderKt.blockViewContent((Block) this.first, (m2.c_2) this.second, this.modifier, this.flagsA, this.flagsB, composer2, changed);
            }
        }
    }
}
