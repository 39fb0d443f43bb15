/*
 * String helpers that hand back one of their arguments unchanged: identity returns its input and
 * every pick method returns its third argument.
 */
package com.veltadex.fanta.feature.download.support;

/**
 * 字符串选择工具类
 */
public final class SelectHelper {

    // 恒等函数
    public static String identity(final String value) {
        return value;
    }

    // 返回第三个参数
    public static String pickTarget(final String valueA, final String valueB, final String valueC) {
        // valueA and valueB are never read, so any value, null included, has no effect on the
        // result.
        return valueC;
    }

    // 返回第三个参数
    public static String pickSource(final String valueA, final String valueB, final String valueC) {
        return valueC;
    }

    // 返回第三个参数
    public static String pickDefault(final String valueA, final String valueB, final String valueC) {
        return valueC;
    }

    // 返回第三个参数
    public static String pickFallback(final String valueA, final String valueB, final String valueC) {
        return valueC;
    }
}
