/*
 * Singleton download scheduler that keeps two insertion-ordered maps of tasks. The queue is worked
 * through one task at a time: startNext gives its first task the queue listener, and on that
 * task's next status change the listener drops it and moves on. The active set reports back
 * through onStatusChanged. That callback starts the first task at status 9991, unless some task is
 * at 9992 or a bulk operation has set suspended. pauseAll moves the active tasks into the queue,
 * and addTasks moves any active task it is given back into the queue.
 */
package com.veltadex.fanta.feature.speechdownload.download;

import android.text.TextUtils;

import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadProgress;
import com.veltadex.fanta.feature.speechdownload.realm.RealmDownloadManager;
import com.veltadex.fanta.feature.speechdownload.realm.module.DownloadProgress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

final class DefaultDownloadManager extends DownloadManager implements BaseDownloadTask.StatusListener {
    /**
     * True while a bulk operation runs; startNextWaiting does nothing while it is set.
     */
    private boolean suspended;
    /**
     * Listener for queued tasks: any reported status removes that task from the queue and starts
     * the next one, so queued tasks are handled strictly in order.
     */
    private final BaseDownloadTask.StatusListener listener = new BaseDownloadTask.StatusListener() {
        @Override
        public void onStatusChanged(String taskId, int status) {
            DefaultDownloadManager.this.queuedTasks.get(taskId).clearListener();
            DefaultDownloadManager.this.queuedTasks.remove(taskId);
            DefaultDownloadManager.this.startNext();
        }
    };
    /**
     * Insertion order decides which task at 9991 startNextWaiting picks first.
     */
    private final LinkedHashMap<String, BaseDownloadTask> activeTasks = new LinkedHashMap<>();
    private final LinkedHashMap<String, BaseDownloadTask> queuedTasks = new LinkedHashMap<>();
    private final RealmDownloadManager realm = RealmDownloadManager.getInstance();

    @Override
    public void addTasks(List<String> uuids) {
        // A null or empty list is ignored; startNext runs once, after all ids are queued.
        if (ListUtils.isEmpty(uuids)) return;
        for (String uuid : uuids) {
            enqueueTask(uuid);
        }
        startNext();
    }

    private void enqueueTask(String uuid) {
        // An id that is already active is moved back to the queue with its listener cleared.
        // Otherwise a task is built from the stored record, whose size field holds the type code:
        // 1000 album, 1001 client voice, 1002 service voice, 1003 API voice.
        BaseDownloadTask task = activeTasks.get(uuid);
        if (task != null) {
            task.clearListener();
            activeTasks.remove(uuid);
        } else {
            DownloadProgress progress = realm.findDownloadItem(uuid);
            if (progress != null) {
                switch (progress.getSize()) {
                    case 1000:
                        task = new AlbumDownloadTask(progress);
                        break;
                    case 1001:
                        task = new ClientVoiceDownloadTask(progress);
                        break;
                    case 1002:
                        task = new ServiceVoiceDownloadTask(progress);
                        break;
                    case 1003:
                        task = new ApiVoiceDownloadTask(progress);
                        break;
                    // A missing record or any other code queues nothing.
                    default:
                        break;
                }
            }
        }
        if (task != null) {
            // Keyed by the record name, not by the given uuid; a repeated key replaces the task
            // but keeps its first queue position.
            queuedTasks.put(task.getTaskId(), task);
        }
    }

    private void startNext() {
        if (queuedTasks.isEmpty()) return;
        // Only the first queued task is touched; the loop returns at once, and the rest wait for
        // the queue listener.
        for (final BaseDownloadTask task : queuedTasks.values()) {
            task.setListener(listener);
            task.cancelDownload();
            return;
        }
    }

    @Override
    public void toggleTask(String uuid) {
        // Only active tasks can be toggled. Statuses 9993, 9994 and 9996 resume, 9991 and 9992
        // pause, and every other status is left alone.
        if (TextUtils.isEmpty(uuid)) return;
        BaseDownloadTask task = activeTasks.get(uuid);
        if (task == null) return;
        int status = task.getStatus();
        if (9993 == status
                || 9994 == status
                || 9996 == status) {
            task.resumeDownload();
        } else if (9992 == status
                || 9991 == status) {
            task.pauseDownload();
        }
    }

    @Override
    public void onStatusChanged(String taskId, int status) {
        BaseDownloadTask task = activeTasks.get(taskId);
        // Status 9995 drops the task from the active set; every status except 9992 also detaches
        // the listener and tries to start another task.
        if (9995 == status) {
            activeTasks.remove(taskId);
        }
        if (9992 != status) {
            task.clearListener();
            startNextWaiting();
        }
    }

    private void startNextWaiting() {
        if (suspended) return;
        if (activeTasks.isEmpty()) return;
        // If any active task is at 9992, nothing new starts; otherwise the first task at 9991 gets
        // this manager as listener and is started, so at most one task starts per call.
        boolean hasPaused = false;
        for (BaseDownloadTask task : activeTasks.values()) {
            if (task.getStatus() == 9992) {
                hasPaused = true;
                break;
            }
        }
        if (!hasPaused) {
            for (BaseDownloadTask task : activeTasks.values()) {
                if (task.getStatus() == 9991) {
                    task.setListener(this);
                    task.startDownload();
                    return;
                }
            }
        }
    }

    @Override
    public void cancelAll() {
        suspended = true;
        // Subscribes to each active task's observeStatus in turn, since concatMap waits for one
        // stream to finish before starting the next; emitted values are discarded.
        Observable.from(activeTasks.values())
                .concatMap(new Func1<BaseDownloadTask, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(BaseDownloadTask task) {
                        return task.observeStatus();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        suspended = false;
                    }
                })
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {

                    }
                }, new IgnoreThrowableAction());
    }

    @Override
    public void resumeAll() {
        // suspended keeps startNextWaiting idle while resume callbacks fire during the loop; one
        // startNextWaiting call follows the loop.
        suspended = true;
        for (BaseDownloadTask task : activeTasks.values()) {
            task.resumeDownload();
        }
        suspended = false;
        startNextWaiting();
    }

    @Override
    public void pauseAll() {
        suspended = true;
        Observable.from(activeTasks.values())
                .concatMap(new Func1<BaseDownloadTask, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(BaseDownloadTask task) {
                        return task.observeStatus();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        suspended = false;
                        // 把所有任务移入队列，再逐个处理
                        Iterator<BaseDownloadTask> iterator = activeTasks.values().iterator();
                        while (iterator.hasNext()) {
                            BaseDownloadTask task = iterator.next();
                            iterator.remove();
                            queuedTasks.put(task.getTaskId(), task);
                        }
                        startNext();
                    }
                })
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {

                    }
                }, new IgnoreThrowableAction());
    }

    @Override
    public boolean hasActiveTasks() {
        // True when any active task has status 9991 or 9992.
        for (BaseDownloadTask task : activeTasks.values()) {
            if (task.getStatus() == 9992
                    || task.getStatus() == 9991) {
                return true;
            }
        }
        return false;
    }

    private List<SpeechDownloadProgress> collectProgress() {
        // Builds a fresh list on each call, skipping tasks whose createTaskInfo returns null; the
        // list is empty when nothing is active.
        List<SpeechDownloadProgress> infos = new ArrayList<>();
        for (BaseDownloadTask task : activeTasks.values()) {
            SpeechDownloadProgress item = task.createTaskInfo();
            if (item != null) {
                infos.add(item);
            }
        }
        return infos;
    }

    @Override
    public List<SpeechDownloadProgress> getProgressList() {
        return collectProgress();
    }
}
