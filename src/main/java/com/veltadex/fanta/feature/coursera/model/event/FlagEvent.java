/*
 * Immutable event wrapping one boolean, which isFlag and isChecked both return unchanged.
 */
package com.veltadex.fanta.feature.coursera.model.event;

/**
 * 标志事件
 */
public final class FlagEvent {

    private final boolean flag;

    public FlagEvent(final boolean flag) {

        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public boolean isChecked() {
        return flag;
    }
}
