/*
 * Arranges children left to right and wraps to a new line when the next child would pass the inner
 * width, each line as tall as its tallest child including margins. onMeasure sums line heights and
 * takes the widest line to size itself unless a spec is EXACTLY. onLayout rebuilds the lines and
 * positions every visible child. When setLines has set a limit, onLayout also removes the children
 * beyond that many lines. Children need MarginLayoutParams, which the two generate methods
 * provide.
 */
package com.veltadex.fanta.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 自动换行的布局
 */
public class FlowLayout extends ViewGroup {

    /**
     * Parallel lists rebuilt on every onLayout: entry i holds the children of line i and that
     * line's height including vertical margins.
     */
    private ArrayList<ArrayList<View>> lineViews = new ArrayList<>();
    private ArrayList<Integer> lineHeights = new ArrayList<>();
    /**
     * 0 means no line limit.
     */
    private int maxLines = 0;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // temp_width and temp_height track the line being filled; pad_width and pad_height collect
        // the widest finished line and the total height of finished lines.
        int temp_width = 0;
        int temp_height = 0;
        int pad_width = 0;
        int pad_height = 0;
        int child_width;
        int child_height;
        MarginLayoutParams lp;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Every child must carry MarginLayoutParams, or this cast throws ClassCastException.
            // generateLayoutParams supplies them for children inflated from XML, and
            // generateDefaultLayoutParams for children added from code without params.
            lp = (MarginLayoutParams) child.getLayoutParams();
            child_width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            child_height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A GONE child counts as zero size, so it neither wraps nor adds height.
            if (child.getVisibility() == View.GONE) {
                child_width = 0;
                child_height = 0;
            }
            // 如果宽度不够换行
            if (temp_width + child_width > sizeWidth - this.getPaddingRight() - this.getPaddingLeft()) {
                // This branch closes the current line and leaves child_width and child_height as
                // the start of the new line; the else branch extends the current line instead.
                pad_width = Math.max(pad_width, temp_width);
                pad_height = pad_height + temp_height;
            } else {
                child_height = Math.max(temp_height, child_height);
                child_width = temp_width + child_width;
            }

            if (i == count - 1) {
                pad_height += child_height;
                pad_width = Math.max(pad_width, child_width);
            }
            temp_height = child_height;
            temp_width = child_width;

        }
        if (modeWidth == MeasureSpec.EXACTLY) {
            sizeWidth = sizeWidth;
        } else {
            sizeWidth = this.getPaddingLeft() + pad_width + this.getPaddingRight();
        }
        if (modeHeight == MeasureSpec.EXACTLY) {
            sizeHeight = sizeHeight;
        } else {
            sizeHeight = this.getPaddingTop() + pad_height + this.getPaddingBottom();
        }
        this.setMeasuredDimension(sizeWidth, sizeHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lineViews.clear();
        lineHeights.clear();
        // getWidth is the width from the current layout; the wrap test below compares against it
        // minus horizontal padding.
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        ArrayList<View> lineList = new ArrayList<>();
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // A GONE child stays in its line's list, so the counts below match child indices,
            // but takes no room.
            if (child.getVisibility() == View.GONE) {
                lineList.add(child);
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // 如果已经需要换行. A child wider than an empty line takes that line, so no empty line
            // comes before it and the maxLines count below stays right.
            if (lineWidth > 0 && childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lineViews.add(lineList);
                lineWidth = 0;// 重置行宽
                // The new line starts at this child's full height; the max below then leaves it
                // unchanged.
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineList = new ArrayList<>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineList.add(child);
        }
        // 处理最后一行
        lineHeights.add(lineHeight);
        lineViews.add(lineList);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = lineViews.size();
        for (int i = 0; i < lineNum; i++) {
            // 每行的所有的view
            lineList = lineViews.get(i);
            int lineH = lineHeights.get(i);
            for (int j = 0; j < lineList.size(); j++) {
                View child = lineList.get(j);
                // GONE children are not placed.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Each child sits at the running left plus its left margin, and left then advances
                // by its width and both margins; top advances per line by a height that already
                // includes vertical margins.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            left = getPaddingLeft();
            top += lineH;
        }

        // When there are more lines than maxLines, every child after the first maxLines lines is
        // removed from this layout, not just hidden.
        if (maxLines > 0 && maxLines < lineViews.size()) {
            // Example: setLines(2) with lines of 3, 2 and 4 children gives kept 5 and removes
            // child indices 5 through 8, which works because lines hold children in index order,
            // GONE ones included.
            int kept = 0;
            for (int i = 0; i < maxLines; i++) {
                kept += lineViews.get(i).size();
            }
            removeViews(kept, cCount - kept);
        }
    }

    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 0, the default, turns the limit off; a new limit applies on the next layout pass.
     */
    public void setLines(int line) {
        maxLines = line;
    }

}
