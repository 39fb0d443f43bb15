/*
 * Follows the download of one speech file, storing its status code in the VoiceAnswer record found
 * by speechId. Each change is reported to an optional listener and posted as a
 * SpeechStateChangedEvent on RxBus. Events of the RxDownloadWrapper status stream are mapped to
 * stored codes; flag 9995 first copies the file on an io thread, and flag 9996 cancels the
 * download and deletes its files before its code is stored. refreshUrl acts on the current status:
 * 9996 fetches a fresh url from the server, while 9990, 9993 or 9994 attach to the status stream
 * and start the download. The subscribed flag keeps the stream from being attached twice, and
 * refreshing overrides the stored status while a url is fetched.
 */
package com.veltadex.fanta.feature.speechdownload.download;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.fanta.common.util.Md5Utils;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.speechdownload.event.SpeechStateChangedEvent;
import com.veltadex.fanta.feature.speechdownload.util.SpeechFiles;
import com.veltadex.fanta.feature.speechdownload.realm.RealmDownloadManager;
import com.veltadex.fanta.feature.speechdownload.realm.module.VoiceAnswer;
import com.veltadex.network.ApiClient;
import com.veltadex.network.model.Voice;
import com.veltadex.network.service.VoiceService;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SpeechDownloadTask {

    private final String speechId;

    /**
     * Not final: replaced by a successful refreshUrl fetch and then used for every later start,
     * pause and cancel.
     */
    private String url;

    private final String ownerId;

    private final String resourceId;

    private final String resourceType;

    /**
     * Optional; every call site checks it for null.
     */
    private ProgressListener listener;

    /**
     * Both counts are overwritten by each status event before its flag is handled.
     */
    private long totalBytes = 0;

    private long downloadedBytes = 0;

    private Subscription subscription;

    private final RealmDownloadManager store;

    private final VoiceAnswer answer;

    /**
     * True from subscribe until unsubscribeTask or a stream error; refreshUrl attaches only when
     * it is false.
     */
    private boolean subscribed = false;

    /**
     * Set only by refreshUrl for the duration of the server fetch; getStatus reports 9992
     * meanwhile.
     */
    private boolean refreshing = false;

    /**
     * The record is looked up once here and read by every getStatus call. A stored 9992 reattaches
     * the status stream at once, so a task built for a download in that state keeps receiving its
     * events.
     */
    public SpeechDownloadTask(@NonNull String ownerId,
                              @NonNull String resourceType,
                              @NonNull String speechId,
                              @NonNull String resourceId,
                              @NonNull String url) {
        this.speechId = speechId;
        this.url = url;
        this.ownerId = ownerId;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.store = RealmDownloadManager.getInstance();
        this.answer = store.findAccount(speechId);
        if (getStatus() == 9992) {
            subscribe();
        }
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Fraction of bytes done: 250 of 1000 gives 0.25; with no total known yet it returns 0 instead
     * of dividing by zero.
     */
    public float getProgress() {
        double progress = totalBytes == 0 ? 0 : (double) downloadedBytes / totalBytes;
        return (float) progress;
    }

    public int getStatus() {
        // while the url is being refreshed the task reports 9992; 9999 means no stored state yet
        if (refreshing) {
            return 9992;
        } else {
            return answer.hasDownloadState() ? answer.getDownloadState() : 9999;
        }
    }

    /**
     * Attaches handlers to the status stream for url; subscription is kept so unsubscribeTask can
     * detach it.
     */
    private void subscribe() {
        subscription = RxDownloadWrapper.getInstance().observeCompletion(url).subscribe(new Action1<zlc.season.rxdownload.entity.DownloadEvent>() {
            @Override
            public void call(zlc.season.rxdownload.entity.DownloadEvent status) {
                handleStatus(status);
            }

            public void handleStatus(zlc.season.rxdownload.entity.DownloadEvent status) {
                // 9991 and 9992 are both stored as 9992; 9994 and any other flag only update the
                // byte counts.
                final int code = status.getFlag();
                totalBytes = status.getDownloadStatus().getTotalSize();
                downloadedBytes = status.getDownloadStatus().getDownloadSize();
                switch (code) {
                    case 9990:
                        setFailed();
                        break;
                    case 9991:
                    case 9992:
                        setDownloaded();
                        break;
                    case 9993:
                        setPaused();
                        break;
                    case 9995:
                        verifyDownloadedFile();
                        break;
                    case 9996:
                        deleteFile();
                        break;
                    default:
                        break;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            // an error of the status stream clears the flag so refreshUrl can attach it again
            public void handleError(Throwable throwable) {
                subscribed = false;
            }
        });
        subscribed = true;
    }

    /**
     * Writes and announces the code only when it differs from getStatus, then reports progress on
     * every 9992 call. The store is written before getStatus is read again, so the listener and
     * event carry the new code unless refreshing is set. With 9992 stored and an event at 300 of
     * 1000 bytes, nothing is written and the listener gets onProgress(0.3).
     */
    private void updateStatus(final String speechId, final int status) {
        if (getStatus() != status) {
            store.setAccountId(speechId, status);
            if (listener != null) {
                listener.onStatusChanged(getStatus());
            }
            RxBus.post(new SpeechStateChangedEvent(ownerId, resourceType, getStatus()));
        }
        if (status == 9992) {
            if (listener != null) {
                listener.onProgress(getProgress());
            }
        }
    }

    /**
     * Detaches the status stream before copying so no further events arrive for this task; any
     * emitted Boolean stores 9995, and an error stores 9990.
     */
    private void verifyDownloadedFile() {
        Observable
                .just(speechId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        onBeforeVerify(s);
                    }

                    public void onBeforeVerify(String voiceId) {
                        unsubscribeTask();
                    }
                })
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String voiceId) {
                        return SpeechFiles.copyFile(voiceId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                       @Override
                       public void call(Boolean s) {
                           onVerified(s);
                       }

                       public void onVerified(Boolean s) {
                           updateStatus(speechId, 9995);
                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {
                           onVerifyError(throwable);
                       }

                       public void onVerifyError(Throwable throwable) {
                           updateStatus(speechId, 9990);
                       }
                   }
                   );
    }

    private void setPaused() {
        updateStatus(speechId, 9993);
    }

    private void setDownloaded() {
        updateStatus(speechId, 9992);
    }

    private void setFailed() {
        updateStatus(speechId, 9990);
    }

    /**
     * Runs from the 9996 event itself: the stream is detached before the cancel, and the stored
     * 9996 then lets refreshUrl fetch a new url.
     */
    private void deleteFile() {
        unsubscribeTask();
        RxDownloadWrapper.getInstance().cancel(url);
        SpeechFiles.deleteFiles(speechId);
        updateStatus(speechId, 9996);
    }

    private Observable<Voice> fetchSpeechInfo() {
        // 从服务器获取某个 Audio（音频、视频等）的最新下载地址
        return ApiClient
                .getInstance()
                .create(VoiceService.class)
                .publishVoice(null, resourceId)
                .subscribeOn(Schedulers.io())
                ;
    }

    /**
     * While refreshing, getStatus returns 9992, so a second call before the fetch ends takes
     * neither branch.
     */
    public void refreshUrl() {
        if (9996 == getStatus()) {
            refreshing = true;
            Observable
                    .just(speechId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(new Func1<String, Observable<Voice>>() {
                        @Override
                        public Observable<Voice> call(String voiceId) {
                            return fetchSpeechInfo();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Voice>() {
                        @Override
                        public void call(Voice voice) {
                            onVoiceFetched(voice);
                        }

                        public void onVoiceFetched(Voice voice) {
                            // Only a non-null voice with a non-empty url replaces the url and
                            // persists it; refreshing is cleared in every case. The reported
                            // status is then the stored 9996.
                            if (voice != null) {
                                String url = voice.getUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    SpeechDownloadTask.this.url = url;
                                    SpeechDownloadTask.this.refreshing = false;
                                    store.setAccountToken(speechId, SpeechDownloadTask.this.url);
                                    if (listener != null) {
                                        listener.onStatusChanged(getStatus());
                                    }
                                    RxBus.post(new SpeechStateChangedEvent(ownerId, resourceType, getStatus()));
                                }
                            }
                            if (SpeechDownloadTask.this.refreshing) {
                                SpeechDownloadTask.this.refreshing = false;
                                if (listener != null) {
                                    listener.onStatusChanged(getStatus());
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onRefreshError(throwable);
                        }

                        // A failed fetch leaves url unchanged and clears refreshing, so the
                        // listener sees the stored status again and another refreshUrl can retry.
                        public void onRefreshError(Throwable throwable) {
                            SpeechDownloadTask.this.refreshing = false;
                            if (listener != null) {
                                listener.onStatusChanged(getStatus());
                            }
                        }
                    });
        } else if (
                9990 == getStatus() ||
                        9993 == getStatus() ||
                        getStatus() == 9994
                ) {
            // 暂停，等待等情况，开始下载
            if (!subscribed) {
                // Attached before start so events of the new download reach handleStatus.
                subscribe();
            }
            // The file is named by the MD5 of speechId.
            RxDownloadWrapper.getInstance().start(url, Md5Utils.md5(speechId));
        }
    }

    /**
     * The library pause is requested only while the status is 9992; any status other than 9993,
     * including 9999 or 9996, is then stored as 9993.
     */
    public void pause() {
        if (getStatus() == 9992) {
            RxDownloadWrapper.getInstance().pause(url);
        }
        if (getStatus() != 9993) {
            updateStatus(speechId, 9993);
        }
    }

    /**
     * Detaches and cancels the library download but leaves the stored status and the files as they
     * are.
     */
    public void cancel() {
        unsubscribeTask();
        RxDownloadWrapper.getInstance().cancel(url);
    }

    /**
     * With no subscription yet, subscribed is left unchanged.
     */
    private void unsubscribeTask() {
        if (subscription != null) {
            subscribed = false;
            subscription.unsubscribe();
        }
    }

    /**
     * onProgress receives getProgress values, and onStatusChanged gets whatever getStatus returns
     * at that moment, which is 9992 while a url refresh runs.
     */
    public interface ProgressListener {

        void onProgress(float progress);

        void onStatusChanged(int statusCode);

    }

}
