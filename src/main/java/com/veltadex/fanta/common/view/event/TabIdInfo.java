/*
 * Immutable holder of a tab's view id, fixed at construction; the no-argument constructor selects
 * R.id.tab_homepage as the default tab.
 */
package com.veltadex.fanta.common.view.event;

import android.support.annotation.IdRes;

import com.veltadex.fanta.R;

public final class TabIdInfo {
    @IdRes
    private final int tabId;

    public TabIdInfo(@IdRes int tabId) {
        this.tabId = tabId;
    }

    public TabIdInfo() {
        this(R.id.tab_homepage);
    }

    public int getTabId() {
        return tabId;
    }
}
