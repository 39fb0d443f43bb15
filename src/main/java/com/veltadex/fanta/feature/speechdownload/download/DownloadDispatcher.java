/*
 * Coalesces download progress updates and feeds them to RxBus at a steady pace, one key per 100 ms
 * tick on the main thread. The post methods create or update a per-key event in a typed map and in
 * progressEvents, then make sure the tick timer runs. Each tick dispatchNext emits every event
 * held for the oldest queued key. Once no progress is queued, it emits a single pending
 * notification instead, checked in the order finish, pause, delete. The timer stops itself once
 * nothing is left and is restarted by the next post.
 */
package com.veltadex.fanta.feature.speechdownload.download;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.speechdownload.event.AudioTaskEvent;
import com.veltadex.fanta.feature.speechdownload.event.DownloadChangedEvent;
import com.veltadex.fanta.feature.speechdownload.event.DownloadItemEvent;
import com.veltadex.fanta.feature.speechdownload.event.ItemStatusEvent;
import com.veltadex.fanta.feature.speechdownload.event.ProgressEvent;
import com.veltadex.fanta.feature.speechdownload.event.QueueCancelledEvent;
import com.veltadex.fanta.feature.speechdownload.event.QueueStoppedEvent;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class DownloadDispatcher {

    /**
     * Insertion order decides dispatch order: updating an existing key mutates its event in place,
     * so the key keeps its original place in the queue.
     */
    private final LinkedHashMap<String, ProgressEvent> progressEvents = new LinkedHashMap<>();

    /**
     * This and the next two maps use the same keys as progressEvents; an entry here is posted only
     * when its key reaches the head of progressEvents.
     */
    private final HashMap<String, DownloadItemEvent> audioEvents = new HashMap<>();

    private final HashMap<String, AudioTaskEvent> taskEvents = new HashMap<>();

    private final HashMap<String, ItemStatusEvent> itemEvents = new HashMap<>();

    /**
     * Null before the first post and unsubscribed after draining; scheduleDispatch treats both as
     * no timer running.
     */
    private Subscription refreshTimer;

    /**
     * Pending notifications go out only after progressEvents is empty, so queued progress always
     * comes first.
     */
    private boolean hasPendingFinish;

    private boolean hasPendingPause;

    private boolean hasPendingDelete;

    private DownloadDispatcher() {

    }

    public static DownloadDispatcher getInstance() {
        return DispatcherHolder.INSTANCE;
    }

    /**
     * Several Realm changes before the flag is consumed still yield a single DownloadChangedEvent.
     */
    final synchronized void markFinishPending() {
        hasPendingFinish = true;
        scheduleDispatch();
    }

    /**
     * Later calls for a key before it is dispatched overwrite its values, so only the latest pair
     * is posted: 10/100 then 40/100 within one tick produce a single ProgressEvent of 40/100.
     */
    private void postProgress(String key, final int downloaded, final int total) {
        ProgressEvent event = progressEvents.get(key);
        if (event != null) {
            event.setProgress(downloaded);
            event.setTotal(total);
        } else {
            event = new ProgressEvent(key, downloaded, total);
            progressEvents.put(key, event);
        }
        scheduleDispatch();
    }

    /**
     * courseId and taskId are read only when the key has no event yet; later calls update the
     * counts only. postProgress queues the key so the event can be dispatched.
     */
    void postTaskEvent(String key,
                        String courseId,
                        String taskId,
                       final int downloaded,
                       final int total) {
        AudioTaskEvent event = taskEvents.get(key);
        if (event != null) {
            event.setProgress(downloaded);
            event.setSize(total);
        } else {
            event = new AudioTaskEvent(courseId, taskId, downloaded, total);
            taskEvents.put(key, event);
        }
        postProgress(key, downloaded, total);
    }

    void postItemEvent(String key,
                        String courseId,
                        final int downloaded,
                        final int total) {
        ItemStatusEvent event = itemEvents.get(key);
        if (event != null) {
            event.setDownloaded(downloaded);
            event.setTotal(total);
        } else {
            event = new ItemStatusEvent(courseId, downloaded, total);
            itemEvents.put(key, event);
        }
        postProgress(key, downloaded, total);
    }

    void postAudioEvent(String key,
                        String courseId,
                        String itemId,
                        final int downloaded,
                        final int total) {
        DownloadItemEvent event = audioEvents.get(key);
        if (event != null) {
            event.setProgress(downloaded);
            event.setSize(total);
        } else {
            event = new DownloadItemEvent(courseId, itemId, downloaded, total);
            audioEvents.put(key, event);
        }
        postProgress(key, downloaded, total);
    }

    /**
     * For the head key, posts its DownloadItemEvent, AudioTaskEvent and ItemStatusEvent if
     * present, then the ProgressEvent, removing each so the next tick moves on. With keys A and B
     * queued and the finish flag set, three ticks post A, then B, then DownloadChangedEvent.
     */
    private void dispatchNext() {
        final Iterator<ProgressEvent> iterator = progressEvents.values().iterator();
        if (iterator.hasNext()) {
            final ProgressEvent event = iterator.next();
            final String key = event.getUuid();
            final DownloadItemEvent audioEvent = audioEvents.get(key);
            if (audioEvent != null) {
                audioEvents.remove(key);
                RxBus.post(audioEvent);
            }
            final AudioTaskEvent taskEvent = taskEvents.get(key);
            if (taskEvent != null) {
                taskEvents.remove(key);
                RxBus.post(taskEvent);
            }
            final ItemStatusEvent itemEvent = itemEvents.get(key);
            if (itemEvent != null) {
                itemEvents.remove(key);
                RxBus.post(itemEvent);
            }
            progressEvents.remove(key);
            RxBus.post(event);
        } else if (hasPendingFinish) {
            hasPendingFinish = false;
            RxBus.post(new DownloadChangedEvent());
        } else if (hasPendingPause) {
            hasPendingPause = false;
            RxBus.post(new QueueCancelledEvent());
        } else if (hasPendingDelete) {
            hasPendingDelete = false;
            RxBus.post(new QueueStoppedEvent());
        }
        // Checked after the dispatch so the timer stops on the same tick that sends the last item,
        // not one tick later.
        if (progressEvents.isEmpty() &&
                !hasPendingFinish &&
                !hasPendingPause &&
                !hasPendingDelete) {
            cancelTimer();
        }
    }

    private void cancelTimer() {
        if (refreshTimer != null && !refreshTimer.isUnsubscribed()) {
            refreshTimer.unsubscribe();
        }

    }

    /**
     * Only one timer runs at a time; calls while it is active just rely on the next tick. The
     * first tick fires 100 ms after the timer starts.
     */
    private void scheduleDispatch() {
        if (refreshTimer == null || refreshTimer.isUnsubscribed()) {
            refreshTimer =
                    Observable
                            .interval(100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    onTick(aLong);
                                }

                                public void onTick(Long tick) {
                                    dispatchNext();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    onError(throwable);
                                }

                                public void onError(Throwable e) {
                                    DebugLog.debugTag("Exception", e.getMessage());
                                }
                            });
        }
    }

    private static class DispatcherHolder {

        private static final DownloadDispatcher INSTANCE = new DownloadDispatcher();

    }

}
