/*
 * Draws one-pixel grid lines around items in a four-column grid, using the theme's listDivider
 * drawable. getItemOffsets reserves one pixel on the right and bottom of every item, and onDraw
 * paints lines into that space. For each attached child, the child index alone decides whether it
 * also gets a left edge (first column) or a top edge (first row).
 */
package com.veltadex.fanta.feature.tag.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    /**
     * One pixel, used both for the space reserved beside each item and for the thickness of each
     * drawn line.
     */
    private final int dividerWidth = 1;

    public GridDividerDecoration(Context context) {
        // Reads the theme's listDivider drawable, then recycles the array because it is no longer
        // needed.
        final TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Both passes run in onDraw, so the lines are painted beneath the item views.
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Gives every item one pixel of spare space on the right and bottom; the outer left and
        // top edges are drawn inside the first column and first row.
        outRect.set(0, 0, dividerWidth, dividerWidth);
    }

    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // Each vertical line spans the child's full height, margins included.
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;

            // Items in the first of four columns also get a left edge.
            if (i % 4 == 0) {
                final int left = child.getLeft();
                final int right = left + dividerWidth;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }

            // Starts just past the right margin, inside the pixel reserved by getItemOffsets.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerWidth;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // Reaches one pixel left of the margin so the line also covers the left-edge pixel;
            // with left 100 and no margin, it starts at 99.
            final int left = child.getLeft() - params.leftMargin - dividerWidth;
            final int right = child.getRight() + params.rightMargin;

            // Items in the first row also get a top edge.
            if (i / 4 == 0) {
                final int top = child.getTop();
                final int bottom = top + dividerWidth;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }

            // The bottom line sits in the reserved pixel below the item; for child index 5, row 1
            // and column 1, only the right and bottom lines are drawn.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerWidth;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

}
