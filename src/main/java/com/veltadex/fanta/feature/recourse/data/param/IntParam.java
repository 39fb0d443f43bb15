/*
 * Immutable wrapper holding one int, fixed when the object is built.
 */
package com.veltadex.fanta.feature.recourse.data.param;

/**
 * 泛化的Int参数
 */
public final class IntParam {

    private final int value;

    public IntParam(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
