package com.veltadex.fanta.feature.column.model.event;

import android.view.View;

public class ItemStateEvent {

    private final int position;

    private boolean selected;

    /**
     * Keeps a strong reference to the anchor View for as long as the event is held.
     */
    private View anchor;

    private int count;

    private String label;

    /**
     * @param position 位置信息
     * @param selected 是否选中
     * @param anchor   当前view
     * @param count    数据数量
     * @param label    额外标记
     */
    public ItemStateEvent(int position, boolean selected, View anchor, int count, String label) {
        this.position = position;
        this.selected = selected;
        this.anchor = anchor;
        this.count = count;
        this.label = label;
    }

    /**
     * position is final, so this constructor must set it and uses 0. selected stays false, anchor
     * and label stay null, and count stays 0.
     */
    public ItemStateEvent() {
        this.position = 0;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    public View getAnchor() {
        return anchor;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    // Read by the assistant menu: position is the hash of the page, selected the author's
    // assistant flag, count the author's account id and label the author's nickname.

    public int getFragmentHash() {
        return position;
    }

    public boolean isAssistant() {
        return selected;
    }

    public View getAnchorView() {
        return anchor;
    }

    public int getAccountId() {
        return count;
    }

    public String getNickname() {
        return label;
    }
}
