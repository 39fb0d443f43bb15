package com.veltadex.fanta.common.model.collection;

/**
 * Int 工具类
 */
public final class IntUtils {

    /**
     * 使用默认值来获取 value：如果 value 为 null，则返回默认值，否则返回 value
     */
    public static int valueOrDefault(Integer value, int defaultValue) {
        // Unboxing happens only on the non-null branch, so a null value never throws.
        return value != null ? value : defaultValue;
    }

    /**
     * 获取 value 或 0：如果 value 为 null，则返回 0，否则返回 value
     */
    public static int valueOrZero(Integer value) {
        return valueOrDefault(value, 0);
    }

}
