/*
 * Shows one line of text in the view with id title; setTitle writes the given string as it is, and
 * null empties the view.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public class SimpleTitleViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;

    public SimpleTitleViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) findView(R.id.title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
