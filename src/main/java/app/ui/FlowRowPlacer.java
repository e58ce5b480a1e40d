/*
 * Places rows of items, where each row is a list of indices into items. Each row runs left to
 * right with spacing between neighbours, and rows stack with no gap. Each item is centred
 * vertically using the parallel rowSizes list, which needs an entry per row.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import androidx.compose.ui.layout.Placeable;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class FlowRowPlacer implements Function1<Placeable.PlacementScope, Unit> {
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
    public final Unit invoke(Placeable.PlacementScope placementScope) {
        Iterator rowIterator = this.rows.iterator();
        int rowIndex = 0;
        int y = 0;
        while (rowIterator.hasNext()) {
            int nextRowIndex = rowIndex + 1;
            if (rowIndex < 0) {
                // The Kotlin helper throws ArithmeticException, so an overflowed row counter stops
                // placement.
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Iterator indexIterator = ((List) rowIterator.next()).iterator();
            int x = 0;
            while (indexIterator.hasNext()) {
                // Centring uses integer division: a 21-pixel item in a 30-pixel row sits 4 pixels
                // down, and an item taller than its row gets a negative offset.
                Placeable placeable = (Placeable) this.items.get(((Number) indexIterator.next()).intValue());
                // Centre each item vertically within its row
                placementScope.placeRelative(placeable, x, y + (((Number) this.rowSizes.get(rowIndex)).intValue() - placeable.getHeight()) / 2, 0f);
                x += this.spacing + placeable.getWidth();
            }
            y += ((Number) this.rowSizes.get(rowIndex)).intValue();
            rowIndex = nextRowIndex;
        }
        return Unit.INSTANCE;
    }
}
