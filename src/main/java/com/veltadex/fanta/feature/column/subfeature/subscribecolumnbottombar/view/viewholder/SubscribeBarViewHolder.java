/*
 * Common base for the bottom-bar holders: each finds its views in its constructor and fills them
 * in bind.
 */
package com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.ColumnBottomItem;

public abstract class SubscribeBarViewHolder extends BaseRecyclerHolder {

    /**
     * Package-private, so only holders in this package can extend it.
     */
    SubscribeBarViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(@NonNull ColumnBottomItem item, ReferrerTracker tracker);

}
