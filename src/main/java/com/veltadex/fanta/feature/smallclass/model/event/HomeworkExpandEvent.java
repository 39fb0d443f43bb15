package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * The homework section was folded or unfolded; carries the state before the tap.
 */
public class HomeworkExpandEvent {

    private final int fragmentId;
    private final boolean expanded;

    public HomeworkExpandEvent(int fragmentId, boolean expanded) {
        this.fragmentId = fragmentId;
        this.expanded = expanded;
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
