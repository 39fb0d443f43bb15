/*
 * Downloads a URL into a path through an Observable that runs on the io scheduler and uses a
 * shared OkHttp client. The bytes go to a sibling file named path plus ".download". That file is
 * renamed onto the target only after the whole body is written, so the target never holds a
 * partial download. downloadFileWithProgress emits one progress item per chunk and one final item;
 * downloadFile keeps only the last item and maps it to the target File.
 */
package com.veltadex.fanta.feature.common.audio;

import android.support.annotation.NonNull;

import com.veltadex.net.BackendUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 下载文件到指定路径（先写临时文件，完成后改名），在 io 线程执行
 */
public final class DownloadHelper {

    /**
     * 下载进度，单位字节；总大小未知时为 -1
     */
    public static final class DownloadProgress {
        /**
         * For chunk items this is the response content length; in the final item it is the saved
         * file's size.
         */
        private final long totalBytes;
        private final long downloadedBytes;

        public DownloadProgress(long totalBytes, long downloadedBytes) {
            this.totalBytes = totalBytes;
            this.downloadedBytes = downloadedBytes;
        }

        /**
         * 超过 int 范围时取 Integer.MAX_VALUE
         */
        public int getTotalBytes() {
            // Caps instead of overflowing: a total of 3,000,000,000 bytes reads as 2147483647,
            // while -1 passes through unchanged.
            return (int) Math.min(totalBytes, Integer.MAX_VALUE);
        }

        public int getDownloadedBytes() {
            return (int) Math.min(downloadedBytes, Integer.MAX_VALUE);
        }
    }

    private static OkHttpClient client;

    private DownloadHelper() {
    }

    /**
     * Built on first use and then reused by every download; synchronized so that two first calls
     * can't build two clients.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new BackendUrl.RewriteInterceptor()).build();
        }
        return client;
    }

    public static Observable<File> downloadFile(@NonNull final String url, @NonNull final String path) {
        // last() keeps only the final progress item, which is emitted after the rename, so a File
        // comes out only for a finished download; errors pass through.
        return downloadFileWithProgress(url, path).last().map(new rx.functions.Func1<DownloadProgress, File>() {
            @Override
            public File call(DownloadProgress progress) {
                return new File(path);
            }
        });
    }

    public static Observable<File> downloadFile(@NonNull String url, @NonNull File file) {
        return downloadFile(url, file.getAbsolutePath());
    }

    /**
     * 每读到一块数据报告一次进度，下载完成后结束
     */
    public static Observable<DownloadProgress> downloadFileWithProgress(@NonNull final String url, @NonNull final String path) {
        return Observable.create(new Observable.OnSubscribe<DownloadProgress>() {
            @Override
            public void call(Subscriber<? super DownloadProgress> subscriber) {
                File target = new File(path);
                File temp = new File(path + ".download");
                try {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    Response response = client().newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        ResponseBody body = response.body();
                        if (!response.isSuccessful() || body == null) {
                            throw new IOException("下载失败：" + response.code());
                        }
                        long total = body.contentLength();
                        long done = 0;
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                            byte[] buffer = new byte[8192];
                            int read;
                            // Each read of up to 8192 bytes is written, added to done and
                            // reported, so done climbs to the body size; a cancelled subscriber
                            // stops the copy at the next read.
                            while ((read = in.read(buffer)) != -1) {
                                if (subscriber.isUnsubscribed()) {
                                    return;
                                }
                                out.write(buffer, 0, read);
                                done += read;
                                subscriber.onNext(new DownloadProgress(total, done));
                            }
                        }
                    } finally {
                        // The response is closed whether the copy finished, failed or was
                        // cancelled.
                        response.close();
                    }
                    // The rename happens only after both streams are closed, so the target appears
                    // complete in one step.
                    if (!temp.renameTo(target)) {
                        throw new IOException("无法保存文件：" + path);
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(new DownloadProgress(target.length(), target.length()));
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    // Any failure, including a non-success status or a failed rename, deletes the
                    // partial temp file before the error is reported.
                    temp.delete();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
