/*
 * Holds a row with no bound data; the holder only passes its view to BaseRecyclerHolder.
 */
package com.veltadex.fanta.feature.search.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class EmptyViewHolder extends BaseRecyclerHolder {

  public EmptyViewHolder(View itemView) {
    super(itemView);
  }
}
