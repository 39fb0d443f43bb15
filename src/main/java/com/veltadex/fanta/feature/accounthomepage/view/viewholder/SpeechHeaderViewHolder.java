/*
 * Header row above the speech list; bind does nothing, so the row shows its inflated layout
 * unchanged.
 */
package com.veltadex.fanta.feature.accounthomepage.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class SpeechHeaderViewHolder extends BaseRecyclerHolder {

    public SpeechHeaderViewHolder(View itemView) {
        super(itemView);
    }

    public void bind() {
    }

}
