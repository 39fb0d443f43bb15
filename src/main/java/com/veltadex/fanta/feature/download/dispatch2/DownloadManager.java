/*
 * Serves all seven download store interfaces from one lazily created instance, which forwards work
 * to a DownloadProvider and to static record helpers. Save and delete calls turn each request into
 * a DownloadResult on the io scheduler; processRequests then collects the URLs those results yield
 * and hands only the first to store.listCompletedFor. The find and remove calls pass each key or
 * record through a type-specific resolver. Each resolver deletes cached files with DownloadCache,
 * posts a DownloadEvents notice and returns a local path, but the streams themselves only emit
 * SaveResult(true). clearAll ties bus events to provider calls.
 */
package com.veltadex.fanta.feature.download.dispatch2;

import android.content.Context;

import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.NoOpAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.download.cache.DownloadCache;
import com.veltadex.fanta.feature.download.dispatch.DownloadEvents;
import com.veltadex.fanta.feature.download.model.ChannelDownloadItem;
import com.veltadex.fanta.feature.download.model.CollectionDownloadItem;
import com.veltadex.fanta.feature.download.model.DownloadCount;
import com.veltadex.fanta.feature.download.model.DownloadEntry;
import com.veltadex.fanta.feature.download.model.DownloadGroup;
import com.veltadex.fanta.feature.download.model.DownloadResult;
import com.veltadex.fanta.feature.download.model.ProgramDownloadItem;
import com.veltadex.fanta.feature.download.model.SeriesDownloadItem;
import com.veltadex.fanta.feature.download.store.DownloadRecordHelper;
import com.veltadex.fanta.feature.download.store.DownloadRecordStore;
import com.veltadex.fanta.feature.download.store.DownloadRecords;
import com.veltadex.fanta.feature.download.store.DownloadRepository;
import com.veltadex.fanta.feature.download.store.DownloadRepository2;
import com.veltadex.fanta.feature.download.store.DownloadSourceLoader;
import com.veltadex.fanta.feature.download.store.DownloadStore;
import com.veltadex.fanta.feature.download.store.DownloadTaskQueries;
import com.veltadex.fanta.feature.download.store.DownloadTypeMapper;
import com.veltadex.fanta.feature.download.realm.DownloadRealm;
import com.veltadex.fanta.feature.download.repository.ColumnDownloadStore;
import com.veltadex.fanta.feature.download.repository.CourseDownloadStore;
import com.veltadex.fanta.feature.download.repository.DownloadController;
import com.veltadex.fanta.feature.download.repository.DownloadQueryStore;
import com.veltadex.fanta.feature.download.repository.StatusStore;
import com.veltadex.fanta.feature.download.repository.TaskIdStore;
import com.veltadex.fanta.feature.download.repository.TrackDownloadStore;
import com.veltadex.fanta.feature.download.repository.model.ArticleDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.CourseDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.download.repository.model.LessonDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.SaveResult;
import com.veltadex.fanta.feature.download.repository.model.TrackDownloadEntry;
import com.veltadex.fanta.feature.download.task.DownloadManagerImpl;
import com.veltadex.fanta.feature.download.task.DownloadProvider;
import com.veltadex.fanta.feature.speech.payload.ReplyClearedEvent;
import com.veltadex.fanta.service.EnabledFlag;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

/**
 * 说明：下载任务实现
 */
public final class DownloadManager
        implements TrackDownloadStore, CourseDownloadStore, ColumnDownloadStore,
        DownloadQueryStore, DownloadController, StatusStore, TaskIdStore {

    /**
     * The JVM initializes this holder class only when a getter first reads INSTANCE, so the
     * instance is created once, lazily, without explicit locking.
     */
    private static class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    /**
     * Provider behind every state-changing call; it is shared by all interface views because only
     * one instance exists.
     */
    private final DownloadProvider store = new DownloadManagerImpl();

    private DownloadManager() {
    }

    /**
     * Each of the static getters returns the same instance typed as a single interface, so a
     * caller only sees the methods of the view it asks for.
     */
    public static TaskIdStore getTaskService() {
        return SingletonHolder.INSTANCE;
    }

    public static ColumnDownloadStore getFileService() {
        return SingletonHolder.INSTANCE;
    }

    public static DownloadController getQueueService() {
        return SingletonHolder.INSTANCE;
    }

    public static DownloadQueryStore getProgressService() {
        return SingletonHolder.INSTANCE;
    }

    public static TrackDownloadStore getManager() {
        return SingletonHolder.INSTANCE;
    }

    public static CourseDownloadStore getTaskQueue() {
        return SingletonHolder.INSTANCE;
    }

    public static StatusStore getRecordService() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Sets the FileCrypto key first, then initializes DownloadRealm, then calls
     * DownloadTaskQueries.loadFinishedTasks, in that order.
     */
    public static void init(Context context) {
        // The key that downloaded files are kept encrypted with (DownloadCache).
        com.veltadex.fanta.feature.common.audio.FileCrypto.getInstance().initKey(15710);
        DownloadRealm.initialize(context);
        DownloadTaskQueries.loadFinishedTasks();
    }

    @Override
    public void clearAll() {
        // Each LogoutEvent triggers store.listActive on the io scheduler; onBackpressureBuffer
        // queues events that arrive faster than flatMap takes them.
        RxBus.toObservable(LogoutEvent.class).observeOn(rx.schedulers.Schedulers.io()).onBackpressureBuffer()
                .flatMap(new Func1<LogoutEvent, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(LogoutEvent event) {
                        return store.listActive();
                    }
                }).subscribe(new NoOpAction(), new IgnoreThrowableAction());
        // debounce drops a flag when another follows within 5 seconds. For example, flags true,
        // false, true posted in quick succession run listFailed only once, for the final true.
        RxBus.toObservable(EnabledFlag.class).observeOn(rx.schedulers.Schedulers.io()).debounce(5L, TimeUnit.SECONDS)
                .flatMap(new Func1<EnabledFlag, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(EnabledFlag enabledFlag) {
                        if (enabledFlag.getEnabled()) {
                            return store.listFailed();
                        } else {
                            return store.listDownloads();
                        }
                    }
                }).subscribe(new NoOpAction(), new IgnoreThrowableAction());
        // Same 5-second debounce: a burst of ReplyClearedEvent posts yields a single listFailed
        // call once the burst has been quiet for 5 seconds.
        RxBus.toObservable(ReplyClearedEvent.class).observeOn(rx.schedulers.Schedulers.io()).debounce(5L, TimeUnit.SECONDS)
                .flatMap(new Func1<ReplyClearedEvent, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(ReplyClearedEvent event) {
                        return store.listFailed();
                    }
                }).subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }

    @Override
    public Observable<DeleteResult> deleteById(String value) {
        // A null id gives an empty list. processRequests then sees no paths and emits
        // DeleteResult(true) from failureResult.
        List<String> links = new ArrayList<>();
        if (value != null) {
            links.add(value);
        }

        return pauseByIds(links);
    }

    @Override
    public Observable<DeleteResult> pauseByIds(List<String> values) {
        // concatMap loads sources one id at a time and keeps input order; the false flag passed to
        // loadSource is the only difference from deleteByIds.
        Observable<String> observable = Observable.from(values);

        Observable<DownloadResult> requests = observable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .concatMap(new Func1<String, Observable<DownloadResult>>() {
                    @Override
                    public Observable<DownloadResult> call(String s) {
                        return DownloadSourceLoader.loadSource(s, false);
                    }
                });
        return processRequests(requests);
    }

    @Override
    public Observable<DeleteResult> deleteByIds(List<String> values) {
        Observable<String> observable = Observable.from(values);

        Observable<DownloadResult> requests = observable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .concatMap(new Func1<String, Observable<DownloadResult>>() {
                    @Override
                    public Observable<DownloadResult> call(String s) {
                        // Same pipeline as pauseByIds, with true passed to loadSource.
                        return DownloadSourceLoader.loadSource(s, true);
                    }
                });
        return processRequests(requests);
    }

    @Override
    public Observable<DeleteResult> saveTrack(TrackDownloadEntry request) {
        // A null request becomes an empty list, as in deleteById.
        List<TrackDownloadEntry> requests = new ArrayList<>();
        if (request != null) {
            requests.add(request);
        }

        return saveTracks(requests);
    }

    @Override
    public Observable<DeleteResult> saveColumn(LessonDownloadEntry request) {
        List<LessonDownloadEntry> requests = new ArrayList<>();
        if (request != null) {
            requests.add(request);
        }

        return saveColumns(requests);
    }

    @Override
    public Observable<DeleteResult> saveColumns(List<LessonDownloadEntry> requests) {
        Observable<LessonDownloadEntry> observable = Observable.from(requests);

        // map calls the start method synchronously for each entry on an io thread. A null
        // DownloadResult passes through here and is dropped later in processRequests.
        Observable<DownloadResult> results = observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<LessonDownloadEntry, DownloadResult>() {
                    @Override
                    public DownloadResult call(LessonDownloadEntry request) {
                        return DownloadRecords.startDownload(request);
                    }
                });

        return processRequests(results);
    }

    @Override
    public Observable<DeleteResult> saveTracks(List<TrackDownloadEntry> requests) {
        Observable<TrackDownloadEntry> observable = Observable.from(requests);

        Observable<DownloadResult> results = observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<TrackDownloadEntry, DownloadResult>() {
                    @Override
                    public DownloadResult call(TrackDownloadEntry request) {
                        return DownloadRepository.createDownloadTask(request);
                    }
                });

        return processRequests(results);
    }

    @Override
    public Observable<DeleteResult> saveCourse(CourseDownloadEntry request) {
        List<CourseDownloadEntry> requests = new ArrayList<>();
        if (request != null) {
            requests.add(request);
        }

        return saveCourses(requests);
    }

    @Override
    public Observable<DeleteResult> saveCourses(List<CourseDownloadEntry> requests) {
        Observable<CourseDownloadEntry> observable = Observable.from(requests);

        Observable<DownloadResult> results = observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<CourseDownloadEntry, DownloadResult>() {
                    @Override
                    public DownloadResult call(CourseDownloadEntry request) {
                        return DownloadRepository2.startDownload(request);
                    }
                });

        return processRequests(results);
    }

    @Override
    public Observable<DeleteResult> saveStatus(ArticleDownloadEntry request) {
        List<ArticleDownloadEntry> requests = new ArrayList<>();
        if (request != null) {
            requests.add(request);
        }

        return saveStatuses(requests);
    }

    @Override
    public Observable<DeleteResult> saveStatuses(List<ArticleDownloadEntry> requests) {
        Observable<ArticleDownloadEntry> observable = Observable.from(requests);

        Observable<DownloadResult> results = observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<ArticleDownloadEntry, DownloadResult>() {
                    @Override
                    public DownloadResult call(ArticleDownloadEntry entry) {
                        return DownloadStore.saveRequest(entry);
                    }
                });

        return processRequests(results);
    }

    /**
     * Turns DownloadResults into URLs with DownloadEvents.fetchUrl, drops nulls, gathers them into
     * one list and makes a single provider call from it. For example, results yielding "a", then
     * "b", then nothing give the list [a, b], and only listCompletedFor("a") runs.
     */
    private Observable<DeleteResult> processRequests(Observable<DownloadResult> results) {
        return results.observeOn(rx.schedulers.Schedulers.io())
                .flatMap(new Func1<DownloadResult, Observable<String>>() {
                    @Override
                    public Observable<String> call(DownloadResult result) {
                        if (result != null) {
                            return DownloadEvents.fetchUrl(result);
                        } else {
                            // flatMap needs an Observable, so a null result becomes one null item,
                            // which the filter below removes.
                            return Observable.just((String) null);
                        }
                    }
                })
                .observeOn(rx.schedulers.Schedulers.io())
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String path) {
                        return path != null;
                    }
                })
                .toList()
                .flatMap(new Func1<List<String>, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(List<String> paths) {
                        // An empty list, from empty input or from results that all gave null,
                        // emits failureResult instead of calling the provider.
                        if (!ListUtils.isEmpty(paths)) {
                            return store.listCompletedFor(paths.get(0));
                        } else {
                            return failureResult();
                        }
                    }
                });
    }

    /**
     * The controller calls from here down hand straight to the provider, with no scheduler change
     * and no extra processing.
     */
    @Override
    public Observable<DeleteResult> cancelTask(String request) {
        return store.listCompletedFor(request);
    }

    @Override
    public Observable<DeleteResult> pauseAll() {
        return store.listPending();
    }

    @Override
    public Observable<DeleteResult> resumeAll() {
        return store.listCompleted();
    }

    @Override
    public Observable<DeleteResult> restartTask(String request) {
        return store.listDownloadsFor(request);
    }

    private Observable<DeleteResult> failureResult() {
        // A new DeleteResult(true) each time, emitted once on the io scheduler.
        DeleteResult result = new DeleteResult(true);
        return Observable.just(result).subscribeOn(rx.schedulers.Schedulers.io());
    }

    @Override
    public Observable<SaveResult> findAll() {
        return store.listCompleted()
                .observeOn(rx.schedulers.Schedulers.io())
                .concatMap(new Func1<DeleteResult, Observable<DownloadEntry>>() {
                    @Override
                    public Observable<DownloadEntry> call(DeleteResult response) {
                        return Observable.from(DownloadTaskQueries.getTaskEntries());
                    }
                })
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<DownloadEntry, String>() {
                    @Override
                    public String call(DownloadEntry value) {
                        return resolvePath(value);
                    }
                })
                .toList()
                .map(new Func1<List<String>, SaveResult>() {
                    @Override
                    public SaveResult call(List<String> values) {
                        return emptyTaskResult();
                    }
                });
    }

    @Override
    public Observable<SaveResult> findByKeys(Set<String> keys) {
        Observable<String> observable = Observable.from(keys);

        return observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String key) {
                        // A key with no task entry is passed through unchanged, and nothing is
                        // deleted for it.
                        DownloadEntry downloadRecord = DownloadTaskQueries.findTaskEntry(key);
                        if (downloadRecord != null) {
                            return resolvePath(downloadRecord);
                        } else {
                            return key;
                        }
                    }
                })
                .toList()
                .map(new Func1<List<String>, SaveResult>() {
                    @Override
                    public SaveResult call(List<String> values) {
                        return emptyTaskResult();
                    }
                });
    }

    @Override
    public Observable<SaveResult> findByKey(final String key) {
        return store.listDownloadsFor(key)
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<DeleteResult, String>() {
                    @Override
                    public String call(DeleteResult response) {
                        DownloadEntry downloadRecord = DownloadTaskQueries.findTaskEntry(key);
                        if (downloadRecord != null) {
                            return resolvePath(downloadRecord);
                        } else {
                            return key;
                        }
                    }
                })
                .map(new Func1<String, SaveResult>() {
                    @Override
                    public SaveResult call(String value) {
                        return emptyTaskResult();
                    }
                });
    }

    @Override
    public Observable<SaveResult> findByOwner(String request) {
        Observable<String> observable = Observable.just(request);

        return observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, DownloadCount>() {
                    @Override
                    public DownloadCount call(String key) {
                        return DownloadRecordStore.findRecordItem(key);
                    }
                })
                .map(new Func1<DownloadCount, List<String>>() {
                    @Override
                    public List<String> call(DownloadCount record) {
                        // A missing record or a null parse result becomes an empty list, so the
                        // stream still reaches toList and emits SaveResult(true).
                        List<String> result = null;
                        if (record != null) {
                            result = DownloadTypeMapper.parsePaths(record.getValue(), record.getLabel());
                        }
                        if (result == null) {
                            result = new ArrayList<>();
                        }
                        return result;
                    }
                })
                .flatMap(new Func1<List<String>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<String> paths) {
                        return Observable.from(paths);
                    }
                })
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, DownloadEntry>() {
                    @Override
                    public DownloadEntry call(String key) {
                        // May return null for a path with no task entry; RxJava 1 lets the null
                        // flow on to doOnNext.
                        return DownloadTaskQueries.findTaskEntry(key);
                    }
                })
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        if (o != null) {
                            resolvePath((DownloadEntry) o);
                        }
                    }
                })
                .toList()
                .map(new Func1<List<DownloadEntry>, SaveResult>() {
                    @Override
                    public SaveResult call(List<DownloadEntry> records) {
                        return emptyTaskResult();
                    }
                });
    }

    @Override
    public Observable<SaveResult> findByParents(Set<String> parents) {
        // This method and the four after it each run one resolver directly on every key, with no
        // task-entry lookup: parents use the video resolver, a single parent the audio one, owners
        // the archive one, removeByKeys the doc one and deleteByKeys the image one.
        Observable<String> observable = Observable.from(parents);

        return observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String key) {
                        return resolveVideoPath(key);
                    }
                })
                .toList()
                .map(new Func1<List<String>, SaveResult>() {
                    @Override
                    public SaveResult call(List<String> values) {
                        return emptyTaskResult();
                    }
                });
    }

    @Override
    public Observable<SaveResult> findByParent(String parent) {
        Observable<String> observable = Observable.just(parent);

        return observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String key) {
                        return resolveAudioPath(key);
                    }
                })
                .map(new Func1<String, SaveResult>() {
                    @Override
                    public SaveResult call(String path) {
                        return emptyTaskResult();
                    }
                });
    }

    @Override
    public Observable<SaveResult> findByOwners(Set<String> authors) {
        Observable<String> observable = Observable.from(authors);

        return observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String key) {
                        return resolveArchivePath(key);
                    }
                })
                .toList()
                .map(new Func1<List<String>, SaveResult>() {
                    @Override
                    public SaveResult call(List<String> paths) {
                        return emptyTaskResult();
                    }
                });
    }

    @Override
    public Observable<SaveResult> removeByKeys(Set<String> keys) {
        Observable<String> observable = Observable.from(keys);

        return observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String key) {
                        return resolveDocPath(key);
                    }
                })
                .toList()
                .map(new Func1<List<String>, SaveResult>() {
                    @Override
                    public SaveResult call(List<String> values) {
                        return emptyTaskResult();
                    }
                });
    }

    @Override
    public Observable<SaveResult> deleteByKeys(Set<String> keys) {
        Observable<String> observable = Observable.from(keys);

        return observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String key) {
                        return resolveImagePath(key);
                    }
                })
                .toList()
                .map(new Func1<List<String>, SaveResult>() {
                    @Override
                    public SaveResult call(List<String> values) {
                        return emptyTaskResult();
                    }
                });
    }

    /**
     * The entry's getCount value selects one of five resolvers, each called with the entry's name
     * as key.
     */
    private static String resolvePath(DownloadEntry downloadRecord) {
        int type = downloadRecord.getCount();
        String key = downloadRecord.getName();

        switch (type) {
            case 16: {
                return resolveAudioPath(key);
            }

            case 33: {
                return resolveDocPath(key);
            }

            case 49: {
                return resolveImagePath(key);
            }

            case 65: {
                return resolveArchivePath(key);
            }

            case 81: {
                return resolveVideoPath(key);
            }
        }

        // Any other type value falls through to null, and no files are deleted or events posted
        // for it.
        return null;
    }

    private static String resolveAudioPath(String key) {
        // The returned group is used without a null check, so a null return ends the calling
        // stream with a NullPointerException.
        DownloadGroup downloadGroup = DownloadRecordHelper.removeTask(key);
        List<String> paths = downloadGroup.getTags();
        // The group's tags are URLs; deleteAll hashes each one and removes both its cache and
        // files copies.
        if (!ListUtils.isEmpty(paths)) {
            DownloadCache.deleteAll(paths);
        }

        // Files are deleted before the event is posted, so observers of the event see them already
        // gone.
        DownloadEvents.postInfo(downloadGroup);
        return downloadGroup.getLocalPath();
    }

    private static String resolveVideoPath(String key) {
        // The remaining resolvers share one shape: look up the item, delete its single source-icon
        // file when it has one, post the item, then return its local path.
        ProgramDownloadItem downloadDetail = DownloadRecords.findDetail(key);
        String sourceIcon = downloadDetail.getSourceIcon();
        if (sourceIcon != null) {
            DownloadCache.delete(sourceIcon);
        }

        DownloadEvents.postRecord(downloadDetail);
        return downloadDetail.getLocalPath();
    }

    private static String resolveImagePath(String key) {
        SeriesDownloadItem item = DownloadRepository2.getTaskStatus(key);
        String sourceIcon = item.getSourceIcon();
        if (sourceIcon != null) {
            DownloadCache.delete(sourceIcon);
        }

        DownloadEvents.postItem(item);
        return item.getLocalPath();
    }

    private static String resolveDocPath(String key) {
        CollectionDownloadItem item = DownloadRepository.findTaskDetail(key);
        String sourceIcon = item.getSourceIcon();
        if (sourceIcon != null) {
            DownloadCache.delete(sourceIcon);
        }

        DownloadEvents.postEntry(item);
        return item.getLocalPath();
    }

    private static String resolveArchivePath(String key) {
        ChannelDownloadItem savedTask = DownloadStore.getTaskDetail(key);
        String sourceIcon = savedTask.getSourceIcon();
        if (sourceIcon != null) {
            DownloadCache.delete(sourceIcon);
        }

        DownloadEvents.postMeta(savedTask);
        return savedTask.getLocalPath();
    }

    private SaveResult emptyTaskResult() {
        // A new SaveResult(true) for each call; every find and remove stream ends with it,
        // whatever paths were resolved.
        return new SaveResult(true);
    }
}
