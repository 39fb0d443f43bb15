/*
 * Base type for the bottom bar holders in this package; each subclass fills its views and click
 * handling from one SubscribeColumnItem in bindData.
 */
package com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model.SubscribeColumnItem;

public abstract class BaseViewHolder extends BaseRecyclerHolder {

    /**
     * Package-private, so only classes in this package can extend it.
     */
    BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(@NonNull SubscribeColumnItem item, int position, ReferrerTracker referrer);
}
