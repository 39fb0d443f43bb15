/*
 * Defines the app's storage paths under a "fanta" folder on external storage and creates whichever
 * are missing. The paths are fixed when the class loads and each ends with a slash; for example, a
 * storage root of /sdcard gives /sdcard/fanta/image/ as imageDir.
 */
package com.veltadex.fanta.common.storage;

import android.os.Environment;

import java.io.File;

/**
 * 应用目录定义
 */
public class AppDirectories {

    /**
     * 应用根目录
     */
    public static final String rootDir = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/fanta/";
    /**
     * 固化数据存储目录
     */
    public static final String dataDir = rootDir + "data/";
    /**
     * 临时数据存储目录
     */
    public static final String tempDir = rootDir + "temp/";
    /**
     * 保存数据存出目录
     */
    public static final String saveDir = rootDir + "save/";
    /**
     * 图片存储目录
     */
    public static final String imageDir = rootDir + "image/";

    /**
     * 同 imageDir
     */
    public static final String IMAGE_DIR = imageDir;

    /**
     * rootDir is listed first, though mkdirs would also create it as a parent of the others.
     */
    private static final String[] allDirs = {
            rootDir,
            dataDir, tempDir,
            saveDir, imageDir
    };

    private AppDirectories() {
    }

    /**
     * 单例
     *
     * @return {@link AppDirectories}单例
     */
    public static AppDirectories getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder-class initialisation creates the instance lazily and thread-safely.
     */
    private static class SingletonHolder {
        public static final AppDirectories instance = new AppDirectories();
    }

    /**
     * 目录初始化
     */
    public void createDirectories() {
        for (int i = 0; i < allDirs.length; i++) {
            final File dir = new File(allDirs[i]);
            if (!dir.exists()) {
                // mkdirs also creates missing parent directories; its boolean result is not
                // checked.
                dir.mkdirs();
            }
        }
    }

}
