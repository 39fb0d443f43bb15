package com.veltadex.fanta.feature.column.model.event;

/**
 * Immutable holder for a single primitive flag, which is never null, and the identity hash of the
 * page it is meant for.
 */
public final class FlagEvent {

    private final int fragmentHash;
    private final boolean flag;

    public FlagEvent(int fragmentHash, boolean flag) {
        this.fragmentHash = fragmentHash;
        this.flag = flag;
    }

    public int getFragmentHash() {
        return fragmentHash;
    }

    public boolean getFlag() {
        return flag;
    }

    public boolean isLiked() {
        return flag;
    }
}
