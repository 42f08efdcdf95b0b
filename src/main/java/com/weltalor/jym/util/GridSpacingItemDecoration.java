package com.weltalor.jym.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the items of a grid RecyclerView. With includeEdge the outer edges get the
 * spacing too. With hasHeader the item at adapter position 0 is a full-width header that gets no
 * spacing, and the grid starts after it.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final boolean hasHeader;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean hasHeader) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasHeader) {
            if (position == 0) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            // Shifted so that the first item after the header is position 0, column 0.
            position--;
        }
        int column = position % spanCount;

        if (includeEdge) {
            // With includeEdge, spanCount 3 and spacing 30, the columns get left/right 30/10,
            // 20/20 and 10/30: every gap and both edges come to 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top gap; each later row is spaced by the bottom of the row
            // above.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges, the same numbers give 0/20, 10/10 and 20/0, so the inner gaps are 30
            // and the outer edges 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // The first row stays flush with the top; every later row gets the gap above it.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
