/*
 * Holder whose item is either a blank View built from the parent's Context or any view given to
 * it, with no binding of its own.
 */
package com.veltadex.fanta.common.view.holder;

import android.view.View;
import android.view.ViewGroup;

/**
 * 未知类型的占位 holder，不显示内容
 */
public final class EmptyViewHolder extends BaseRecyclerHolder {

    public EmptyViewHolder(ViewGroup parent) {
        super(new View(parent.getContext()));
    }

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
