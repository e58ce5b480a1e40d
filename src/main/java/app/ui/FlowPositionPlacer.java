/*
 * Places rows of items on a grid. Each item's x is its column index times a fixed pitch. Each row
 * starts below the previous one by its entry in rowSizes plus crossSpacing, so rowSizes needs an
 * entry for every row.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FlowPositionPlacer implements Function1 {
    public final int crossSpacing;

    public final ArrayList rows;
    public final ArrayList rowSizes;
    public final int itemSize;
    public final int spacing;

    public FlowPositionPlacer(ArrayList rows, ArrayList rowSizes, int crossSpacing, int itemSize, int spacing) {
        this.rows = rows;
        this.rowSizes = rowSizes;
        this.crossSpacing = crossSpacing;
        this.itemSize = itemSize;
        this.spacing = spacing;
    }

    @Override
    public final Object invoke(Object obj) {
        v0.W_2 placementScope = (v0.W_2) obj;
        Iterator rowIterator = this.rows.iterator();
        int y = 0;
        int rowIndex = 0;
        while (rowIterator.hasNext()) {
            Object row = rowIterator.next();
            int nextRowIndex = rowIndex + 1;
            // Only an overflowed counter can be negative; this branch never returns normally.
            if (rowIndex < 0) {
                a2.q_2.L0();
                throw null;
            }
            Iterator itemIterator = ((List) row).iterator();
            int column = 0;
            while (itemIterator.hasNext()) {
                Object placeable = itemIterator.next();
                int nextColumn = column + 1;
                if (column < 0) {
                    a2.q_2.L0();
                    throw null;
                }
                // Columns share one pitch regardless of each item's own width: with itemSize 40
                // and spacing 8, column 2 lands at x = 96.
                v0.W_2.f(placementScope, (v0.X_2) placeable, column * (this.itemSize + this.spacing), y);
                column = nextColumn;
            }
            // Example: rowSizes [50, 30] with crossSpacing 10 starts row 1 at y = 60.
            y += ((Number) this.rowSizes.get(rowIndex)).intValue() + this.crossSpacing;
            rowIndex = nextRowIndex;
        }
        return Unit.INSTANCE;
    }
}
