package com.veltadex.fanta.feature.column.model.event;

import android.view.View;

/**
 * Holds a strong reference to the View for as long as the event is kept.
 */
public final class ViewIndexEvent {

    private final View view;

    private final int index;

    public ViewIndexEvent(View view, int index) {
        this.view = view;
        this.index = index;
    }

    public View getView() {
        return view;
    }

    public int getIndex() {
        return index;
    }

    // index is the hash of the page that raised the event.

    public int getFragmentHash() {
        return index;
    }

    public int getFrom() {
        return index;
    }
}
