/*
 * ViewPager adapter of 99 pages, each a centered TextView showing position + 1, so pages 0 to 98
 * show 1 to 99. getPageWidth makes each page 1/pageCount of the pager, e.g. pageCount 5 shows five
 * numbers at once; a pageCount of 0 gives an infinite width.
 */
package com.veltadex.fanta.ui.widget.HorizontalNumberPick;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数字页：第 position 页显示数字 position + 1，同屏显示 pageCount 页
 */
class NumberPagerAdapter extends PagerAdapter {

    private static final int MAX_NUMBER = 99;

    private final int pageCount;

    NumberPagerAdapter(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return MAX_NUMBER;
    }

    @Override
    public float getPageWidth(int position) {
        return 1f / pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView textView = new TextView(container.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(String.valueOf(position + 1));
        container.addView(textView);
        return textView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Views are their own keys, matching instantiateItem returning the TextView it added.
        return view == object;
    }
}
