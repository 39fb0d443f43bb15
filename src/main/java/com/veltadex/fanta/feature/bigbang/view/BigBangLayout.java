/*
 * Builds a wrapping grid of word cells under an action bar. A tap toggles a cell's selected state
 * and its highlight, and the bar's clicks are forwarded with getSelectedText. onMeasure and
 * onLayout walk itemViews in the same order with the same wrap rule, the first to size the view
 * and the second to place each cell.
 */
package com.veltadex.fanta.feature.bigbang.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分词选择：每个词一个可点选的格子，按行排开；选中词后，顶部的操作条可查询、分享、复制选中的词
 * (按原顺序拼接)。
 */
public class BigBangLayout extends ViewGroup implements BigBangActionBar.OnActionClickListener {

    public interface OnLayoutActionListener {
        void onSearch(String content);

        void onShare(String content);

        void onCopy(String content);
    }

    /**
     * The bar is a child like the cells but is kept out of itemViews, so clear() and the row walk
     * never touch it.
     */
    private final BigBangActionBar actionBar;
    private final List<TextView> itemViews = new ArrayList<>();
    private final int spacing;
    private OnLayoutActionListener actionListener;

    public BigBangLayout(Context context) {
        this(context, null);
    }

    public BigBangLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigBangLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 6dp in pixels, used as horizontal padding, half of it as vertical padding, and as the
        // gap between cells and between rows.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        actionBar = new BigBangActionBar(context);
        actionBar.setActionListener(this);
        addView(actionBar);
    }

    public void setActionListener(OnLayoutActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void addItem(String text) {
        final TextView itemView = new TextView(getContext());
        itemView.setText(text);
        itemView.setPadding(spacing, spacing / 2, spacing, spacing / 2);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection lives on the view itself; getSelectedText reads isSelected, and the
                // colour only mirrors it.
                v.setSelected(!v.isSelected());
                v.setBackgroundColor(v.isSelected() ? Color.parseColor("#f85f48") : Color.TRANSPARENT);
            }
        });
        itemViews.add(itemView);
        addView(itemView);
    }

    /**
     * Removes only the word cells; the action bar and the listener stay.
     */
    public void clear() {
        for (TextView itemView : itemViews) {
            removeView(itemView);
        }
        itemViews.clear();
    }

    /**
     * The selected words in their order, joined without separators.
     */
    public String getSelectedText() {
        // For cells a, b, c with a and c selected the result is "ac"; with none selected it is an
        // empty string, never null.
        StringBuilder builder = new StringBuilder();
        for (TextView itemView : itemViews) {
            if (itemView.isSelected()) {
                builder.append(itemView.getText());
            }
        }
        return builder.toString();
    }

    @Override
    public void onSearchClick() {
        // With no listener set, bar clicks are ignored.
        if (actionListener != null) {
            actionListener.onSearch(getSelectedText());
        }
    }

    @Override
    public void onShareClick() {
        if (actionListener != null) {
            actionListener.onShare(getSelectedText());
        }
    }

    @Override
    public void onCopyClick() {
        if (actionListener != null) {
            actionListener.onCopy(getSelectedText());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // UNSPECIFIED lets each cell take its natural size, so a cell is not clipped to the row
        // width.
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        actionBar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childSpec);
        int x = 0;
        int y = actionBar.getMeasuredHeight();
        int rowHeight = 0;
        for (TextView itemView : itemViews) {
            itemView.measure(childSpec, childSpec);
            // The x > 0 test keeps a cell wider than the row on a row of its own, instead of first
            // opening an empty row. With width 300, gaps of 12 and cells 100 wide, x goes 0, 112,
            // 224, and the third cell wraps because 224 + 100 > 300.
            if (x > 0 && x + itemView.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += itemView.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, itemView.getMeasuredHeight());
        }
        // Width is always the spec size; height is the bar plus the rows plus the gaps, clamped by
        // resolveSize to the parent's limit.
        setMeasuredDimension(width, resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This must repeat onMeasure's walk exactly, reusing the measured sizes; otherwise cells
        // land where the measured height did not allow room for them.
        int width = r - l;
        actionBar.layout(0, 0, width, actionBar.getMeasuredHeight());
        int x = 0;
        int y = actionBar.getMeasuredHeight();
        int rowHeight = 0;
        for (TextView itemView : itemViews) {
            if (x > 0 && x + itemView.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            itemView.layout(x, y, x + itemView.getMeasuredWidth(), y + itemView.getMeasuredHeight());
            x += itemView.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, itemView.getMeasuredHeight());
        }
    }
}
