/*
 * Holder for a spacer row with no data; clear is a deliberate no-op.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public class SpacerViewHolder extends BaseRecyclerHolder {

    public SpacerViewHolder(View itemView) {
        super(itemView);
    }

    public void clear() {
        // do nothing.
    }
}
