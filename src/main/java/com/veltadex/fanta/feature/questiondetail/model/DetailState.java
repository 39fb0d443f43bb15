/*
 * Mutable holder for detail values: a text string, a TextContent state, a count, an enabled flag
 * and a page id, each changed through its setter. Unlike the other model classes here, no field is
 * final, so one instance can be updated in place.
 */
package com.veltadex.fanta.feature.questiondetail.model;

import com.veltadex.api.model6.TextContent;

public class DetailState {

    private String text;
    private TextContent state;
    /**
     * Starts at 0, as pageId does, until a setter runs; enabled starts false and state null.
     */
    private int count;
    private boolean enabled;
    private int pageId;

    public void setText(String text) {
        this.text = text;
    }

    public TextContent getState() {
        return state;
    }

    public void setState(TextContent state) {
        this.state = state;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

}
