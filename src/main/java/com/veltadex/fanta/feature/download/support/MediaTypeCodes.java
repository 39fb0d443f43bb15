/*
 * Each method returns a fixed string literal that AccountKeys puts ahead of an underscore; for
 * example typeCodeB gives "81", so feedKeyG("x") yields "81_x".
 */
package com.veltadex.fanta.feature.download.support;

/**
 * 媒体类型的编码工具类
 */
public final class MediaTypeCodes {

    public static String typeCodeA() {
        return  "16";
    }

    public static String typeCodeB() {
        return  "81";
    }

    public static String typeCodeC() {
        return  "65";
    }

    public static String typeCodeD() {
        return  "33";
    }

    public static String typeCodeE() {
        return  "49";
    }
}
