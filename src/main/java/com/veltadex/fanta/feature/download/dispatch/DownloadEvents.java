/*
 * Turns a DownloadResult into bus events on the IO scheduler, and also posts events built from
 * download groups and items. fetchUrl, fetchStatus and fetchUrls each run syncTask once per
 * result. syncTask looks up module info through DownloadTaskQueries and posts record, snapshot and
 * per-type progress events, plus per-type detail events when the result is fully loaded. The
 * public post methods post a name event, then a source event chosen by the primary and secondary
 * flags, then a typed task event with start 256 and end 0.
 */
package com.veltadex.fanta.feature.download.dispatch;

import android.text.TextUtils;

import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.download.model.ChannelDownloadItem;
import com.veltadex.fanta.feature.download.model.CollectionDownloadItem;
import com.veltadex.fanta.feature.download.model.CourseDownloadBundle;
import com.veltadex.fanta.feature.download.model.CourseDownloadGroup;
import com.veltadex.fanta.feature.download.model.CourseraDownloadGroup;
import com.veltadex.fanta.feature.download.model.DownloadCount;
import com.veltadex.fanta.feature.download.model.DownloadGroup;
import com.veltadex.fanta.feature.download.model.DownloadResult;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.model.ProgramDownloadItem;
import com.veltadex.fanta.feature.download.model.SeriesDownloadItem;
import com.veltadex.fanta.feature.download.model.SmallClass;
import com.veltadex.fanta.feature.download.store.DownloadRecords;
import com.veltadex.fanta.feature.download.store.DownloadRepository;
import com.veltadex.fanta.feature.download.store.DownloadRepository2;
import com.veltadex.fanta.feature.download.store.DownloadStore;
import com.veltadex.fanta.feature.download.store.DownloadTaskQueries;
import com.veltadex.fanta.feature.download.event.EntryEvent;
import com.veltadex.fanta.feature.download.event.FileTaskEvent;
import com.veltadex.fanta.feature.download.event.RecordEvent;
import com.veltadex.fanta.feature.download.event.RecordInfoEvent;
import com.veltadex.fanta.feature.download.event.TaskNameEvent;
import com.veltadex.fanta.feature.download.event.TaskPathEvent;
import com.veltadex.fanta.feature.download.event.TaskRecordEvent;
import com.veltadex.fanta.feature.download.event.TaskSnapshotEvent;
import com.veltadex.fanta.feature.download.event.TaskStateEvent;
import com.veltadex.fanta.feature.download.event.TaskTitleEvent;
import com.veltadex.fanta.feature.download.event.TaskUrlEvent;
import com.veltadex.fanta.feature.download.event.TaskUrlPathEvent;
import com.veltadex.fanta.feature.download.event.UrlOnlyEvent;
import com.veltadex.fanta.feature.download.event.UrlTaskEvent;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 同步下载任务，并通过事件总线分发任务的各类状态事件。
 */
public final class DownloadEvents {

    /**
     * Emits the module's task id, or null when no module info can be built. Every call also posts
     * syncTask's events as a side effect.
     */
    public static Observable<String> fetchUrl(DownloadResult result) {
        // The observable is cold, so syncTask runs again on every subscription, on an IO thread
        // because of subscribeOn.
        return Observable.just(result)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<DownloadResult, String>() {
                    @Override
                    public String call(DownloadResult result) {
                        ModuleDownloadInfo moduleInfo = syncTask(result);
                        if (moduleInfo != null) {
                            return moduleInfo.getId();
                        }
                        return null;
                    }
                });
    }

    /**
     * Emits the module's start value, or -1 when syncTask builds no module info.
     */
    public static Observable<Integer> fetchStatus(DownloadResult result) {
        return Observable.just(result)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<DownloadResult, Integer>() {
                    @Override
                    public Integer call(DownloadResult result) {
                        ModuleDownloadInfo moduleInfo = syncTask(result);
                        if (moduleInfo != null) {
                            return moduleInfo.getStart();
                        }
                        return -1;
                    }
                });
    }

    /**
     * concatMap waits for each inner observable, so results are synced one after another in input
     * order, and toList emits once after all have finished. A result without module info adds a
     * null entry, and an empty input emits an empty list.
     */
    public static Observable<List<String>> fetchUrls(List<DownloadResult> results) {
        return Observable.from(results)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(new Func1<DownloadResult, Observable<String>>() {
                    @Override
                    public Observable<String> call(DownloadResult result) {
                        return fetchUrl(result);
                    }
                })
                .observeOn(Schedulers.io())
                .toList();
    }

    /**
     * Returns null, posting nothing, for a null result or when no module info is built. Example:
     * completed count 49, failed 1024 and total 1024 post TaskSnapshotEvent, then UrlTaskEvent,
     * then the events of the detail branch.
     */
    private static ModuleDownloadInfo syncTask(DownloadResult result) {
        // The class lock keeps posts from two syncTask calls on different IO threads from
        // interleaving.
        synchronized (DownloadEvents.class) {
            if (result != null) {
                ModuleDownloadInfo moduleInfo = DownloadTaskQueries.createTaskByType(
                        result.getCompletedCount(), result.getTaskId());
                if (moduleInfo != null) {
                    // This check is independent of the fully loaded check below, so a result with
                    // failed 1024 and total 512 posts both events.
                    if (needsRefresh(result)) {
                        RxBus.post(new TaskRecordEvent(moduleInfo));
                    }
                    if (isFullyLoaded(result)) {
                        RxBus.post(new TaskSnapshotEvent(moduleInfo));
                    }
                    // 按任务类型发送对应的进度事件
                    switch (result.getCompletedCount()) {
                        case 33:
                            RxBus.post(new FileTaskEvent(
                                    moduleInfo.getModuleId(),
                                    moduleInfo.getDownloadTargetId(),
                                    moduleInfo.getStart(),
                                    moduleInfo.getEnd()));
                            break;
                        case 49:
                            RxBus.post(new UrlTaskEvent(
                                    moduleInfo.getModuleId(),
                                    moduleInfo.getDownloadTargetId(),
                                    moduleInfo.getStart(),
                                    moduleInfo.getEnd()));
                            break;
                        case 81:
                            RxBus.post(new TaskPathEvent(
                                    moduleInfo.getModuleId(),
                                    moduleInfo.getDownloadTargetId(),
                                    moduleInfo.getStart(),
                                    moduleInfo.getEnd()));
                            break;
                        case 65:
                            RxBus.post(new TaskUrlPathEvent(
                                    moduleInfo.getModuleId(),
                                    moduleInfo.getDownloadTargetId(),
                                    moduleInfo.getStart(),
                                    moduleInfo.getEnd()));
                            break;
                        case 16:
                            RxBus.post(new UrlOnlyEvent(
                                    moduleInfo.getDownloadTargetId(),
                                    moduleInfo.getStart(),
                                    moduleInfo.getEnd()));
                            break;
                    }
                    // Runs only for fully loaded results. It looks up a DownloadCount whose label
                    // is an id and whose value selects the store.
                    if (isLoaded(result)) {
                        DownloadCount label = DownloadTaskQueries.createTaskInfoByType(
                                result.getCompletedCount(), result.getTaskId());
                        if (label != null) {
                            // With primary false and secondary true, this posts a TaskTitleEvent
                            // carrying the label if the label is not empty.
                            postSource(label.getLabel(), false, true);
                            // These values match the ones DownloadTypeMapper uses to choose a
                            // store; any other value posts only the title event. The looked-up
                            // object is posted without a null check.
                            switch (label.getValue()) {
                                case 32:
                                    CourseDownloadBundle courseBundle
                                            = DownloadRepository.findCourseDetail(label.getLabel());
                                    RxBus.post(new RecordInfoEvent(courseBundle));
                                    break;
                                case 48:
                                    CourseDownloadGroup courseDetail
                                            = DownloadRepository2.getTaskTree(label.getLabel());
                                    RxBus.post(new TaskStateEvent(courseDetail));
                                    break;
                                case 64:
                                    SmallClass topDownloadSpec = DownloadStore.findGroup(label.getLabel());
                                    RxBus.post(new EntryEvent(topDownloadSpec));
                                    break;
                                case 80:
                                    CourseraDownloadGroup group = DownloadRecords.findAlbum(label.getLabel());
                                    RxBus.post(new RecordEvent(group));
                                    break;
                            }
                        }
                    }
                    return moduleInfo;
                }
            }
            return null;
        }
    }

    /**
     * && binds tighter than ||, so this reads: failed == 1024, or failed == 1280 together with
     * total == 1024. Example: failed 1280 with total 1024 gives true, and failed 1280 with total
     * 512 gives false.
     */
    private static boolean isFullyLoaded(DownloadResult result) {
        return result != null && (1024 == result.getFailedCount()
                || 1280 == result.getFailedCount() && 1024 == result.getTotalCount());
    }

    /**
     * A null result gives false.
     */
    private static boolean needsRefresh(DownloadResult result) {
        return result != null && 1024 != result.getTotalCount();
    }

    /**
     * Gives exactly the fully loaded result, so the snapshot event and the detail branch in
     * syncTask share one condition.
     */
    private static boolean isLoaded(DownloadResult result) {
        return isFullyLoaded(result);
    }

    /**
     * A null group posts nothing, and an empty name skips the UrlOnlyEvent.
     */
    public static void postInfo(DownloadGroup group) {
        if (group != null) {
            postName(group.getTitle());
            postSource(group.getUrl(), group.isPrimary(), group.isSecondary());
            String name = group.getName();
            if (!TextUtils.isEmpty(name)) {
                UrlOnlyEvent event = new UrlOnlyEvent(name);
                // Subscribers read these back as 256 through getStatus and 0 through getProgress.
                event.setStart(256);
                event.setEnd(0);
                RxBus.post(event);
            }
        }
    }

    /**
     * Posts events in the same order as postInfo. The TaskPathEvent needs both the source id and
     * the source title to be non-empty; otherwise only the name and source events go out.
     */
    public static void postRecord(ProgramDownloadItem item) {
        if (item != null) {
            postName(item.getTitle());
            postSource(item.getUrl(), item.isPrimary(), item.isSecondary());
            String url = item.getSourceId();
            String path = item.getSourceTitle();
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
                // The two-argument constructor leaves start and end at 0, so these setters give
                // the same 256 and 0 as the other post methods.
                TaskPathEvent event = new TaskPathEvent(url, path);
                event.setStart(256);
                event.setEnd(0);
                RxBus.post(event);
            }
        }
    }

    /**
     * Follows the same non-empty rules as postRecord, passing 256 and 0 straight to the
     * constructor.
     */
    public static void postItem(SeriesDownloadItem item) {
        if (item != null) {
            postName(item.getTitle());
            postSource(item.getUrl(), item.isPrimary(), item.isSecondary());
            String url = item.getSourceId();
            String path = item.getSourceTitle();
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
                UrlTaskEvent event = new UrlTaskEvent(url, path,
                        256, 0);
                RxBus.post(event);
            }
        }
    }

    /**
     * Follows the same rules as postItem, posting a FileTaskEvent.
     */
    public static void postEntry(CollectionDownloadItem item) {
        if (item != null) {
            postName(item.getTitle());
            postSource(item.getUrl(), item.isPrimary(), item.isSecondary());
            String url = item.getSourceId();
            String path = item.getSourceTitle();
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
                FileTaskEvent event = new FileTaskEvent(url, path,
                        256, 0);
                RxBus.post(event);
            }
        }
    }

    /**
     * Follows the same rules as postItem, posting a TaskUrlPathEvent.
     */
    public static void postMeta(ChannelDownloadItem item) {
        if (item != null) {
            postName(item.getTitle());
            postSource(item.getUrl(), item.isPrimary(), item.isSecondary());
            String url = item.getSourceId();
            String path = item.getSourceTitle();
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
                TaskUrlPathEvent event = new TaskUrlPathEvent(url, path,
                        256, 0);
                RxBus.post(event);
            }
        }
    }

    /**
     * A null or empty title posts nothing.
     */
    private static void postName(String title) {
        if (!TextUtils.isEmpty(title)) {
            TaskNameEvent event = new TaskNameEvent();
            event.setName(title);
            RxBus.post(event);
        }
    }

    /**
     * The primary flag wins: when both flags are true, only TaskUrlEvent is posted. When neither
     * flag is true, or the source is empty, nothing is posted.
     */
    private static void postSource(String source, boolean primary, boolean secondary) {
        if (!TextUtils.isEmpty(source)) {
            if (primary) {
                RxBus.post(new TaskUrlEvent(source));
            } else if (secondary) {
                RxBus.post(new TaskTitleEvent(source));
            }
        }
    }

}
