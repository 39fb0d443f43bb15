package com.veltadex.fanta.common.model.collection;

/**
 * Boolean 工具类
 */
public final class BooleanUtils {

    /**
     * 使用默认值来获取 value：如果 value 为 null，则返回默认值，否则返回 value
     */
    public static boolean valueOrDefault(Boolean value, boolean defaultValue) {
        // Unboxing happens only on the non-null branch, so a null value never throws.
        return value != null ? value : defaultValue;
    }

    /**
     * 获取 value 或 false：如果 value 为 null，则返回 false，否则返回 value
     */
    public static boolean valueOrFalse(Boolean value) {
        return valueOrDefault(value, false);
    }

    public static boolean isTrue(Boolean value) {
        return valueOrFalse(value);
    }
}
