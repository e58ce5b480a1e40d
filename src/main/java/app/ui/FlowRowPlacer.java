package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FlowRowPlacer implements Function1 {
    public final ArrayList items;
    public final ArrayList rows;
    public final ArrayList rowSizes;
    public final int spacing;

    public FlowRowPlacer(ArrayList rows, ArrayList rowSizes, ArrayList items, int spacing) {
        this.rows = rows;
        this.rowSizes = rowSizes;
        this.items = items;
        this.spacing = spacing;
    }

    @Override
    public final Object invoke(Object obj) {
        v0.W_2 placementScope = (v0.W_2) obj;
        // Each entry in rows is a list of indices into items. rowSizes holds one height per row,
        // in the same order.
        Iterator rowIterator = this.rows.iterator();
        int rowIndex = 0;
        int y = 0;
        while (rowIterator.hasNext()) {
            int nextRowIndex = rowIndex + 1;
            if (rowIndex < 0) {
                a2.q_2.L0();
                throw null;
            }
            Iterator indexIterator = ((List) rowIterator.next()).iterator();
            int x = 0;
            while (indexIterator.hasNext()) {
                v0.X_2 placeable = (v0.X_2) this.items.get(((Number) indexIterator.next()).intValue());
                // Centre each item vertically within its row
                v0.W_2.f(placementScope, placeable, x, y + (((Number) this.rowSizes.get(rowIndex)).intValue() - placeable.c) / 2);
                // Each item advances x by its own width plus spacing, so the first item starts at
                // 0 and the spacing after the last item goes unused.
                x += this.spacing + placeable.b;
            }
            // Rows stack with no vertical gap, so y is the running total of earlier row heights.
            y += ((Number) this.rowSizes.get(rowIndex)).intValue();
            rowIndex = nextRowIndex;
        }
        return Unit.INSTANCE;
    }
}
