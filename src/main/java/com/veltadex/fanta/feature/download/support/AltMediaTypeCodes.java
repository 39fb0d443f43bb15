/*
 * Each method returns a fixed decimal string built with String.valueOf, which AccountKeys puts
 * ahead of an underscore; for example altTypeCodeA gives "16", so altFeedKeyD("x") yields "16_x".
 */
package com.veltadex.fanta.feature.download.support;

/**
 * 替用的媒体类型编码工具类
 */
public final class AltMediaTypeCodes {

    public static String altTypeCodeA() {
        return String.valueOf(16);
    }

    public static String altTypeCodeB() {
        return String.valueOf(80);
    }

    public static String altTypeCodeC() {
        return String.valueOf(64);
    }

    public static String altTypeCodeD() {
        return String.valueOf(32);
    }

    public static String altTypeCodeE() {
        return String.valueOf(48);
    }
}
