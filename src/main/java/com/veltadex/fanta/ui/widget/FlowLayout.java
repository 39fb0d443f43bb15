/*
 * Lays children out left to right and wraps to a new line when the next child's width plus its
 * horizontal margins would pass the width inside the padding. onMeasure walks the children once to
 * find the widest line and the sum of the line heights. onLayout repeats the same wrapping into
 * lines and lineHeights, then places each line's children top-aligned. GONE children are skipped
 * in both passes. Children must carry MarginLayoutParams, which the two generate methods supply.
 */
package com.veltadex.fanta.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FlowLayout extends ViewGroup {

    /**
     * Rebuilt from scratch on every onLayout. Each inner list holds one line's children in order,
     * and lineHeights holds the matching heights.
     */
    private ArrayList<ArrayList<View>> lines = new ArrayList<>();
    private ArrayList<Integer> lineHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfWidthMode = MeasureSpec.getMode(widthMeasureSpec);

        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int selfHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        int lineWidth = 0;
        int lineMaxWidth = 0;
        int lineHeight = 0;
        int lineTotalHeight = 0;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                // A GONE last child still has to close the pending line, because the last-child
                // branch below is never reached for it.
                if (i == childCount - 1) {
                    lineMaxWidth = Math.max(lineWidth, lineMaxWidth);
                    lineTotalHeight += lineHeight;
                }
                continue;
            }

            // measureChild takes away only this layout's padding from the specs; margins are added
            // to the child's size afterwards.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth() + params.leftMargin
                    + params.rightMargin;
            int childHeight = childView.getMeasuredHeight() + params.topMargin
                    + params.bottomMargin;


            // Wrapping closes the current line into lineMaxWidth and lineTotalHeight, and starts a
            // new line at this child's height. Example with 100 px inside the padding and children
            // 40, 40 and 40 wide and 20, 30 and 25 tall: the third child wraps, the first line
            // closes at width 80 and height 30, and the last-child branch adds 25, giving 80 by 55
            // before padding.
            if (lineWidth + childWidth > selfWidth - getPaddingRight() - getPaddingLeft()) {
                lineMaxWidth = Math.max(lineMaxWidth, lineWidth);
                lineTotalHeight += lineHeight;

                lineWidth = 0;
                lineHeight = childHeight;
            } else {
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // 最后一行
            if (i == childCount - 1) {
                // The last child's width is counted here rather than through lineWidth, and the
                // height of its line is added to the total.
                lineMaxWidth = Math.max(lineWidth + childWidth, lineMaxWidth);
                lineTotalHeight += lineHeight;

                lineWidth = 0;
                lineHeight = 0;
            } else {
                lineWidth += childWidth;
            }
        }

        // Under EXACTLY the given size is kept. Under any other mode the content size plus padding
        // is used as is, even under AT_MOST.
        selfWidth = (selfWidthMode == MeasureSpec.EXACTLY)
                ? selfWidth : lineMaxWidth + getPaddingLeft() + getPaddingRight();

        selfHeight = (selfHeightMode == MeasureSpec.EXACTLY)
                ? selfHeight : lineTotalHeight + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(selfWidth, selfHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // 清理lines, lineHeights
        lines.clear();
        lineHeights.clear();

        // Wraps against the width this view was given, which is r - l.
        int selfWidth = getWidth();
        int childCount = getChildCount();

        int lineWidth = 0;
        int lineHeight = 0;

        ArrayList<View> lineViews = new ArrayList<>();

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            // 控件超出范围
            if (lineWidth + childWidth + params.leftMargin + params.rightMargin
                    > selfWidth - getPaddingLeft() - getPaddingRight()) {
                // When the first child of a line is already too wide, an empty line of height 0 is
                // recorded first and the child starts the next line alone.
                lineHeights.add(lineHeight);
                lines.add(lineViews);
                lineWidth = 0;
                lineHeight = childView.getMeasuredHeight() + params.topMargin + params.bottomMargin;

                // 重置view ArrayList
                lineViews = new ArrayList<>();

            }

            lineWidth += childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            lineHeight = Math.max(lineHeight, childView.getMeasuredHeight()
                    + params.topMargin + params.bottomMargin);

            lineViews.add(childView);
        }

        //记录最后一行
        lineHeights.add(lineHeight);
        lines.add(lineViews);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++) {
            lineViews = lines.get(i);
            lineHeight = lineHeights.get(i);

            for (int j = 0; j < lineViews.size(); j++) {
                View childView = lineViews.get(j);

                // 如果view隐藏，略过
                if (childView.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
                // Each child sits at its left and top margins inside its slot. Children are
                // top-aligned, and the line height includes the tallest child's vertical margins.
                int lc = left + params.leftMargin;
                int tc = top + params.topMargin;
                int rc = lc + childView.getMeasuredWidth();
                int bc = tc + childView.getMeasuredHeight();

                childView.layout(lc, tc, rc, bc);

                left += childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            }
            // Each line starts again at the left padding and moves down by the previous line's
            // height.
            left = getPaddingLeft();
            top += lineHeight;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children from XML get MarginLayoutParams, and the casts in onMeasure and onLayout depend
        // on this.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Used when a child is added without params: wrap_content with zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
