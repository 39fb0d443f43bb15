/*
 * onClick is final and goes through the shared ClickDebounce check. Allowed clicks reach the
 * abstract onViewClick with the view id, or 0 when the view is null.
 */
package com.veltadex.fanta.feature.common;

import android.view.View;

import com.veltadex.fanta.common.view.style.ClickDebounce;

/**
 * 防重复点击的点击监听：500 毫秒内只响应一次点击
 */
public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        if (ClickDebounce.shouldAllowClick()) {
            onViewClick(v == null ? 0 : v.getId(), v);
        }
    }

    protected abstract void onViewClick(int viewId, View view);
}
