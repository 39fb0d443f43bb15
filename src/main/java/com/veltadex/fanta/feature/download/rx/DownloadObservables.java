/*
 * Builds cold RxJava 1 observables, each emitting one download-store result and then completing.
 * The arguments are captured by Observable.just when a factory is called, but the lookup inside
 * map runs once per subscription, so repeat subscribers query the store again and nothing is
 * cached. Because observeOn comes before map, both the store call and the delivery to subscribers
 * happen on an io thread; callers that need another thread must add their own observeOn. An
 * exception thrown by a store call reaches subscribers through onError.
 */
package com.veltadex.fanta.feature.download.rx;

import com.veltadex.api.model4.Quiz;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadTask;
import com.veltadex.fanta.feature.download.model.CourseDownloadBundle;
import com.veltadex.fanta.feature.download.model.CourseDownloadGroup;
import com.veltadex.fanta.feature.download.model.CourseraDownloadGroup;
import com.veltadex.fanta.feature.download.model.DownloadResult;
import com.veltadex.fanta.feature.download.model.DownloadSnapshot;
import com.veltadex.fanta.feature.download.model.DownloadStatusInfo;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.model.SmallClass;
import com.veltadex.fanta.feature.download.model.UnitDownloadInfo;
import com.veltadex.fanta.feature.download.model.VoiceDownloadBundle;
import com.veltadex.fanta.feature.download.store.DownloadTaskQueries;

import java.util.List;

import rx.functions.Func1;

/**
 * Static factories for download data. Each one seeds a chain with its argument, passes the same
 * rx.schedulers.Schedulers.io() value to both b and a, and maps the seeded value through exactly one store call
 * inside a g callback. The factory method never calls the store itself; only the callback does.
 */
public final class DownloadObservables {

    /**
     * The courseId is captured now, while findCourseDetail runs only after subscription.
     */
    public static rx.Observable<CourseDownloadBundle> loadCourseBundle(String courseId) {
        return rx.Observable.just(courseId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, CourseDownloadBundle>() {
                    @Override
                    public CourseDownloadBundle call(String value) {
                        // If this returns null, RxJava 1 emits the null as the item rather than
                        // signalling an error, so subscribers must check for it.
                        return com.veltadex.fanta.feature.download.store.DownloadRepository.findCourseDetail(value);
                    }
                });
    }

    /**
     * The lessonId goes unchanged to getTaskTree; the result is a whole CourseDownloadGroup, a
     * course header together with its lesson list.
     */
    public static rx.Observable<CourseDownloadGroup> loadLessonBundle(String lessonId) {
        return rx.Observable.just(lessonId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, CourseDownloadGroup>() {
                    @Override
                    public CourseDownloadGroup call(String value) {
                        return com.veltadex.fanta.feature.download.store.DownloadRepository2.getTaskTree(value);
                    }
                });
    }

    /**
     * A null courseraId is passed through to findAlbum as it is, because just accepts null in
     * RxJava 1.
     */
    public static rx.Observable<CourseraDownloadGroup> loadCourseraBundle(String courseraId) {
        return rx.Observable.just(courseraId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, CourseraDownloadGroup>() {
                    @Override
                    public CourseraDownloadGroup call(String value) {
                        return com.veltadex.fanta.feature.download.store.DownloadRecords.findAlbum(value);
                    }
                });
    }

    /**
     * The emitted type is SmallClass, not ModuleDownloadInfo; moduleId is the key handed to
     * findGroup.
     */
    public static rx.Observable<SmallClass> loadModuleBundle(String moduleId) {
        return rx.Observable.just(moduleId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, SmallClass>() {
                    @Override
                    public SmallClass call(String value) {
                        return com.veltadex.fanta.feature.download.store.DownloadStore.findGroup(value);
                    }
                });
    }

    /**
     * The voiceId goes unchanged to getTaskDetailByUrl, and the emitted bundle carries the voice
     * list.
     */
    public static rx.Observable<VoiceDownloadBundle> loadVoiceBundle(String voiceId) {
        return rx.Observable.just(voiceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, VoiceDownloadBundle>() {
                    @Override
                    public VoiceDownloadBundle call(String value) {
                        return com.veltadex.fanta.feature.download.store.DownloadRecordHelper.getTaskDetailByUrl(value);
                    }
                });
    }

    /**
     * Emits one DownloadStatusInfo and then completes, so following later status changes takes a
     * new subscription.
     */
    public static rx.Observable<DownloadStatusInfo> loadDownloadStatus(String taskId) {
        return rx.Observable.just(taskId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, DownloadStatusInfo>() {
                    @Override
                    public DownloadStatusInfo call(String value) {
                        return com.veltadex.fanta.feature.download.store.DownloadRecordHelper.getTaskStatus(value);
                    }
                });
    }

    /**
     * It emits a DownloadTask, the type that updateCourseLessonDownload accepts, so a caller can
     * load a task here and then pass it there.
     */
    public static rx.Observable<DownloadTask> loadCourseLessonDownload(String courseLessonId) {
        return rx.Observable.just(courseLessonId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, DownloadTask>() {
                    @Override
                    public DownloadTask call(String value) {
                        return com.veltadex.fanta.feature.download.store.DownloadRecordHelper.getResourceRecord(value);
                    }
                });
    }

    /**
     * Both arguments are packed into one Pair because map takes a single value; ensureResource
     * gets them back in the same order through getFirst and getSecond.
     */
    public static rx.Observable<DownloadResult> updateCourseLessonDownload(DownloadTask task, boolean activation) {
        return rx.Observable.just(new com.veltadex.fanta.common.model.Pair<>(task, activation))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<Pair<DownloadTask, Boolean>, DownloadResult>() {
                    @Override
                    public DownloadResult call(Pair<DownloadTask, Boolean> pair) {
                        return com.veltadex.fanta.feature.download.store.DownloadRecordHelper.ensureResource(pair.getFirst(), pair.getSecond());
                    }
                });
    }

    /**
     * Packs the speech, its quiz list and the flag into a Triple so that the single-argument
     * callback can pass all three to saveResource in that order.
     */
    public static rx.Observable<DownloadResult> updateVoiceDownload(SpeechDetail speech, List<Quiz> quizzes, boolean activation) {
        return rx.Observable.just(new Triple<>(speech, quizzes, activation))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<Triple<SpeechDetail, List<Quiz>, Boolean>, DownloadResult>() {
                    @Override
                    public DownloadResult call(Triple<SpeechDetail, List<Quiz>, Boolean> triple) {
                        return com.veltadex.fanta.feature.download.store.DownloadRecordHelper.saveResource(triple.getFirst(), triple.getSecond(), triple.getThird());
                    }
                });
    }

    /**
     * The emitted DownloadSnapshot carries a name, a long size and a completion flag for the given
     * key.
     */
    public static rx.Observable<DownloadSnapshot> loadDownloadSnapshot(String key) {
        return rx.Observable.just(key)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, DownloadSnapshot>() {
                    @Override
                    public DownloadSnapshot call(String key) {
                        return com.veltadex.fanta.feature.download.store.DownloadRecordStore2.queryInfo(key);
                    }
                });
    }

    /**
     * Passes Integer.MAX_VALUE as the limit to loadSpecs, so no smaller number caps the result
     * here; the whole list is emitted as one item, not one item per unit.
     */
    public static rx.Observable<List<UnitDownloadInfo>> loadUnitDownloads() {
        return rx.Observable.just(Integer.MAX_VALUE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<Integer, List<UnitDownloadInfo>>() {
                    @Override
                    public List<UnitDownloadInfo> call(Integer limit) {
                        return com.veltadex.fanta.feature.download.store.DownloadTypeMapper.loadSpecs(limit);
                    }
                });
    }

    /**
     * The seed is only a trigger: the callback ignores it and calls getTotalDownloadSize, whose
     * result is emitted as a single Long.
     */
    public static rx.Observable<Long> loadTotalSize() {
        return rx.Observable.just("")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, Long>() {
                    @Override
                    public Long call(String s) {
                        return DownloadTaskQueries.getTotalDownloadSize();
                    }
                });
    }

    /**
     * Passes 3 as the limit to loadTaskListLimited; loadAllDownloads runs the same query with
     * Integer.MAX_VALUE, so the two factories differ only in this number.
     */
    public static rx.Observable<List<ModuleDownloadInfo>> loadRecentDownloads() {
        return rx.Observable.just(3)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<Integer, List<ModuleDownloadInfo>>() {
                    @Override
                    public List<ModuleDownloadInfo> call(Integer limit) {
                        return DownloadTaskQueries.loadTaskListLimited(limit);
                    }
                });
    }

    public static rx.Observable<List<ModuleDownloadInfo>> loadAllDownloads() {
        return rx.Observable.just(Integer.MAX_VALUE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<Integer, List<ModuleDownloadInfo>>() {
                    @Override
                    public List<ModuleDownloadInfo> call(Integer limit) {
                        return DownloadTaskQueries.loadTaskListLimited(limit);
                    }
                });
    }

    /**
     * Calls loadLatestTaskList rather than loadTaskListLimited with the same Integer.MAX_VALUE
     * limit as loadAllDownloads, so the two differ only in which query runs.
     */
    public static rx.Observable<List<ModuleDownloadInfo>> loadPendingDownloads() {
        return rx.Observable.just(Integer.MAX_VALUE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<Integer, List<ModuleDownloadInfo>>() {
                    @Override
                    public List<ModuleDownloadInfo> call(Integer limit) {
                        return DownloadTaskQueries.loadLatestTaskList(limit);
                    }
                });
    }
}
