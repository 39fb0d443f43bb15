package com.veltadex.fanta.feature.column.model.event;

/**
 * Immutable holder for a single primitive flag, which is never null.
 */
public final class FlagEvent {

    private final boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public boolean isLiked() {
        return flag;
    }
}
