/*
 * Runs an album's "download all" as a queue of per-question SpeechDownloadTask items, one at a
 * time, and reports a combined status and percentage. loadSubTasks builds the queue from the album
 * stored in realm. If the queue is empty, startDownload first fetches the question sets from
 * SpeechApi, stores them and rebuilds it. startNextSubTask then hands the head task this object as
 * listener, and onStatusChanged drops each finished head and moves on until the queue is empty and
 * the album is marked 9995. The inherited paused flag gates starting: pauseDownload and
 * observeStatus set it, resumeDownload clears it from a paused or failed state, and
 * startNextSubTask checks it.
 */
package com.veltadex.fanta.feature.speechdownload.download;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.veltadex.api.client4.ApiClient;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.speechdownload.api.SpeechApi;
import com.veltadex.fanta.feature.speechdownload.api.model.SpeechDetail;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadProgress;
import com.veltadex.fanta.feature.speechdownload.realm.module.DownloadProgress;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechAlbum;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechFileInfo;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechQuestion;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechQuestionSet;
import com.veltadex.fanta.feature.speechdownload.realm.module.VoiceAnswer;
import com.veltadex.fanta.service.NetWorkStateService;

import io.realm.RealmList;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 专辑"下载全部"Task，依次下载专辑内的每条语音
 * 状态码：9990 初始，9991 等待，9992 下载中，9993 暂停，9995 完成，9996 失败
 */
public final class AlbumDownloadTask extends BaseDownloadTask implements SpeechDownloadTask.ProgressListener {

    /**
     * Holds the load-then-start chain built by startDownload, so pauseDownload, observeStatus and
     * cancelDownload can unsubscribe it.
     */
    private Subscription subscription;

    /**
     * Album id read from realm; used as albumId for both API calls, as the parent id of every
     * sub-task and as the second argument of each postItemEvent.
     */
    private final String taskId;

    /**
     * Counts every question with an answer, finished ones included, so it stays the progress
     * denominator while the queue shrinks.
     */
    private int itemCount;

    /**
     * Insertion-ordered queue keyed by question id; its head is the task that is started, paused
     * and removed, and only answers not yet in state 9995 get an entry.
     */
    private LinkedHashMap<String, SpeechDownloadTask> subTasks;

    /**
     * The album record must already exist here, because getId and getTitle are called on it
     * without a null check.
     */
    AlbumDownloadTask(@NonNull DownloadProgress store) {
        super(store);
        SpeechAlbum album = this.realm.findSpeech(path);
        taskId = album.getId();
        title = album.getTitle();
        loadSubTasks();
    }

    /**
     * Rebuilds the queue and totals from scratch on each call; a missing album returns before
     * anything is reset, so the previous queue stays, while an album with no question sets leaves
     * an empty queue and zero counts.
     */
    private void loadSubTasks() {
        SpeechAlbum album = realm.findSpeech(path);
        if (album == null) return;

        subTasks = new LinkedHashMap<>();
        totalSize = 0;
        totalDuration = 0;
        itemCount = 0;

        List<SpeechQuestionSet> questionSets = album.getQuestionSets();
        if (ListUtils.isEmpty(questionSets)) return;

        for (SpeechQuestionSet questionSet : questionSets) {
            List<SpeechQuestion> questions = questionSet.getQuestions();
            if (ListUtils.isEmpty(questions)) continue;

            for (SpeechQuestion question : questions) {
                if (question == null) continue;
                String questionId = question.getId();
                VoiceAnswer answer = question.getAnswer();
                if (answer == null) continue;

                // A repeated question id is counted twice here but keeps a single queue entry,
                // because put replaces the earlier task.
                itemCount++;
                totalSize += answer.getVoiceDuration();
                totalDuration += answer.getVoiceSize();

                String localPath = answer.getVoiceFilePath();
                String itemId = answer.getVoiceId();
                String remoteUrl = answer.getVoiceUrl();
                // Answers already finished are counted in itemCount but not queued, so
                // downloadedSize credits them as complete.
                if (answer.getDownloadState() != 9995) {
                    SpeechDownloadTask task = new SpeechDownloadTask(taskId, questionId, localPath, itemId, remoteUrl);
                    subTasks.put(questionId, task);
                }
            }
        }
    }

    /**
     * 生成数据模型
     */
    private RealmList<SpeechQuestionSet> toRealmList(
            List<SpeechQuestionSet> questionSets) {
        // Prefixes keys with the current user id so stored rows are per account: user 7 and set 3
        // give remark "7_3", and an answer gives file path "7_<answerId>_<voiceId>". Unlike
        // loadSubTasks, nothing here skips a null question or answer.
        RealmList<SpeechQuestionSet> list = new RealmList<>();
        if (ListUtils.isEmpty(questionSets)) return list;

        int index = AccountManager.getInstance().getAccount().getUserId();
        for (SpeechQuestionSet questionSet : questionSets) {
            Integer id = questionSet.getId();
            questionSet.setRemark(index + "_" + id);
            List<SpeechQuestion> questions = questionSet.getQuestions();
            for (SpeechQuestion question : questions) {
                String questionId = question.getId();
                question.setExtraText(index + "_" + questionId);
                question.setIndex(index);
                VoiceAnswer answer = question.getAnswer();
                answer.setVoiceFilePath(index + "_" + answer.getId() + "_" + answer.getVoiceId());
                // Every answer is reset to 9990, so the loadSubTasks call that follows queues all
                // of them.
                answer.setDownloadState(9990);
            }
            list.add(questionSet);
        }
        return list;
    }

    /**
     * The request runs on the io scheduler; the caller switches to the main thread before touching
     * realm.
     */
    private Observable<SpeechDetail> fetchSpeechDetail(final String albumId) {
        return ApiClient.getInstance()
                .createService(SpeechApi.class)
                .fetchSpeech(null, albumId)
                .subscribeOn(Schedulers.io());
    }

    private Observable<List<SpeechQuestionSet>> fetchSpeechList(final String albumId) {
        return ApiClient.getInstance()
                .createService(SpeechApi.class)
                .fetchContents(null, albumId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * On 9995 it records or refreshes a SpeechFileInfo keyed by the module id joined to the
     * album's local id, for example 1000 and "abc" give "1000abc". Every status, finished or not,
     * is then posted with the current percentage.
     */
    @Override
    void updateStatus(int status) {
        if (9995 == status) {
            int accountId = AccountManager.getInstance().getAccount().getUserId();
            SpeechAlbum album = realm.findSpeech(path);
            String path = getModuleId() + album.getLocalId();
            SpeechFileInfo fileInfo = realm.findUnit(path);
            if (fileInfo == null) {
                fileInfo = new SpeechFileInfo();
                fileInfo.setPath(path);
                fileInfo.setDuration(accountId);
                fileInfo.setFileName(album.getLocalId());
                fileInfo.setSize(getModuleId());
                fileInfo.setUpdatedAt(new Date());
            } else {
                fileInfo.setUpdatedAt(new Date());
            }
            realm.markUnitUpdated(fileInfo);
        }
        DownloadDispatcher.getInstance().postItemEvent(getTaskId(), taskId, status, getProgress());
    }

    @Override
    public SpeechDownloadProgress createTaskInfo() {
        // An album never started (9990) yields no progress entry.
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

    private boolean isSubTasksEmpty() {
        return subTasks == null || subTasks.isEmpty();
    }

    @Override
    public void startDownload() {
        // Acts only from the waiting state and marks the album downloading before any network
        // work.
        if (this.getStatus() == 9991) {
            realm.updateDownloadStatus(getTaskId(), 9992);

            Observable<List<SpeechQuestionSet>> loadObservable;
            // With no queue yet, the sets are fetched, written to realm and the queue rebuilt on
            // the main thread; otherwise a single null item goes straight on to starting.
            if (isSubTasksEmpty()) {
                realm.updateDownloadStatus(getTaskId(), 9992);
                loadObservable = Observable.just(taskId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Func1<String, Observable<List<SpeechQuestionSet>>>() {
                            @Override
                            public Observable<List<SpeechQuestionSet>> call(String albumId) {
                                return fetchSpeechList(albumId);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<List<SpeechQuestionSet>>() {
                            @Override
                            public void call(List<SpeechQuestionSet> list) {
                                handleQuestionSets(list);
                            }

                            void handleQuestionSets(List<SpeechQuestionSet> questionSets) {
                                realm.setSpeechFoods(path, toRealmList(questionSets));
                                loadSubTasks();
                            }
                        });
            } else {
                loadObservable = Observable.just(null);
            }

            subscription = loadObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A load failure marks the album failed, and the IgnoreThrowableAction
                            // passed to subscribe absorbs the error itself.
                            handleError(throwable);
                        }

                        void handleError(Throwable throwable) {
                            realm.updateDownloadStatus(getTaskId(), 9996);
                        }
                    })
                    .subscribe(new Action1<List<SpeechQuestionSet>>() {
                        @Override
                        public void call(List<SpeechQuestionSet> questionSets) {
                            handleLoaded(questionSets);
                        }

                        void handleLoaded(List<SpeechQuestionSet> questionSets) {
                            // Checked again because a pause can arrive while the question list is
                            // still loading.
                            if (!paused) {
                                startNextSubTask();
                            }
                        }
                    }, new IgnoreThrowableAction());
        }
    }

    @Override
    public void pauseDownload() {
        paused = true;
        cancelSubscription();
        // While waiting nothing is running, so only the stored status changes.
        if (getStatus() == 9991) {
            realm.updateDownloadStatus(getTaskId(), 9993);

        } else if (getStatus() == 9992) {
            // Only the head task can be running, so only it is paused; in this branch the album's
            // own status is not written here.
            if (!isSubTasksEmpty()) {
                Iterator<SpeechDownloadTask> iterator = subTasks.values().iterator();
                SpeechDownloadTask task = iterator.next();
                if (task.getStatus() == 9992) {
                    task.pause();
                }

            } else {
                realm.updateDownloadStatus(getTaskId(), 9993);
            }
        }
    }

    @Override
    public Observable<Integer> observeStatus() {
        // Cold: nothing happens until the caller subscribes. It then maps waiting or downloading
        // to 9993 and writes it, pausing the head task if it is running; any other status emits
        // null, which the filter drops, so nothing is written.
        return Observable.just(getStatus())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Integer status) {
                        if (status == 9991 || status == 9992) {
                            paused = true;
                            cancelSubscription();
                        }

                        if (status == 9992) {
                            if (!isSubTasksEmpty()) {
                                Iterator<SpeechDownloadTask> iterator = subTasks.values().iterator();
                                SpeechDownloadTask task = iterator.next();
                                if (task.getStatus() == 9992) {
                                    task.pause();
                                }
                            }
                            return Observable.just(9993);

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
                        handleStatus(status);
                    }

                    void handleStatus(Integer status) {
                        realm.updateDownloadStatus(getTaskId(), status);
                    }
                });
    }

    /**
     * Refreshes title, icon and respondent from the API, then moves to waiting; an error is
     * ignored and the status stays 9990.
     */
    private void fetchSpeechAndStart() {
        final String albumId = taskId;
        fetchSpeechDetail(albumId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SpeechDetail>() {
                    @Override
                    public void call(SpeechDetail speechDetail) {
                        handleDetail(speechDetail);
                    }

                    void handleDetail(SpeechDetail speechDetail) {
                        title = speechDetail.getTitle();
                        realm.updateSpeech(path, speechDetail.getTitle(), speechDetail.getIcon(),
                                speechDetail.getRespondentName());
                        realm.updateDownloadStatus(getTaskId(), 9991);
                    }
                }, new IgnoreThrowableAction());
    }

    @Override
    public void resumeDownload() {
        // A fresh album needs its detail fetched first, and that path sets 9991 itself.
        if (getStatus() == 9990) {
            fetchSpeechAndStart();

        // 如果当前是等待或者已经启动了的状态  就不需要有任何动作
        } else if (getStatus() == 9991 || getStatus() == 9992) {

        } else if (NetWorkStateService.isConnected()) {
            // Paused or failed albums restart only with a network connection; the cleared flag
            // lets startNextSubTask run again.
            paused = false;
            realm.updateDownloadStatus(getTaskId(), 9991);
        } else {
            Toast.makeText(GlobalState.appContext, "没有网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void cancelDownload() {
        // Stops loading and detaches every sub-task, then gathers every answer's file path into
        // filePaths, finished ones included, before removing the record. The album record must
        // exist.
        cancelSubscription();
        resetSubTasks();
        SpeechAlbum album = realm.findSpeech(path);
        Collection<SpeechQuestionSet> questionSets = album.getQuestionSets();
        for (SpeechQuestionSet questionSet : questionSets) {
            Collection<SpeechQuestion> questions = questionSet.getQuestions();
            for (SpeechQuestion question : questions) {
                VoiceAnswer answer = question.getAnswer();
                filePaths.add(answer.getVoiceFilePath());
            }
        }
        realm.removeDownload(getTaskId());
    }

    private void resetSubTasks() {
        if (isSubTasksEmpty()) return;

        for (SpeechDownloadTask task : subTasks.values()) {
            // The listener is cleared first, so any status a cancelled task reports afterwards
            // never reaches onStatusChanged, which could otherwise start the next task.
            task.setListener(null);
            task.cancel();
        }
    }

    /**
     * With 4 items and 2 still queued at progress 0, downloaded is 20000 of 40000, giving 0.5 and
     * then 50. With no items, 0/0 in float is NaN, and casting NaN to int gives 0.
     */
    public int getProgress() {
        int size = downloadedSize();
        float progress = (float) size / totalSize();
        return (int) (progress * 100);
    }

    // ----- 处理子任务状态改变和进度改变 -----

    @Override
    public void onProgress(float progress) {
        // The sub-task's own fraction is ignored; the whole album percentage is recomputed from
        // the queue.
        DownloadDispatcher.getInstance().postItemEvent(getTaskId(), taskId, getStatus(), getProgress());
    }

    @Override
    public void onStatusChanged(int status) {
        // Only the head ever gets this object as listener, so the head is taken as the task that
        // finished. It is detached, cancelled and removed before the next one starts.
        if (status == 9995) {
            Iterator<SpeechDownloadTask> iterator = subTasks.values().iterator();
            SpeechDownloadTask finishedTask = iterator.next();
            finishedTask.setListener(null);
            finishedTask.cancel();
            iterator.remove();
            startNextSubTask();

        } else if (status == 9990) {
            // 9990 is one of the startable states, so startNextSubTask re-arms the same head.
            startNextSubTask();

        } else if (getStatus() != status) {
            // Other sub-task states are mirrored onto the album only when they differ from the
            // stored one.
            realm.updateDownloadStatus(getTaskId(), status);
        }
    }


    private void startNextSubTask() {
        // The queue is not advanced while paused, and the album is not marked complete.
        if (paused) return;

        // An empty queue means every answer is finished.
        if (subTasks.isEmpty()) {
            realm.updateDownloadStatus(getTaskId(), 9995);
            return;
        }
        SpeechDownloadTask nextTask = subTasks.values().iterator().next();
        int status = nextTask.getStatus();
        // Only an initial, paused, failed or 9994 head is started; a head already waiting or
        // downloading returns here, so it is never started twice.
        if (status != 9990 && status != 9993 && status != 9994 && status != 9996) {
            return;
        }
        nextTask.setListener(this);
        nextTask.refreshUrl();
    }

    /**
     * Fixed 1000, used as the key prefix and the size value in updateStatus.
     */
    public static int getModuleId() {
        return 1000;
    }

    private int totalSize() {
        // Each item is worth 10000 units, whatever its real file size.
        return itemCount * 10000;
    }

    private int downloadedSize() {
        // A missing queue counts as 0 downloaded.
        if (subTasks == null) return 0;

        Collection<SpeechDownloadTask> tasks = subTasks.values();
        // Items no longer queued count as fully downloaded, at 10000 units each.
        int downloaded = (itemCount - tasks.size()) * 10000;
        for (SpeechDownloadTask task : tasks) {
            downloaded += task.getProgress() * 10000;
        }
        return downloaded;
    }

    private void cancelSubscription() {
        // The guard makes repeated calls harmless after an unsubscribe or before any subscription
        // exists.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
