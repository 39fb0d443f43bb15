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
import com.veltadex.fanta.feature.download.data.model.DownloadEntry;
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

import rx.b.b;
import rx.b.g;
import rx.d_2;

/**
 * 说明：下载任务实现
 */
public final class DownloadManager
        implements TrackDownloadStore, CourseDownloadStore, ColumnDownloadStore,
        DownloadQueryStore, DownloadController, StatusStore, TaskIdStore {

    /**
     * Holder idiom: the instance is created when a getter first touches this class. Class
     * initialization guarantees a single instance across threads.
     */
    private static class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    /**
     * Shared by all seven interfaces, because every getter returns the same instance.
     */
    private final DownloadProvider store = new DownloadManagerImpl();

    private DownloadManager() {
    }

    /**
     * All getters return the same object, each typed by a different interface. Callers differ only
     * in which methods they can see.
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
     * DownloadRealm is initialized before finished tasks are loaded. Keep this order.
     */
    public static void init(Context context) {
        DownloadRealm.initialize(context);
        DownloadTaskQueries.loadFinishedTasks();
    }

    /**
     * Registers three bus subscriptions instead of clearing anything immediately. Each call adds
     * another set, and nothing here keeps the subscriptions. Results go to NoOpAction and errors
     * to IgnoreThrowableAction, so nothing is reported back.
     */
    @Override
    public void clearAll() {
        RxBus.toObservable(LogoutEvent.class).a(rx.f.a_2.c()).g()
                .c(new g<LogoutEvent, d_2<DeleteResult>>() {
                    @Override
                    public d_2<DeleteResult> a(LogoutEvent event) {
                        return store.listActive();
                    }
                }).a(new NoOpAction(), new IgnoreThrowableAction());
        // An enabled flag triggers listFailed(), and a disabled one triggers listDownloads(). The
        // 5-second argument is given to this stream and the next one, not to the logout stream.
        RxBus.toObservable(EnabledFlag.class).a(rx.f.a_2.c()).f(5L, TimeUnit.SECONDS)
                .c(new g<EnabledFlag, d_2<DeleteResult>>() {
                    @Override
                    public d_2<DeleteResult> a(EnabledFlag enabledFlag) {
                        if (enabledFlag.getEnabled()) {
                            return store.listFailed();
                        } else {
                            return store.listDownloads();
                        }
                    }
                }).a(new NoOpAction(), new IgnoreThrowableAction());
        RxBus.toObservable(ReplyClearedEvent.class).a(rx.f.a_2.c()).f(5L, TimeUnit.SECONDS)
                .c(new g<ReplyClearedEvent, d_2<DeleteResult>>() {
                    @Override
                    public d_2<DeleteResult> a(ReplyClearedEvent event) {
                        return store.listFailed();
                    }
                }).a(new NoOpAction(), new IgnoreThrowableAction());
    }

    /**
     * Null becomes an empty list. The value goes through pauseByIds(), so the source is loaded
     * with false, not true as in deleteByIds().
     */
    @Override
    public d_2<DeleteResult> deleteById(String value) {
        List<String> links = new ArrayList<>();
        if (value != null) {
            links.add(value);
        }

        return pauseByIds(links);
    }

    /**
     * Differs from deleteByIds() only in the flag passed to loadSource(): false here.
     */
    @Override
    public d_2<DeleteResult> pauseByIds(List<String> values) {
        d_2<String> observable = d_2.a(values);

        d_2<DownloadResult> requests = observable
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .a(new g<String, d_2<DownloadResult>>() {
                    @Override
                    public d_2<DownloadResult> a(String s) {
                        return DownloadSourceLoader.loadSource(s, false);
                    }
                });
        return processRequests(requests);
    }

    /**
     * Same pipeline as pauseByIds(), with loadSource(s, true).
     */
    @Override
    public d_2<DeleteResult> deleteByIds(List<String> values) {
        d_2<String> observable = d_2.a(values);

        d_2<DownloadResult> requests = observable
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .a(new g<String, d_2<DownloadResult>>() {
                    @Override
                    public d_2<DownloadResult> a(String s) {
                        return DownloadSourceLoader.loadSource(s, true);
                    }
                });
        return processRequests(requests);
    }

    /**
     * Single-item wrappers like this one drop a null request instead of forwarding it, so the
     * batch method never sees a null entry.
     */
    @Override
    public d_2<DeleteResult> saveTrack(TrackDownloadEntry request) {
        List<TrackDownloadEntry> requests = new ArrayList<>();
        if (request != null) {
            requests.add(request);
        }

        return saveTracks(requests);
    }

    @Override
    public d_2<DeleteResult> saveColumn(LessonDownloadEntry request) {
        List<LessonDownloadEntry> requests = new ArrayList<>();
        if (request != null) {
            requests.add(request);
        }

        return saveColumns(requests);
    }

    /**
     * Each entry kind has its own starter. Lessons use DownloadRecords, tracks use
     * DownloadRepository, courses use DownloadRepository2, and articles use DownloadStore. All of
     * them share processRequests().
     */
    @Override
    public d_2<DeleteResult> saveColumns(List<LessonDownloadEntry> requests) {
        d_2<LessonDownloadEntry> observable = d_2.a(requests);

        d_2<DownloadResult> results = observable.b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<LessonDownloadEntry, DownloadResult>() {
                    @Override
                    public DownloadResult a(LessonDownloadEntry request) {
                        return DownloadRecords.startDownload(request);
                    }
                });

        return processRequests(results);
    }

    @Override
    public d_2<DeleteResult> saveTracks(List<TrackDownloadEntry> requests) {
        d_2<TrackDownloadEntry> observable = d_2.a(requests);

        d_2<DownloadResult> results = observable.b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<TrackDownloadEntry, DownloadResult>() {
                    @Override
                    public DownloadResult a(TrackDownloadEntry request) {
                        return DownloadRepository.createDownloadTask(request);
                    }
                });

        return processRequests(results);
    }

    @Override
    public d_2<DeleteResult> saveCourse(CourseDownloadEntry request) {
        List<CourseDownloadEntry> requests = new ArrayList<>();
        if (request != null) {
            requests.add(request);
        }

        return saveCourses(requests);
    }

    @Override
    public d_2<DeleteResult> saveCourses(List<CourseDownloadEntry> requests) {
        d_2<CourseDownloadEntry> observable = d_2.a(requests);

        d_2<DownloadResult> results = observable.b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<CourseDownloadEntry, DownloadResult>() {
                    @Override
                    public DownloadResult a(CourseDownloadEntry request) {
                        return DownloadRepository2.startDownload(request);
                    }
                });

        return processRequests(results);
    }

    @Override
    public d_2<DeleteResult> saveStatus(ArticleDownloadEntry request) {
        List<ArticleDownloadEntry> requests = new ArrayList<>();
        if (request != null) {
            requests.add(request);
        }

        return saveStatuses(requests);
    }

    @Override
    public d_2<DeleteResult> saveStatuses(List<ArticleDownloadEntry> requests) {
        d_2<ArticleDownloadEntry> observable = d_2.a(requests);

        d_2<DownloadResult> results = observable.b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<ArticleDownloadEntry, DownloadResult>() {
                    @Override
                    public DownloadResult a(ArticleDownloadEntry entry) {
                        return DownloadStore.saveRequest(entry);
                    }
                });

        return processRequests(results);
    }

    /**
     * A null DownloadResult becomes a single null path, which the next step filters out, so only
     * real paths are collected. Only the first collected path is passed to listCompletedFor(). If
     * none remain, failureResult() is returned instead.
     */
    private d_2<DeleteResult> processRequests(d_2<DownloadResult> results) {
        return results.a(rx.f.a_2.c())
                .c(new g<DownloadResult, d_2<String>>() {
                    @Override
                    public d_2<String> a(DownloadResult result) {
                        if (result != null) {
                            return DownloadEvents.fetchUrl(result);
                        } else {
                            return d_2.a((String) null);
                        }
                    }
                })
                .a(rx.f.a_2.c())
                .b(new g<String, Boolean>() {
                    @Override
                    public Boolean a(String path) {
                        return path != null;
                    }
                })
                .k()
                .c(new g<List<String>, d_2<DeleteResult>>() {
                    @Override
                    public d_2<DeleteResult> a(List<String> paths) {
                        if (!ListUtils.isEmpty(paths)) {
                            return store.listCompletedFor(paths.get(0));
                        } else {
                            return failureResult();
                        }
                    }
                });
    }

    /**
     * Same call that processRequests() makes with its first path.
     */
    @Override
    public d_2<DeleteResult> cancelTask(String request) {
        return store.listCompletedFor(request);
    }

    @Override
    public d_2<DeleteResult> pauseAll() {
        return store.listPending();
    }

    @Override
    public d_2<DeleteResult> resumeAll() {
        return store.listCompleted();
    }

    @Override
    public d_2<DeleteResult> restartTask(String request) {
        return store.listDownloadsFor(request);
    }

    /**
     * Used when processRequests() collected no path. It wraps a DeleteResult constructed with
     * true.
     */
    private d_2<DeleteResult> failureResult() {
        DeleteResult result = new DeleteResult(true);
        return d_2.a(result).b(rx.f.a_2.c());
    }

    /**
     * After each listCompleted() emission, every stored task summary is resolved by type, which
     * deletes its cached icon files and posts its event. The collected paths are not used. The
     * caller always gets emptyTaskResult().
     */
    @Override
    public d_2<SaveResult> findAll() {
        return store.listCompleted()
                .a(rx.f.a_2.c())
                .a(new g<DeleteResult, d_2<DownloadEntry>>() {
                    @Override
                    public d_2<DownloadEntry> a(DeleteResult response) {
                        return d_2.a(DownloadTaskQueries.loadTaskSummaries());
                    }
                })
                .a(rx.f.a_2.c())
                .d(new g<DownloadEntry, String>() {
                    @Override
                    public String a(DownloadEntry value) {
                        return resolvePath(value);
                    }
                })
                .k()
                .d(new g<List<String>, SaveResult>() {
                    @Override
                    public SaveResult a(List<String> values) {
                        return emptyTaskResult();
                    }
                });
    }

    /**
     * A key with no stored summary is passed through unchanged, so it causes no deletion or event.
     * The collected values are ignored.
     */
    @Override
    public d_2<SaveResult> findByKeys(Set<String> keys) {
        d_2<String> observable = d_2.a(keys);

        return observable.b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, String>() {
                    @Override
                    public String a(String key) {
                        DownloadEntry downloadRecord = DownloadTaskQueries.findTaskSummary(key);
                        if (downloadRecord != null) {
                            return resolvePath(downloadRecord);
                        } else {
                            return key;
                        }
                    }
                })
                .k()
                .d(new g<List<String>, SaveResult>() {
                    @Override
                    public SaveResult a(List<String> values) {
                        return emptyTaskResult();
                    }
                });
    }

    /**
     * The key is final because the inner functions read it. The summary lookup happens once per
     * listDownloadsFor() emission.
     */
    @Override
    public d_2<SaveResult> findByKey(final String key) {
        return store.listDownloadsFor(key)
                .a(rx.f.a_2.c())
                .d(new g<DeleteResult, String>() {
                    @Override
                    public String a(DeleteResult response) {
                        DownloadEntry downloadRecord = DownloadTaskQueries.findTaskSummary(key);
                        if (downloadRecord != null) {
                            return resolvePath(downloadRecord);
                        } else {
                            return key;
                        }
                    }
                })
                .d(new g<String, SaveResult>() {
                    @Override
                    public SaveResult a(String value) {
                        return emptyTaskResult();
                    }
                });
    }

    /**
     * A missing record, or a null result from parsePaths, becomes an empty list. No summaries are
     * then looked up for that owner. Each found summary is resolved only for its side effects, and
     * the path is discarded.
     */
    @Override
    public d_2<SaveResult> findByOwner(String request) {
        d_2<String> observable = d_2.a(request);

        return observable.b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, DownloadCount>() {
                    @Override
                    public DownloadCount a(String key) {
                        return DownloadRecordStore.findRecordItem(key);
                    }
                })
                .d(new g<DownloadCount, List<String>>() {
                    @Override
                    public List<String> a(DownloadCount record) {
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
                .c(new g<List<String>, d_2<String>>() {
                    @Override
                    public d_2<String> a(List<String> paths) {
                        return d_2.a(paths);
                    }
                })
                .a(rx.f.a_2.c())
                .d(new g<String, DownloadEntry>() {
                    @Override
                    public DownloadEntry a(String key) {
                        return DownloadTaskQueries.findTaskSummary(key);
                    }
                })
                .b(new b() {
                    @Override
                    public void call(Object o) {
                        resolvePath((DownloadEntry) o);
                    }
                })
                .k()
                .d(new g<List<DownloadEntry>, SaveResult>() {
                    @Override
                    public SaveResult a(List<DownloadEntry> records) {
                        return emptyTaskResult();
                    }
                });
    }

    /**
     * Each parent key goes straight to resolveVideoPath(), without a summary lookup or type check.
     */
    @Override
    public d_2<SaveResult> findByParents(Set<String> parents) {
        d_2<String> observable = d_2.a(parents);

        return observable.b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, String>() {
                    @Override
                    public String a(String key) {
                        return resolveVideoPath(key);
                    }
                })
                .k()
                .d(new g<List<String>, SaveResult>() {
                    @Override
                    public SaveResult a(List<String> values) {
                        return emptyTaskResult();
                    }
                });
    }

    /**
     * Resolves a single parent as audio, skipping the type check that resolvePath() does.
     */
    @Override
    public d_2<SaveResult> findByParent(String parent) {
        d_2<String> observable = d_2.a(parent);

        return observable.b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, String>() {
                    @Override
                    public String a(String key) {
                        return resolveAudioPath(key);
                    }
                })
                .d(new g<String, SaveResult>() {
                    @Override
                    public SaveResult a(String path) {
                        return emptyTaskResult();
                    }
                });
    }

    /**
     * Each key is resolved as the type handled by resolveArchivePath(), regardless of what its
     * stored summary says.
     */
    @Override
    public d_2<SaveResult> findByOwners(Set<String> authors) {
        d_2<String> observable = d_2.a(authors);

        return observable.b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, String>() {
                    @Override
                    public String a(String key) {
                        return resolveArchivePath(key);
                    }
                })
                .k()
                .d(new g<List<String>, SaveResult>() {
                    @Override
                    public SaveResult a(List<String> paths) {
                        return emptyTaskResult();
                    }
                });
    }

    /**
     * Each key is handled by resolveDocPath() despite the method name. The paths are discarded.
     */
    @Override
    public d_2<SaveResult> removeByKeys(Set<String> keys) {
        d_2<String> observable = d_2.a(keys);

        return observable.b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, String>() {
                    @Override
                    public String a(String key) {
                        return resolveDocPath(key);
                    }
                })
                .k()
                .d(new g<List<String>, SaveResult>() {
                    @Override
                    public SaveResult a(List<String> values) {
                        return emptyTaskResult();
                    }
                });
    }

    /**
     * Each key is handled by resolveImagePath(). The paths are discarded.
     */
    @Override
    public d_2<SaveResult> deleteByKeys(Set<String> keys) {
        d_2<String> observable = d_2.a(keys);

        return observable.b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, String>() {
                    @Override
                    public String a(String key) {
                        return resolveImagePath(key);
                    }
                })
                .k()
                .d(new g<List<String>, SaveResult>() {
                    @Override
                    public SaveResult a(List<String> values) {
                        return emptyTaskResult();
                    }
                });
    }

    /**
     * getCount() selects the helper for each type code. Any other value returns null with no side
     * effects: no cached file is deleted and no event is posted.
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

        return null;
    }

    /**
     * The group's tags are URLs whose cached copies are deleted before the info event is posted.
     * An empty or null tag list skips the deletion but still posts.
     */
    private static String resolveAudioPath(String key) {
        DownloadGroup downloadGroup = DownloadRecordHelper.removeTask(key);
        List<String> paths = downloadGroup.getTags();
        if (!ListUtils.isEmpty(paths)) {
            DownloadCache.deleteAll(paths);
        }

        DownloadEvents.postInfo(downloadGroup);
        return downloadGroup.getLocalPath();
    }

    /**
     * Each resolve helper follows the same order. It looks up the item, deletes the cached copies
     * of its source icon (DownloadCache.delete() hashes the URL), and posts the item event. It
     * then returns the item's local path. A null icon skips only the delete.
     */
    private static String resolveVideoPath(String key) {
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

    /**
     * Every find and remove method ends here, so the result is the same no matter how many items
     * were resolved.
     */
    private SaveResult emptyTaskResult() {
        return new SaveResult(true);
    }
}
