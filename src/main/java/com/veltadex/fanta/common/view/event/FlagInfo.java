/*
 * Immutable wrapper for a single boolean, which is false when built with no argument.
 */
package com.veltadex.fanta.common.view.event;

public final class FlagInfo {
    private final boolean flag;

    public FlagInfo(boolean flag) {
        this.flag = flag;
    }

    public FlagInfo() {
        this(false);
    }

    public boolean getFlag() {
        return flag;
    }
}
