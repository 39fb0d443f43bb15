/*
 * Row holder that binds nothing; it only wraps the item view it is given.
 */
package com.veltadex.fanta.feature.download.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class BlankViewHolder extends BaseRecyclerHolder {

    public BlankViewHolder(View itemView) {
        super(itemView);
    }

}
