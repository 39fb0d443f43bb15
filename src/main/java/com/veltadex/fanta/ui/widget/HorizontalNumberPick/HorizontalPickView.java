/*
 * Hosts a ViewPager, inflated from a layout, that pages through numbers, and gives callers a
 * listener slot and a selected number. The constructor gives the pager an adapter built from
 * pageCount, jumps to item 7, adds a page transformer, then registers a PagerChangeListener that
 * is handed this view. selectedNumber and listener are package-visible, so that listener can reach
 * them directly. getSelectedNumber returns 8 until something assigns the field.
 */
package com.veltadex.fanta.ui.widget.HorizontalNumberPick;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltadex.fanta.R;

/**
 * This view is just like NumberPicker for date in DatePickerDialog.
 */
public class HorizontalPickView extends RelativeLayout {
    public interface OnPickListener {
        void onNumberSelected(int num);
        void onReset();
    }

    private Context context;

    private int pageCount = 5;

    int selectedNumber = 8;

    OnPickListener listener;

    public HorizontalPickView(Context context) {
        this(context, null);
    }

    public HorizontalPickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.horizontal_pick_view_layout, null);
        ViewPager viewPager = (ViewPager)contentView.findViewById(R.id.number_viewpager);
        viewPager.setAdapter(new NumberPagerAdapter(pageCount));
        viewPager.setCurrentItem(7);
        viewPager.setPageTransformer(true, new PickPageTransformer(this.context));
        addView(contentView);
        // Registered after setCurrentItem, so the initial jump to item 7 is not reported to this
        // listener.
        viewPager.addOnPageChangeListener(new PagerChangeListener(this));
    }

    public final void setListener(OnPickListener listener) {
        this.listener = listener;
    }

    public final int getSelectedNumber() {
        return selectedNumber;
    }
}
