/*
 * Shows the day label in a headline list. The bound day string becomes "今天" when it matches today
 * as formatted by TimeUtil.formatDay, "昨天" when it matches yesterday, and is shown unchanged
 * otherwise.
 */
package com.veltadex.fanta.feature.headline.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class HeadlineDateViewHolder extends BaseRecyclerHolder {

    private final TextView dateView;

    public HeadlineDateViewHolder(View itemView) {
        super(itemView);
        this.dateView = (TextView) itemView.findViewById(R.id.text_view_headline_date_published);

    }

    /**
     * The date only matches if it is in formatDay's exact output format. Yesterday is now minus
     * 86,400,000 ms, which fits in an int.
     */
    public void bindDate(@NonNull String date) {
        if (date.equals(TimeUtil.formatDay(System.currentTimeMillis())))
            dateView.setText("今天");
        else if (date.equals(TimeUtil.formatDay(System.currentTimeMillis() - 24 * 3600 * 1000)))
            dateView.setText("昨天");
        else
            dateView.setText(date);
    }

}
