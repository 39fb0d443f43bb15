/*
 * Holder for a blank row; it has no views and no bind logic.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class SpeechBlankViewHolder extends BaseRecyclerHolder {

    public SpeechBlankViewHolder(View itemView) {
        super(itemView);
    }
}
