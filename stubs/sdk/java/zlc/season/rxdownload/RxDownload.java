// Stand-in for RxDownload's zlc.season.rxdownload.RxDownload (the RxJava 1 line, service mode).
// Files are fetched over HTTP with OkHttp into savePath/saveName, resuming a partial file with a
// Range request, at most maxDownloadNumber at a time; each URL's state is published as
// DownloadEvents. When the system property fanta.backend is set, https://HOST/PATH is fetched
// from BACKEND/HOST/PATH (the backend stand-in).
package zlc.season.rxdownload;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.subjects.BehaviorSubject;
import zlc.season.rxdownload.entity.DownloadEvent;
import zlc.season.rxdownload.entity.DownloadFlag;
import zlc.season.rxdownload.entity.DownloadStatus;

public class RxDownload {

    private static final RxDownload INSTANCE = new RxDownload();

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, BehaviorSubject<DownloadEvent>> subjects = new HashMap<String, BehaviorSubject<DownloadEvent>>();
    private final Map<String, Future<?>> running = new HashMap<String, Future<?>>();
    private final Map<String, File> files = new HashMap<String, File>();
    private ExecutorService executor;
    private Context context;
    private int maxThread = 3;
    private int maxRetryCount = 3;
    private int maxDownloadNumber = 5;

    public static RxDownload getInstance() {
        return INSTANCE;
    }

    /**
     * The context is stored and never read: this stub runs downloads on its own thread pool and
     * keeps their state only in memory, whereas RxDownload's service mode uses the context to
     * start its download service and records downloads in a database.
     */
    public RxDownload context(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Stored and never read: each file is fetched as one stream on a single thread, whereas
     * RxDownload splits a download into up to this many ranged parts fetched in parallel.
     */
    public RxDownload maxThread(int max) {
        this.maxThread = max;
        return this;
    }

    public RxDownload maxRetryCount(int max) {
        this.maxRetryCount = max;
        return this;
    }

    public synchronized RxDownload maxDownloadNumber(int max) {
        this.maxDownloadNumber = max;
        return this;
    }

    private synchronized BehaviorSubject<DownloadEvent> subject(String url) {
        BehaviorSubject<DownloadEvent> subject = subjects.get(url);
        if (subject == null) {
            subject = BehaviorSubject.create(new DownloadEvent(DownloadFlag.NORMAL, new DownloadStatus(0, 0), null));
            subjects.put(url, subject);
        }
        return subject;
    }

    private void publish(String url, int flag, long done, long total, Throwable error) {
        subject(url).onNext(new DownloadEvent(flag, new DownloadStatus(done, total), error));
    }

    private static String resolve(String url) {
        String backend = System.getProperty("fanta.backend");
        if (backend != null && !backend.isEmpty() && !url.startsWith(backend)) {
            int scheme = url.indexOf("://");
            if (scheme > 0) {
                return (backend.endsWith("/") ? backend : backend + "/") + url.substring(scheme + 3);
            }
        }
        return url;
    }

    /** Queues the download; emits once when it is queued. */
    public Observable<Object> serviceDownload(final String url, final String saveName, final String savePath) {
        return Observable.fromCallable(new java.util.concurrent.Callable<Object>() {
            @Override
            public Object call() {
                start(url, new File(savePath, saveName));
                return url;
            }
        });
    }

    private synchronized void start(final String url, final File target) {
        Future<?> current = running.get(url);
        if (current != null && !current.isDone()) {
            return;
        }
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, maxDownloadNumber));
        }
        files.put(url, target);
        publish(url, DownloadFlag.WAITING, target.length(), 0, null);
        running.put(url, executor.submit(new Runnable() {
            @Override
            public void run() {
                fetch(url, target);
            }
        }));
    }

    private void fetch(String url, File target) {
        long done = 0;
        long total = 0;
        for (int attempt = 0; ; attempt++) {
            try {
                File dir = target.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("Cannot create " + dir);
                }
                done = target.isFile() ? target.length() : 0;
                Request.Builder request = new Request.Builder().url(resolve(url));
                if (done > 0) {
                    request.header("Range", "bytes=" + done + "-");
                }
                Response response = client.newCall(request.build()).execute();
                try {
                    ResponseBody body = response.body();
                    if (response.code() == 416) {
                        publish(url, DownloadFlag.COMPLETED, done, done, null);
                        return;
                    }
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    boolean append = response.code() == 206;
                    if (!append) {
                        done = 0;
                    }
                    total = body.contentLength() < 0 ? -1 : done + body.contentLength();
                    publish(url, DownloadFlag.STARTED, done, total, null);
                    InputStream in = body.byteStream();
                    FileOutputStream out = new FileOutputStream(target, append);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (Thread.currentThread().isInterrupted()) {
                                return;
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            publish(url, DownloadFlag.STARTED, done, total, null);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    response.close();
                }
                publish(url, DownloadFlag.COMPLETED, done, total < 0 ? done : total, null);
                return;
            } catch (IOException | RuntimeException e) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                if (attempt >= maxRetryCount) {
                    publish(url, DownloadFlag.FAILED, done, total, e);
                    return;
                }
            }
        }
    }

    private synchronized boolean stop(String url) {
        Future<?> current = running.remove(url);
        if (current != null && !current.isDone()) {
            current.cancel(true);
            return true;
        }
        return false;
    }

    public Observable<Object> pauseServiceDownload(final String url) {
        return Observable.fromCallable(new java.util.concurrent.Callable<Object>() {
            @Override
            public Object call() {
                stop(url);
                File target = files.get(url);
                DownloadEvent last = subject(url).getValue();
                if (last.getFlag() != DownloadFlag.COMPLETED) {
                    publish(url, DownloadFlag.PAUSED, target == null ? 0 : target.length(),
                            last.getDownloadStatus().getTotalSize(), null);
                }
                return url;
            }
        });
    }

    public Observable<Object> cancelServiceDownload(final String url) {
        return Observable.fromCallable(new java.util.concurrent.Callable<Object>() {
            @Override
            public Object call() {
                stop(url);
                publish(url, DownloadFlag.CANCELED, 0, 0, null);
                return url;
            }
        });
    }

    public Observable<Object> deleteServiceDownload(final String url, final boolean deleteFile) {
        return Observable.fromCallable(new java.util.concurrent.Callable<Object>() {
            @Override
            public Object call() {
                stop(url);
                File target = files.remove(url);
                if (deleteFile && target != null && target.isFile()) {
                    target.delete();
                }
                publish(url, DownloadFlag.DELETED, 0, 0, null);
                return url;
            }
        });
    }

    /** The latest event of the URL, then every later one. */
    public Observable<DownloadEvent> receiveDownloadStatus(String url) {
        return subject(url).asObservable();
    }
}
