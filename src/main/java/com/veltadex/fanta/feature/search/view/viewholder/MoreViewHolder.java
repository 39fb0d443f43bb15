/*
 * Renders a "see more" row for one search result type, with its label taken from
 * SearchTypes.getTypeLabel. A click posts a SearchTag carrying the row position and the type over
 * RxBus to whatever subscribes.
 */
package com.veltadex.fanta.feature.search.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.search.model.SearchTag;
import com.veltadex.fanta.feature.search.util.SearchTypes;

public final class MoreViewHolder extends BaseRecyclerHolder {

  private final TextView textView;

  public MoreViewHolder(View itemView) {
    super(itemView);
    textView = (TextView) findView(R.id.text_view_content);
  }

  public void bind(final String type, final int position) {
    textView.setText(String.format("查看更多%s", SearchTypes.getTypeLabel(type)));

    itemView.setOnClickListener(new GKOnClickListener() {
      @Override
      protected void onClicked(int index, View view) {
        // Type and position are captured at bind time, and each bind replaces the listener, so a
        // recycled holder posts the values from its latest bind.
        RxBus.post(new SearchTag(position, type));
      }
    });
  }
}
