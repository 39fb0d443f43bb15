/*
 * Shows one title line in the view with id tv_title; setTitle writes the given string unchanged
 * each time it is called.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class TitleViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) findView(R.id.tv_title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
