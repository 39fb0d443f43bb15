/*
 * Null-tolerant Integer unboxing that hands each call straight to IntUtils, so the result for null
 * input is whatever IntUtils defines.
 */
package com.veltadex.fanta.common.model.collection;

/**
 * 可空 Integer 的取值，见 {@link IntUtils}
 */
public final class IntegerUtils {

    private IntegerUtils() {
    }

    public static int valueOrZero(Integer value) {
        return IntUtils.valueOrZero(value);
    }

    public static int valueOrDefault(Integer value, int defaultValue) {
        return IntUtils.valueOrDefault(value, defaultValue);
    }
}
