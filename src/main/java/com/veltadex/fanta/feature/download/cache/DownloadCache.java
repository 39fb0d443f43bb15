/*
 * Keeps downloaded files as same-named pairs, one under the app cache directory and one under the
 * app files directory, both addressed by a key. moveFromCache writes an encrypted copy of the
 * cache file into the files directory through FileCrypto. delete and deleteAll hash each URL with
 * toFileName before removing both copies, so they only find files whose key also came from
 * toFileName.
 */
package com.veltadex.fanta.feature.download.cache;

import android.text.TextUtils;

import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.util.Md5Utils;
import com.veltadex.fanta.feature.common.audio.FileCrypto;

import java.io.File;
import java.util.List;

/**
 * 说明：下载文件的本地存取
 */
public final class DownloadCache {

    /**
     * A null or empty key gives null, so no path is ever built from the bare directory.
     */
    private static File getFilesFile(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String filesFilePath = getFilesDirPath() + key;
        return new File(filesFilePath);
    }

    private static File getCacheFile(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String cacheFilePath = getCacheDirPath() + key;
        return new File(cacheFilePath);
    }

    /**
     * Gives the value returned by Md5Utils.md5, which the getters and delete use as the file name
     * for a URL.
     */
    public static String toFileName(String value) {
        return Md5Utils.md5(value);
    }

    private static String getCacheDirPath() {
        String absolutePath = GlobalState.appContext.getCacheDir().getAbsolutePath();
        return absolutePath + File.separator;
    }

    private static String getFilesDirPath() {
        String filesDirPath = GlobalState.appContext.getFilesDir().getAbsolutePath();
        return filesDirPath + File.separator;
    }

    /**
     * The key is used as given and is not hashed here, so callers pass a toFileName result if
     * delete should find the file later.
     */
    public static void moveFromCache(String key) {
        File cacheFile = getCacheFile(key);
        File filesFile = getFilesFile(key);

        if (cacheFile != null && filesFile != null) {
            FileCrypto.getInstance().encryptFile(cacheFile.getAbsolutePath(), filesFile.getAbsolutePath());
        }
    }

    /**
     * Each entry is a URL that delete hashes; a null or empty list does nothing.
     */
    public static void deleteAll(List<String> paths) {
        if (!ListUtils.isEmpty(paths)) {
            for (String path : paths) {
                delete(path);
            }
        }
    }

    public static void delete(String url) {
        if (!TextUtils.isEmpty(url)) {
            String key = toFileName(url);
            deleteFiles(key);
        }
    }

    /**
     * Either copy may be missing; only existing files are deleted, and the boolean result of
     * delete is not checked.
     */
    private static void deleteFiles(String key) {
        File cacheFile = getCacheFile(key);
        if (cacheFile != null && cacheFile.exists()) {
            cacheFile.delete();
        }

        File filesFile = getFilesFile(key);
        if (filesFile != null && filesFile.exists()) {
            filesFile.delete();
        }
    }
}
