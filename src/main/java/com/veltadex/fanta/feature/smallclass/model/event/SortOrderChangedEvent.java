package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * Another sort order was chosen for the lesson comments or the exercise replies.
 */
public final class SortOrderChangedEvent {

    private final int fragmentId;
    private final String type;
    private final String order;

    public SortOrderChangedEvent(int fragmentId, String type, String order) {
        this.fragmentId = fragmentId;
        this.type = type;
        this.order = order;
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public String getType() {
        return type;
    }

    public String getOrder() {
        return order;
    }
}
