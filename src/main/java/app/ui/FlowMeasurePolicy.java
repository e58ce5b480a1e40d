package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Picks one of OneLine, Share, Grid or Wrap, then measures the children. multiRowState is true
 * exactly when Grid or Share is chosen.
 */
public final class FlowMeasurePolicy implements v0.M_2 {
    public final float spacing;
    public final N.i0_2 multiRowState;

    public FlowMeasurePolicy(float spacing, N.i0_2 mutableState) {
        this.spacing = spacing;
        this.multiRowState = mutableState;
    }

    @Override
    public final v0.N_2 f(v0.O_2 measureScope, List list, long constraints) {
        int roundToPx = measureScope.j(this.spacing);
        boolean hasBoundedWidth = S0.b_2.d(constraints);
        ArrayList widths = new ArrayList(a2.r_2.M0(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            widths.add(Integer.valueOf(((v0.L_2) it.next()).T(Integer.MAX_VALUE)));
        }
        int availableWidth;
        if (hasBoundedWidth) {
            availableWidth = S0.b_2.h(constraints);
        } else {
            // When the width is unbounded, the available width is exactly the content width. With
            // three children and spacing 8, the two gaps add 16 to the widths.
            int totalWidth = a2.p_2.m1(widths);
            int gapCount = widths.size() - 1;
            // An empty list gives -1 gaps. Clamping stops the result from going down by one
            // spacing.
            if (gapCount < 0) {
                gapCount = 0;
            }
            availableWidth = totalWidth + (gapCount * roundToPx);
        }
        // Choose the arrangement from the preferred widths and the available width
        FlowLayoutType flowLayoutType;
        // With unbounded width this branch is never taken, because availableWidth equals the
        // content-plus-gaps total compared here. Grid also needs uniform widths and room for at
        // least two columns; otherwise the children wrap.
        if (!widths.isEmpty() && a2.p_2.m1(widths) + ((widths.size() - 1) * roundToPx) > availableWidth) {
            flowLayoutType = (ActionComponentsKt.isUniformSpacing(widths) && ActionComponentsKt.computeSpanCount(widths, availableWidth, roundToPx) >= 2) ? FlowLayoutType.Grid : FlowLayoutType.Wrap;
        } else if (widths.size() >= 2 && widths.size() < 4 && ActionComponentsKt.isUniformSpacing(widths)) {
            int count = widths.size();
            int shareWidth;
            if (count <= 0) {
                shareWidth = availableWidth;
            } else {
                // For example, availableWidth 300, spacing 8 and 3 children give (300 - 16) / 3 =
                // 94 each.
                shareWidth = (availableWidth - ((count - 1) * roundToPx)) / count;
                if (shareWidth < 0) {
                    shareWidth = 0;
                }
            }
            Integer firstWidth = (Integer) a2.p_2.g1(widths);
            flowLayoutType = shareWidth >= (firstWidth != null ? firstWidth.intValue() : 0) ? FlowLayoutType.Share : FlowLayoutType.OneLine;
        } else {
            flowLayoutType = FlowLayoutType.OneLine;
        }
        boolean multiRow = flowLayoutType == FlowLayoutType.Grid || flowLayoutType == FlowLayoutType.Share;
        N.i0_2 mutableState = this.multiRowState;
        // The state is written only when the value differs, which avoids a state write on every
        // measure pass.
        if (multiRow != ((Boolean) mutableState.getValue()).booleanValue()) {
            mutableState.setValue(Boolean.valueOf(multiRow));
        }
        int ordinal = flowLayoutType.ordinal();
        // Ordinal 1 gives one column per child, ordinal 2 the computed span count, and any other
        // ordinal no fixed columns.
        int columns = ordinal != 1 ? ordinal != 2 ? 0 : ActionComponentsKt.computeSpanCount(widths, availableWidth, roundToPx) : list.size();
        int cellWidth;
        if (columns > 0) {
            if (columns <= 0) {
                cellWidth = availableWidth;
            } else {
                // With 4 columns, width 360 and spacing 8, each cell is (360 - 24) / 4 = 84. A
                // negative result is floored to 0.
                cellWidth = (availableWidth - ((columns - 1) * roundToPx)) / columns;
                if (cellWidth < 0) {
                    cellWidth = 0;
                }
            }
        } else {
            cellWidth = 0;
        }
        ArrayList placeables = new ArrayList(a2.r_2.M0(list, 10));
        Iterator measurableIterator = list.iterator();
        int measureIndex = 0;
        while (measurableIterator.hasNext()) {
            Object next = measurableIterator.next();
            int nextMeasureIndex = measureIndex + 1;
            if (measureIndex < 0) {
                a2.q_2.L0();
                throw null;
            }
            v0.L_2 measurable = (v0.L_2) next;
            // Column layouts pass cellWidth as both width arguments. Otherwise the arguments are 0
            // and the bounded max width, or Integer.MAX_VALUE when unbounded.
            placeables.add(columns > 0 ? measurable.a(p0.f_2.b(cellWidth, cellWidth, 0, 12)) : measurable.a(p0.f_2.b(0, hasBoundedWidth ? S0.b_2.h(constraints) : Integer.MAX_VALUE, 0, 13)));
            measureIndex = nextMeasureIndex;
        }
        ArrayList rows = new ArrayList();
        if (columns > 0) {
            // Rows are formed from the index range 0..size-1 grouped by columns, so a row holds at
            // most columns indices.
            Iterator chunkIterator = a2.p_2.T0(new r2.f_2(0, placeables.size() - 1, 1), columns).iterator();
            while (chunkIterator.hasNext()) {
                rows.add((List) chunkIterator.next());
            }
        } else {
            ArrayList currentRow = new ArrayList();
            Iterator placeableIterator = placeables.iterator();
            int itemIndex = 0;
            int rowWidth = 0;
            while (placeableIterator.hasNext()) {
                Object next = placeableIterator.next();
                int nextItemIndex = itemIndex + 1;
                if (itemIndex < 0) {
                    a2.q_2.L0();
                    throw null;
                }
                v0.X_2 placeable = (v0.X_2) next;
                // Spacing counts only between items, so the first item in a row adds just its
                // width.
                int itemWidth = currentRow.isEmpty() ? placeable.b : placeable.b + roundToPx;
                // Only Wrap breaks rows, and OneLine keeps every child in one row even past
                // availableWidth. A lone item wider than the limit still gets a row of its own.
                if (!currentRow.isEmpty() && flowLayoutType == FlowLayoutType.Wrap && rowWidth + itemWidth > availableWidth) {
                    rows.add(currentRow);
                    currentRow = new ArrayList();
                    rowWidth = 0;
                    // The item that opens a new row carries no leading spacing.
                    itemWidth = placeable.b;
                }
                currentRow.add(Integer.valueOf(itemIndex));
                rowWidth += itemWidth;
                itemIndex = nextItemIndex;
            }
            if (!currentRow.isEmpty()) {
                rows.add(currentRow);
            }
        }
        ArrayList rowHeights = new ArrayList(a2.r_2.M0(rows, 10));
        for (List row : (ArrayList<List>) rows) {
            Iterator indexIterator = row.iterator();
            if (!indexIterator.hasNext()) {
                throw new NoSuchElementException();
            }
            // A row's height is its tallest item, and an empty row would throw above.
            int rowHeight = ((v0.X_2) placeables.get(((Number) indexIterator.next()).intValue())).c;
            while (indexIterator.hasNext()) {
                int height = ((v0.X_2) placeables.get(((Number) indexIterator.next()).intValue())).c;
                if (rowHeight < height) {
                    rowHeight = height;
                }
            }
            rowHeights.add(Integer.valueOf(rowHeight));
        }
        int totalHeight = a2.p_2.m1(rowHeights);
        Integer widestRow = null;
        Iterator rowIterator = rows.iterator();
        if (rowIterator.hasNext()) {
            List firstRow = (List) rowIterator.next();
            int firstRowWidth = 0;
            Iterator firstIterator = firstRow.iterator();
            while (firstIterator.hasNext()) {
                firstRowWidth += ((v0.X_2) placeables.get(((Number) firstIterator.next()).intValue())).b;
            }
            // A row's width is its item widths plus spacing between them. The widest row sets the
            // content width.
            widestRow = Integer.valueOf(firstRowWidth + ((firstRow.size() - 1) * roundToPx));
            while (rowIterator.hasNext()) {
                List row = (List) rowIterator.next();
                int currentRowWidth = 0;
                Iterator indexIterator = row.iterator();
                while (indexIterator.hasNext()) {
                    currentRowWidth += ((v0.X_2) placeables.get(((Number) indexIterator.next()).intValue())).b;
                }
                Integer rowWidthValue = Integer.valueOf(currentRowWidth + ((row.size() - 1) * roundToPx));
                if (widestRow.compareTo(rowWidthValue) < 0) {
                    widestRow = rowWidthValue;
                }
            }
        }
        // With no rows the content width is 0.
        int contentWidth = widestRow != null ? widestRow.intValue() : 0;
        // Bounded constraints always report the full max width, not the content width. The placer
        // receives the same spacing used for measuring.
        return measureScope.w(hasBoundedWidth ? S0.b_2.h(constraints) : contentWidth, totalHeight, a2.z_2.b, new FlowRowPlacer(rows, rowHeights, placeables, roundToPx));
    }
}
