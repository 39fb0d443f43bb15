/*
 * Process-wide singleton that maps a voice id to files in three places and moves data between
 * them. The path getters only build paths, except that the answer and voice getters create their
 * directories when missing. The has and delete methods treat a null id as absent.
 * restoreFromInternal and downloadToCache return cold Observables that do their file and network
 * work on the Rx io scheduler only when subscribed. Both write through copy, so each target
 * appears only after a complete write.
 */
package com.veltadex.fanta.feature.common.answer;

import android.content.Context;
import android.support.annotation.NonNull;

import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.storage.AppDirectories;
import com.veltadex.fanta.common.util.AudioFileNamer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 语音文件的三处存放位置：
 * answer 目录（用户自己录制的回答）、cache 目录（下载的语音）、内部存储（cache 被清理时的备份）。
 * cache 目录中的文件名是语音 id 的 MD5（与下载管理保存的文件同名），其余两处文件名即语音 id。
 */
public final class AnswerCache {

    private static final AnswerCache INSTANCE = new AnswerCache();

    /**
     * Shared HTTP client, created by the first download and reused by later ones.
     */
    private OkHttpClient client;

    private AnswerCache() {
    }

    public static AnswerCache getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the directory and any missing parents when absent. The result of mkdirs is not
     * checked, so a failure shows up later when a file there is written.
     */
    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static Context context() {
        return GlobalState.appContext;
    }

    /**
     * Creates the answer directory under AppDirectories.dataDir on each call if it is missing. The
     * id is used unchanged as the file name.
     */
    public File getAnswerFile(@NonNull String file) {
        return new File(dir(new File(AppDirectories.dataDir), "answer"), file);
    }

    /**
     * Unlike the other two getters, this one creates no directory. It uses the app cache dir, or
     * AppDirectories.tempDir when no application context is set, and names the file through
     * AudioFileNamer.
     */
    public File getCacheFile(@NonNull String file) {
        Context context = context();
        File parent = context != null ? context.getCacheDir() : new File(AppDirectories.tempDir);
        return new File(parent, AudioFileNamer.toFileName(file));
    }

    public File getInternalFile(@NonNull String file) {
        Context context = context();
        // Falls back to AppDirectories.saveDir when no application context is set.
        File parent = context != null ? context.getFilesDir() : new File(AppDirectories.saveDir);
        return new File(dir(parent, "voice"), file);
    }

    public boolean hasAnswerFile(String file) {
        // isFile is false for a missing path or a directory, so only a regular file counts.
        return file != null && getAnswerFile(file).isFile();
    }

    public boolean hasCacheFile(String file) {
        return file != null && getCacheFile(file).isFile();
    }

    public boolean hasInternalFile(String file) {
        return file != null && getInternalFile(file).isFile();
    }

    public boolean deleteCacheFile(String file) {
        // Returns false for a null id or when nothing was deleted.
        return file != null && getCacheFile(file).delete();
    }

    public boolean deleteInternalFile(String file) {
        return file != null && getInternalFile(file).delete();
    }

    /**
     * 把内部存储中的备份复制回 cache 目录
     */
    public Observable<Boolean> restoreFromInternal(@NonNull final String file) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A missing backup makes FileInputStream throw, and the subscriber gets it as
                // onError. The stream is closed after copy either way.
                try (InputStream in = new FileInputStream(getInternalFile(file))) {
                    return copy(in, getCacheFile(file));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 下载到 cache 目录，并在内部存储留一份备份
     */
    public Observable<Boolean> downloadToCache(@NonNull final String file, @NonNull final String url) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (client == null) {
                    client = new OkHttpClient();
                }
                // The call blocks the io scheduler thread until a response arrives.
                Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                try {
                    // A non-2xx status or a missing body fails the Observable with an IOException
                    // that carries the status code.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("下载失败：" + response.code());
                    }
                    boolean saved = copy(response.body().byteStream(), getCacheFile(file));
                    // The backup is read back from the finished cache file, so it is made only
                    // after the cache copy was renamed into place.
                    if (saved) {
                        try (InputStream in = new FileInputStream(getCacheFile(file))) {
                            copy(in, getInternalFile(file));
                        }
                    }
                    // The result reflects only the cache write. A false rename of the backup is
                    // ignored, but an exception while backing up still fails the Observable.
                    return saved;
                } finally {
                    // Closing in finally releases the response on every path, including the early
                    // IOException.
                    response.close();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private static boolean copy(InputStream in, File target) throws IOException {
        // Writes go to a sibling .tmp file that is then renamed, so the target name appears only
        // with complete content. The return value is whether the rename succeeded.
        File temp = new File(target.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        // The input stream is not closed here; each caller closes its own.
        return temp.renameTo(target);
    }
}
