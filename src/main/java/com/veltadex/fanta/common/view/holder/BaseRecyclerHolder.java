/*
 * Base ViewHolder that adds typed lookup of child views inside its item view, plus that view's
 * Context. Both lookup methods cast the result unchecked to whatever type the caller expects, so a
 * wrong type fails only where the result is used.
 */
package com.veltadex.fanta.common.view.holder;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView ViewHolder 的基类
 */
public abstract class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findView(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }

    public final Context getContext() {
        return itemView.getContext();
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewById(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }
}
