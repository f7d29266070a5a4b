/*
 * Computes each item's gaps in getItemOffsets from its adapter position: the column sets the left
 * and right gaps, and the row sets the top and bottom gaps.
 */
package com.tallanex.minicloudsdk.ad.crosspromotion;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space between the items of a list or grid with spanCount columns. With includeEdge the
 * outer edges get edge.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int edge;
    private final boolean includeEdge;
    private final int spanCount;

    public SpaceItemDecoration(int space, int edge, boolean includeEdge, int spanCount) {
        this.space = space;
        this.edge = edge;
        this.includeEdge = includeEdge;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 3 columns and a space of 12, column 0 gets left 0 and right 8, column 1 gets left 4
        // and right 4, and column 2 gets left 8 and right 0, so each inner gap adds up to 12.
        int column = position % spanCount;
        // Splits each gap between the two columns beside it
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Only rows after the first get space above, so no gap lands above the first row.
        if (position >= spanCount) {
            outRect.top = space;
        }
        if (includeEdge) {
            if (column == 0) {
                outRect.left = edge;
            }
            if (column == spanCount - 1) {
                outRect.right = edge;
            }
            if (position < spanCount) {
                outRect.top = edge;
            }
            // Holds for every item of the last row: with 7 items and 3 columns the last row index
            // is (7-1)/3 = 2, so only position 6 gets the bottom edge.
            if (position / spanCount == (state.getItemCount() - 1) / spanCount) {
                outRect.bottom = edge;
            }
        }
    }
}
