/*
 * Downloads one speech item's file through RxDownloadWrapper and keeps its status in realm.
 * startDownload, from the waiting state, chains prepareUrl, which resolves a missing remote URL
 * via the subclass's resolveUrl and starts the transfer, into observeCompletion, whose event flags
 * become statuses applied by setStatus. setStatus persists changes and, while downloading, reports
 * the percentage to the subclass through onProgressChanged. The url, byte counters, subscription
 * and the inherited paused flag are shared by the start, error, pause, status and cancel paths.
 */
package com.veltadex.fanta.feature.speechdownload.download;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.fanta.common.util.Md5Utils;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.speechdownload.api.SpeechDownloadErrors;
import com.veltadex.fanta.feature.speechdownload.util.SpeechFiles;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadProgress;
import com.veltadex.fanta.feature.speechdownload.realm.module.DownloadProgress;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechItem;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import zlc.season.rxdownload.entity.DownloadEvent;

/**
 * 单个文件的下载 Task，下载地址由子类解析
 * 状态码：9990 初始，9991 等待，9992 下载中，9993 暂停，9995 完成，9996 失败
 */
abstract class SingleDownloadTask extends BaseDownloadTask {

    /**
     * Holds the running chain so pauseDownload, observeStatus and cancelDownload can unsubscribe
     * it.
     */
    private Subscription subscription;

    /**
     * Starts as the item's stored remote URL and is replaced, and written to realm, whenever
     * resolveUrl yields a new one; the wrapper's start, completion and status calls are all keyed
     * by it.
     */
    private String url;

    /**
     * Copied from the latest download event and zeroed on a generic failure; with 0 the percentage
     * is 0.
     */
    private long totalBytes = 0;

    private long downloadedBytes = 0;

    /**
     * Realm record found by path; loadTaskInfo calls its getters, so it must not be null.
     */
    final SpeechItem item;

    SingleDownloadTask(@NonNull DownloadProgress store) {
        super(store);
        item = this.realm.findVoice(path);
        loadTaskInfo();
    }

    private void loadTaskInfo() {
        title = item.getSummary();
        url = item.getRemoteUrl();
        totalDuration = item.getDurationSeconds();
        totalSize = item.getSize();
    }

    private void setStatus(int status) {
        // Writes only on a real change, so repeated events do not rewrite the same status.
        if (getStatus() != status) {
            realm.updateDownloadStatus(getTaskId(), status);
        }
        // Every downloading event reports progress, even when the status did not change.
        if (status == 9992) {
            onProgressChanged(getProgress());
        }
    }

    /**
     * After completion copyFile runs on path, and whatever Boolean it emits becomes 9995; an error
     * from it reaches the doOnError in startDownloadRequest and becomes 9996.
     */
    private Observable<Integer> checkFileExists() {
        return Observable.just(path)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String localUrl) {
                        return SpeechFiles.copyFile(localUrl);
                    }
                })
                .map(new Func1<Boolean, Integer>() {
                    @Override
                    public Integer call(Boolean aBoolean) {
                        return 9995;
                    }
                });
    }

    /**
     * Maps a download error to a status, 9996 in every branch. A timeout reports after a 10 second
     * delay, and a null-pointer error reports at once. A stream reset asks checkUrlFailed whether
     * to retry; if so, it resolves a new URL and stores it so the next resume uses it. Any other
     * error also clears the byte counters and deletes the local files.
     */
    private Observable<Integer> handleError(Throwable throwable) {
        if (SpeechDownloadErrors.isTimeoutError(throwable)) {
            return Observable.just(9996)
                    .delay(10L, TimeUnit.SECONDS);
        } else if (SpeechDownloadErrors.isNullPointerError(throwable)) {
            return Observable.just(9996);

        } else if (SpeechDownloadErrors.isStreamResetError(throwable)) {
            return SpeechDownloadErrors.checkUrlFailed(url)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Boolean, Observable<Integer>>() {
                        @Override
                        public Observable<Integer> call(Boolean canRetry) {
                            if (canRetry) {
                                return resolveUrl(item.getLocalPath())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .filter(new Func1<String, Boolean>() {
                                            @Override
                                            public Boolean call(String resolvedUrl) {
                                                // An empty resolved URL sets failed here and is
                                                // filtered out, so this branch then emits nothing.
                                                if (TextUtils.isEmpty(resolvedUrl)) {
                                                    setStatus(9996);
                                                    return false;
                                                }
                                                return true;
                                            }
                                        })
                                        .doOnNext(new Action1<String>() {
                                            @Override
                                            public void call(String url) {
                                                handleUrl(url);
                                            }

                                            void handleUrl(String resolvedUrl) {
                                                url = resolvedUrl;
                                                realm.setVoiceTargetUuid(path, url);
                                            }
                                        })
                                        .map(new Func1<String, Integer>() {
                                            @Override
                                            public Integer call(String resolvedUrl) {
                                                return 9996;
                                            }
                                        });
                            }
                            return Observable.just(9996);
                        }
                    });

        } else {
            return Observable.just(9996)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<Integer>() {
                        @Override
                        public void call(Integer status) {
                            onFailed(status);
                        }

                        void onFailed(Integer status) {
                            totalBytes = 0;
                            downloadedBytes = 0;
                            SpeechFiles.deleteFiles(path);
                        }
                    });
        }
    }

    @Override
    public void startDownload() {
        // Only a waiting task starts; resumeDownload puts it in that state.
        if (9991 == getStatus()) {
            startDownloadRequest();
        }
    }

    private void unsubscribeTask() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void startDownloadRequest() {
        subscription = prepareUrl()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Object, Observable<DownloadEvent>>() {
                    @Override
                    public Observable<DownloadEvent> call(Object o) {
                        // Uses the url field, which prepareUrl has already set or resolved by the
                        // time the start observable emits.
                        return RxDownloadWrapper.getInstance().observeCompletion(url);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<DownloadEvent, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(DownloadEvent entity) {
                        int status = entity.getFlag();
                        totalBytes = entity.getDownloadStatus().getTotalSize();
                        downloadedBytes = entity.getDownloadStatus().getDownloadSize();
                        // Waiting and downloading flags both count as downloading, so setStatus
                        // reports progress for each event.
                        if (status == 9991 || status == 9992) {
                            return Observable.just(9992);

                        } else if (status == 9995) {
                            return checkFileExists();

                        } else if (status == 9996) {
                            return handleError(entity.getError());

                        } else {
                            // Any other flag becomes null, which applyStatus skips.
                            return Observable.just(null);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleFailure(throwable);
                    }

                    void handleFailure(Throwable throwable) {
                        // An error anywhere in the chain marks the task failed, and
                        // IgnoreThrowableAction absorbs it at subscribe.
                        setStatus(9996);
                    }
                })
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer status) {
                        applyStatus(status);
                    }

                    void applyStatus(Integer status) {
                        if (status != null) {
                            setStatus(status);
                        }
                    }
                }, new IgnoreThrowableAction());
    }

    private Observable<Object> prepareUrl() {
        // Marks the task downloading before any URL work, so a pause in the meantime goes through
        // the running-download path.
        setStatus(9992);
        // Without a stored URL, one is resolved from the item's local path, saved to realm and
        // used; an empty result fails the task and starts nothing. The wrapper's start call is
        // given an MD5 of path as its second argument.
        return ((TextUtils.isEmpty(url)) ? Observable.just(item.getLocalPath())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String localPath) {
                        handleStart(localPath);
                    }

                    void handleStart(String localPath) {
                        setStatus(9992);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String localPath) {
                        return resolveUrl(localPath);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String url) {
                        if (TextUtils.isEmpty(url)) {
                            setStatus(9996);
                            return false;
                        }
                        return true;
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String url) {
                        handleUrl(url);
                    }

                    void handleUrl(String realUrl) {
                        url = realUrl;
                        realm.setVoiceTargetUuid(path, url);
                    }
                }) : Observable.just(url))
                .flatMap(new Func1<String, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(String remoteUrl) {
                        return RxDownloadWrapper.getInstance().startObservable(remoteUrl, Md5Utils.md5(path));
                    }
                });
    }

    /**
     * Subclasses turn the item's local path into a remote URL; an empty string is treated as
     * failure.
     */
    abstract Observable<String> resolveUrl(String albumId);

    private Observable<Object> pauseRequest() {
        // Only a running download is asked for its status by URL; in any other state a single null
        // item is emitted, so callers still continue.
        if (getStatus() == 9992) {
            return RxDownloadWrapper.getInstance().observeStatus(url);

        } else {
            return Observable.just(null);
        }
    }

    @Override
    public void pauseDownload() {
        int status = getStatus();
        // From waiting or downloading it stops the chain, then writes 9993 once pauseRequest
        // emits.
        if (status == 9991 || status == 9992) {
            paused = true;
            unsubscribeTask();
            pauseRequest().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                                            @Override
                                            public void call(Object o) {
                                                setStatus(9993);
                                            }
                                        }, new IgnoreThrowableAction());
        }
    }


    @Override
    public Observable<Integer> observeStatus() {
        // Cold: nothing happens until the caller subscribes. It then turns waiting or downloading
        // into 9993, after the wrapper emits for a running download, and any other status into
        // null, which is filtered out.
        return Observable.just(getStatus())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Integer status) {
                        if (status == 9991 || status == 9992) {
                            paused = true;
                            unsubscribeTask();
                        }
                        if (status == 9992) {
                            return RxDownloadWrapper.getInstance().observeStatus(url)
                                    .map(new Func1<Object, Integer>() {
                                        @Override
                                        public Integer call(Object o) {
                                            return 9993;
                                        }
                                    });

                        } else if (status == 9991) {
                            return Observable.just(9993);
                        }
                        return Observable.just(null);
                    }
                })
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer status) {
                        return status != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Integer>() {
                    @Override
                    public void call(Integer status) {
                        applyStatus(status);
                    }

                    void applyStatus(Integer status) {
                        setStatus(status);
                    }
                });
    }

    @Override
    public void resumeDownload() {
        int status = getStatus();
        // Paused, failed and 9994 tasks go back to waiting, and the cleared flag lets them run on
        // the next startDownload.
        if (status == 9993 || status == 9994 || status == 9996) {
            paused = false;
            setStatus(9991);
        }
    }

    @Override
    public void cancelDownload() {
        // Works from any state: it stops the chain, then queues path in filePaths and removes the
        // record once pauseRequest emits.
        paused = true;
        unsubscribeTask();
        pauseRequest().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                                        @Override
                                        public void call(Object o) {
                                            filePaths.add(path);
                                            realm.removeDownload(getTaskId());
                                        }
                                    }, new IgnoreThrowableAction());
    }

    @Override
    public SpeechDownloadProgress createTaskInfo() {
        // A task never started (9990) yields no progress entry.
        if (9990 == this.getStatus()) {
            return null;
        }
        // 生成数据模型
        SpeechDownloadProgress downloadInfo = new SpeechDownloadProgress(this.getTaskId());
        downloadInfo.setTitle(title);
        downloadInfo.setPlayedCount(totalSize);
        downloadInfo.setTotalCount(totalDuration);
        downloadInfo.setSize(100);
        downloadInfo.setPlayedSize(this.getStatus());
        downloadInfo.setItemCount(this.getProgress());
        return downloadInfo;
    }

    public int getProgress() {
        // Turns basis points into a percentage with integer division; 250 of 1000 bytes gives 2500
        // and then 25.
        return computeProgress() / 100;
    }

    private int computeProgress() {
        // The zero check avoids dividing by an unknown total; the result is in basis points, from
        // 0 to 10000 for downloaded bytes up to the total.
        double progress = (totalBytes == 0) ? 0 : (double) downloadedBytes / (double) totalBytes;
        return (int) (progress * 10000);
    }

    /**
     * Receives a 0 to 100 percentage from setStatus each time a downloading status is applied.
     */
    abstract void onProgressChanged(int progress);
}
