/*
 * Shows the label that SearchTypes.getTypeLabel returns for a search result type; no click
 * listener is set.
 */
package com.veltadex.fanta.feature.search.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.search.util.SearchTypes;

public final class TextViewHolder extends BaseRecyclerHolder {

  private final TextView textView;

  public TextViewHolder(View itemView) {
    super(itemView);
    textView = (TextView) findView(R.id.text_view_content);
  }

  public void bind(final String type) {
    // The label is recomputed on every bind, so a recycled holder always shows its current type.
    textView.setText(SearchTypes.getTypeLabel(type));
  }
}
