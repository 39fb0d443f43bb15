package com.veltadex.fanta.feature.column.model.event;

import android.view.View;

/**
 * Like ViewIndexEvent, but the arguments come in the opposite order: position first, then the
 * View.
 */
public final class ViewPositionEvent {

    private final int position;

    private final View view;

    public ViewPositionEvent(int position, View view) {
        this.position = position;
        this.view = view;
    }

    public int getPosition() {
        return position;
    }

    public View getView() {
        return view;
    }

    // position is the page id of the list that raised the event, view the tapped view.

    public int getPageId() {
        return position;
    }

    public View getAnchorView() {
        return view;
    }
}
