/*
 * Binds one item at a position onto a view kept for the binder's whole life. Subclasses implement
 * bind and reach child views through findView, whose unchecked cast fails only where the result is
 * used.
 */
package com.veltadex.fanta.common.view.holder;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;

/**
 * 分页适配器中单页视图的绑定器
 */
public abstract class ItemBinder<T> {

    protected final View itemView;

    public ItemBinder(View itemView) {
        this.itemView = itemView;
    }

    public abstract void bind(int position, T item);

    @SuppressWarnings("unchecked")
    public final <V extends View> V findView(@IdRes int id) {
        return (V) itemView.findViewById(id);
    }

    public final Context getContext() {
        return itemView.getContext();
    }
}
