/*
 * The final onClick sends every click through the shared ClickDebounce check, then calls
 * onDebouncedClick, which by default forwards to the empty onSingleClick hook.
 */
package com.veltadex.fanta.feature.common;

import android.view.View;

import com.veltadex.fanta.common.view.style.ClickDebounce;

/**
 * 防重复点击的点击监听：500 毫秒内只响应一次点击。
 * 子类实现 onDebouncedClick，或 onSingleClick
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        if (ClickDebounce.shouldAllowClick()) {
            // A null view is passed on with id 0.
            onDebouncedClick(v == null ? 0 : v.getId(), v);
        }
    }

    protected void onDebouncedClick(int viewId, View view) {
        onSingleClick(viewId, view);
    }

    protected void onSingleClick(int viewId, View view) {
    }
}
