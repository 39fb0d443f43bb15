/*
 * Event for tapping the already-selected tab, carrying a page identity hash and a tab id;
 * getTargetHash and getFragmentId both return that same identity hash.
 */
package com.veltadex.fanta.feature.common.event;

/**
 * 再次点击当前 tab
 */
public class TabReselectEvent {

    private int identityHash;
    private int tabId;

    public TabReselectEvent(int identityHash, int tabId) {
        this.identityHash = identityHash;
        this.tabId = tabId;
    }

    public int getIdentityHash() {
        return identityHash;
    }

    public int getTabId() {
        return tabId;
    }

    /**
     * 同 getIdentityHash
     */
    public int getTargetHash() {
        return identityHash;
    }

    public int getFragmentId() {
        return identityHash;
    }
}
