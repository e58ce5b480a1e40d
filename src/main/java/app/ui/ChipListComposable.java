/*
 * Stores the arguments of one ActionComponentsKt.OverflowMenu call and replays them unchanged on
 * each invocation.
 */
package app.ui;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChipListComposable implements Function2 {
    public final m0.g_2 colors;
    public final int count;
    public final int flags;
    public final String iconRes;
    public final String itemId;
    public final List items;
    public final Z.q_2 modifier;

    public ChipListComposable(List items, Z.q_2 modifier, String iconRes, String itemId, m0.g_2 colors, int flags, int count) {
        this.items = items;
        this.modifier = modifier;
        this.iconRes = iconRes;
        this.itemId = itemId;
        this.colors = colors;
        this.flags = flags;
        this.count = count;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        N.m_2 composer = (N.m_2) obj;
        // The first argument must be an N.m_2 and the second is ignored; flags gets its lowest bit
        // set before going through N.d_2.W, while count passes straight through.
        ActionComponentsKt.OverflowMenu(this.items, this.modifier, this.iconRes, this.itemId, this.colors, composer, N.d_2.W(this.flags | 1), this.count);
        return Unit.INSTANCE;
    }
}
