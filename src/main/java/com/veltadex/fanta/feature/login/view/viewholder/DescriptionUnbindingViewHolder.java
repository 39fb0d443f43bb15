package com.veltadex.fanta.feature.login.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

/**
 * The fixed description row shown above the binding buttons while nothing is bound; it has no
 * data to bind.
 */
public final class DescriptionUnbindingViewHolder extends BaseRecyclerHolder {

    public DescriptionUnbindingViewHolder(final View itemView) {
        super(itemView);
    }
}
