/*
 * Places children left to right and wraps to a new row when the next child, margins included,
 * would pass the width inside the padding. onMeasure sizes the group from the widest row and the
 * sum of row heights. onLayout groups the children into rows again with the same rule, fills rows
 * and rowHeights, places every child, then removes the children past maxLines rows. Children must
 * carry MarginLayoutParams, which the two generate methods supply.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 流式布局
 */
public class FlowLayout extends ViewGroup {

    /**
     * Children of each row, rebuilt on every onLayout. Kept index-parallel with rowHeights, which
     * holds each row's tallest child height including vertical margins.
     */
    private final ArrayList<ArrayList<View>> rows = new ArrayList<>();
    private final ArrayList<Integer> rowHeights = new ArrayList<>();
    /**
     * Zero or less means no row limit.
     */
    private int maxLines = 0;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int mWidth = 0;
        int mHeight = 0;
        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;

            // Example: inner width 300 and three children 120 wide with margins. The first two
            // share a row at 240. The third makes 360 > 300, so row one closes at 240 and row two
            // starts at 120.
            if (lineWidth + childWidth > sizeWidth - getPaddingRight() - getPaddingLeft()) {//如果超出一行，进行换行处理
                //得到最大行宽，行宽不能超过父容器宽度
                mWidth = Math.max(mWidth, lineWidth);
                //得到最总总高度
                mHeight += lineHeight;
                //重置行宽、行高
                lineHeight = childHeight;
                lineWidth = childWidth;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            //max(mWidth,lineWidth) 计算剩余的长度，防止只有一行的情况
            if (i == cCount - 1) {
                // The last child closes the open row. With no children the loop never runs and
                // both totals stay 0, so the height is the padding alone.
                mHeight += lineHeight;
                mWidth = Math.max(mWidth, lineWidth);
            }
        }

        int finalLeft = 0;
        // Only a non-EXACTLY width shrinks to the widest row plus horizontal padding. EXACTLY
        // keeps the spec size.
        if (modeWidth != MeasureSpec.EXACTLY) {//如果ViewGroup的宽度不是match_parent进行指定宽度
            finalLeft = mWidth + getPaddingLeft();
            sizeWidth = finalLeft + getPaddingRight();
        }

        int finalTop = 0;
        // Every row is counted here, because maxLines is applied only in onLayout.
        if (modeHeight == MeasureSpec.EXACTLY) {//如果ViewGroup的高度是确定值则直接使用
            finalTop = sizeHeight;
        } else {
            finalTop = mHeight + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(sizeWidth, finalTop);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        ArrayList<View> lineViews = new ArrayList<View>();
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Same wrap test as onMeasure, with margins added on this side, so for the same width
            // the rows match the ones measured.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                rowHeights.add(lineHeight);
                rows.add(lineViews);
                lineWidth = 0;
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineViews = new ArrayList<View>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        // Closes the last row, so rows holds at least one entry even when there are no children.
        rowHeights.add(lineHeight);
        rows.add(lineViews);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        int lineNum = rows.size();

        int left = paddingLeft;
        int top = paddingTop;

        for (int i = 0; i < lineNum; i++) {
            ArrayList<View> rowViews = rows.get(i);
            lineHeight = rowHeights.get(i);

            for (int j = 0; j < rowViews.size(); j++) {
                View child = rowViews.get(j);

                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                // The child sits inside its margins. left then advances by the child's full width
                // plus both margins.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            left = paddingLeft;
            // The next row starts below this row's tallest child.
            top += lineHeight;
        }
        // Example: maxLines 2 and rows of 3, 4 and 2 children give kept 7, so the last 2 children
        // are removed. They leave the group rather than being hidden, so raising the limit later
        // does not bring them back.
        if (maxLines > 0 && maxLines < rows.size()) {
            int kept = 0;
            for (int i = 0; i < maxLines; i++) {
                kept += rows.get(i).size();
            }
            removeViews(kept, cCount - kept);
        }
    }

    /**
     * Children inflated from XML get margin params, which the casts in measure and layout require.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only stores the limit. It takes effect on the next layout pass.
     */
    public void setLines(int lines) {
        maxLines = lines;
    }
}
