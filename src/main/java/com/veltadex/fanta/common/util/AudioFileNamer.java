/*
 * Turns a key into a file name by hashing it with Md5Utils.md5, so equal keys give equal names.
 * toFileName does the work, and getName, nameFor, generate and generateName each return its result
 * unchanged.
 */
package com.veltadex.fanta.common.util;

/**
 * 语音文件名：由 key 的 MD5 得到，同一个 key 总是得到同一个文件名
 */
public final class AudioFileNamer {

    private AudioFileNamer() {
    }

    public static String toFileName(String key) {
        return Md5Utils.md5(key);
    }

    public static String getName(String key) {
        return toFileName(key);
    }

    public static String nameFor(String key) {
        return toFileName(key);
    }

    public static String generate(String key) {
        return toFileName(key);
    }

    public static String generateName(String key) {
        return toFileName(key);
    }
}
