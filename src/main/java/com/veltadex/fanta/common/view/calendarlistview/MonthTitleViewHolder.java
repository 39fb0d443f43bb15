/*
 * Holds the month header cell: the constructor finds its text view, which reuses the day cell's
 * view id inside the title layout, and setTitle writes the heading the adapter built.
 */
package com.veltadex.fanta.common.view.calendarlistview;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public class MonthTitleViewHolder extends BaseRecyclerHolder {

    private TextView titleView;

    MonthTitleViewHolder(View itemView) {
        super(itemView);
        titleView = findView(R.id.text_view_day_cell);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
