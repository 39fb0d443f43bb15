/*
 * Maps a download URL to two on-disk locations named by the MD5 of that URL: one in the app's
 * cache directory during download and one in its files directory when done. Because the names are
 * hashes, the same URL always resolves to the same pair of files. copyFile writes an encrypted
 * copy of the cache file into the files location off the main thread, and deleteFiles removes
 * both. Every path depends on GlobalState.appContext being set before the first call.
 */
package com.veltadex.fanta.feature.speechdownload.util;

import android.text.TextUtils;

import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.util.Md5Utils;
import com.veltadex.fanta.feature.common.audio.FileCrypto;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SpeechFiles {
    /**
     * 下载完成的文件的位置
     *
     * @param url 下载源的url
     */
    public static File getFilesFile(String url) {
        // A null or empty URL returns null instead of a File, so callers must check for null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final String filesPath = getFilesPath(url);
        return new File(filesPath);
    }

    /**
     * 下载中的文件的位置
     *
     * @param url 下载源的url
     */
    public static File getCacheFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final String path = getCachePath(url);
        return new File(path);
    }

    /**
     * 得到缓存文件的绝对路径
     */
    public static String getCachePath(String url){
        // Unlike getCacheFile, this does not check for an empty url and hashes whatever it is
        // given.
        return GlobalState.appContext.getCacheDir().getAbsolutePath() + File.separator
                + Md5Utils.md5(url);
    }

    public static String getFilesPath(String url){
        return GlobalState.appContext.getFilesDir().getAbsolutePath() + File.separator
                + Md5Utils.md5(url);
    }

    /**
     * 获取缓存路径
     *
     * @return 以 / 结尾
     */
    public static String getCacheDirPath() {
        return GlobalState.appContext.getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * 删除文件, 包括files目录, 和cache目录
     */
    public static void deleteFiles(String url){
        // Removes the cache copy first, then the files copy, and skips either one that does not
        // exist.
        File cacheFile = getCacheFile(url);
        if (cacheFile != null && cacheFile.exists()) {
            cacheFile.delete();
        }
        File filesFile = getFilesFile(url);
        if (filesFile != null && filesFile.exists()) {
            filesFile.delete();
        }
    }

    /**
     * 把cache里面的源文件加密以后保存到files.
     */
    public static Observable<Boolean> copyFile(String url){
        // Both files are resolved when copyFile is called, but nothing is read or written until
        // the Observable is subscribed.
        final File cacheFile = getCacheFile(url);
        final File filesFile = getFilesFile(url);
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try{
                    // Short-circuits: a null file (from an empty url) yields false without calling
                    // encryptFile.
                    boolean result = cacheFile != null && filesFile != null
                            && FileCrypto.getInstance().encryptFile(cacheFile.getAbsolutePath(), filesFile.getAbsolutePath());
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }catch (Exception e){
                    // Exceptions from encryption reach onError, not onNext(false).
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
