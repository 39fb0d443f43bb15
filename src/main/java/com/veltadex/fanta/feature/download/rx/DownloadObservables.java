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

import rx.b.g;

/**
 * Static factories for download data. Each one seeds a chain with its argument, passes the same
 * rx.f.a_2.c() value to both b and a, and maps the seeded value through exactly one store call
 * inside a g callback. The factory method never calls the store itself; only the callback does.
 */
public final class DownloadObservables {

    /**
     * This loader and the five below it differ only in the store method their callback calls. The
     * id reaches that method unchanged.
     */
    public static rx.d_2<CourseDownloadBundle> loadCourseBundle(String courseId) {
        return rx.d_2.a(courseId)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, CourseDownloadBundle>() {
                    @Override
                    public CourseDownloadBundle a(String value) {
                        return com.veltadex.fanta.feature.download.store.DownloadRepository.findCourseDetail(value);
                    }
                });
    }

    public static rx.d_2<CourseDownloadGroup> loadLessonBundle(String lessonId) {
        return rx.d_2.a(lessonId)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, CourseDownloadGroup>() {
                    @Override
                    public CourseDownloadGroup a(String value) {
                        return com.veltadex.fanta.feature.download.store.DownloadRepository2.getTaskTree(value);
                    }
                });
    }

    public static rx.d_2<CourseraDownloadGroup> loadCourseraBundle(String courseraId) {
        return rx.d_2.a(courseraId)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, CourseraDownloadGroup>() {
                    @Override
                    public CourseraDownloadGroup a(String value) {
                        return com.veltadex.fanta.feature.download.store.DownloadRecords.findAlbum(value);
                    }
                });
    }

    public static rx.d_2<SmallClass> loadModuleBundle(String moduleId) {
        return rx.d_2.a(moduleId)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, SmallClass>() {
                    @Override
                    public SmallClass a(String value) {
                        return com.veltadex.fanta.feature.download.store.DownloadStore.findGroup(value);
                    }
                });
    }

    public static rx.d_2<VoiceDownloadBundle> loadVoiceBundle(String voiceId) {
        return rx.d_2.a(voiceId)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, VoiceDownloadBundle>() {
                    @Override
                    public VoiceDownloadBundle a(String value) {
                        return com.veltadex.fanta.feature.download.store.DownloadRecordHelper.getTaskDetailByUrl(value);
                    }
                });
    }

    public static rx.d_2<DownloadStatusInfo> loadDownloadStatus(String taskId) {
        return rx.d_2.a(taskId)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, DownloadStatusInfo>() {
                    @Override
                    public DownloadStatusInfo a(String value) {
                        return com.veltadex.fanta.feature.download.store.DownloadRecordHelper.getTaskStatus(value);
                    }
                });
    }

    public static rx.d_2<DownloadTask> loadCourseLessonDownload(String courseLessonId) {
        return rx.d_2.a(courseLessonId)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, DownloadTask>() {
                    @Override
                    public DownloadTask a(String value) {
                        return com.veltadex.fanta.feature.download.store.DownloadRecordHelper.getResourceRecord(value);
                    }
                });
    }

    /**
     * The task and the flag travel as one Pair because the callback takes a single value. getFirst
     * is the task and getSecond is the activation flag, matching the constructor order.
     */
    public static rx.d_2<DownloadResult> updateCourseLessonDownload(DownloadTask task, boolean activation) {
        return rx.d_2.a(new com.veltadex.fanta.common.model.Pair<>(task, activation))
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<Pair<DownloadTask, Boolean>, DownloadResult>() {
                    @Override
                    public DownloadResult a(Pair<DownloadTask, Boolean> pair) {
                        return com.veltadex.fanta.feature.download.store.DownloadRecordHelper.ensureResource(pair.getFirst(), pair.getSecond());
                    }
                });
    }

    /**
     * The Triple holds speech, quizzes and activation in that order, and saveResource reads
     * getFirst, getSecond and getThird in the same order. Reordering either side alone would swap
     * the arguments.
     */
    public static rx.d_2<DownloadResult> updateVoiceDownload(SpeechDetail speech, List<Quiz> quizzes, boolean activation) {
        return rx.d_2.a(new Triple<>(speech, quizzes, activation))
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<Triple<SpeechDetail, List<Quiz>, Boolean>, DownloadResult>() {
                    @Override
                    public DownloadResult a(Triple<SpeechDetail, List<Quiz>, Boolean> triple) {
                        return com.veltadex.fanta.feature.download.store.DownloadRecordHelper.saveResource(triple.getFirst(), triple.getSecond(), triple.getThird());
                    }
                });
    }

    public static rx.d_2<DownloadSnapshot> loadDownloadSnapshot(String key) {
        return rx.d_2.a(key)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, DownloadSnapshot>() {
                    // This parameter is a separate variable from the method's key. It receives the
                    // seeded value, so both hold the same string.
                    @Override
                    public DownloadSnapshot a(String key) {
                        return com.veltadex.fanta.feature.download.store.DownloadRecordStore2.queryInfo(key);
                    }
                });
    }

    /**
     * Integer.MAX_VALUE (2147483647) is the seeded value, and it reaches loadSpecs as its limit
     * argument.
     */
    public static rx.d_2<List<UnitDownloadInfo>> loadUnitDownloads() {
        return rx.d_2.a(Integer.MAX_VALUE)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<Integer, List<UnitDownloadInfo>>() {
                    @Override
                    public List<UnitDownloadInfo> a(Integer limit) {
                        return com.veltadex.fanta.feature.download.store.DownloadTypeMapper.loadSpecs(limit);
                    }
                });
    }

    /**
     * The empty string only seeds the chain. The callback ignores s, and the query takes no input.
     */
    public static rx.d_2<Long> loadTotalSize() {
        return rx.d_2.a("")
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, Long>() {
                    @Override
                    public Long a(String s) {
                        return DownloadTaskQueries.getTotalDownloadSize();
                    }
                });
    }

    /**
     * This runs the same query as loadAllDownloads. Only the seeded limit differs: 3 here,
     * Integer.MAX_VALUE there.
     */
    public static rx.d_2<List<ModuleDownloadInfo>> loadRecentDownloads() {
        return rx.d_2.a(3)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<Integer, List<ModuleDownloadInfo>>() {
                    @Override
                    public List<ModuleDownloadInfo> a(Integer limit) {
                        return DownloadTaskQueries.loadTaskListLimited(limit);
                    }
                });
    }

    public static rx.d_2<List<ModuleDownloadInfo>> loadAllDownloads() {
        return rx.d_2.a(Integer.MAX_VALUE)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<Integer, List<ModuleDownloadInfo>>() {
                    @Override
                    public List<ModuleDownloadInfo> a(Integer limit) {
                        return DownloadTaskQueries.loadTaskListLimited(limit);
                    }
                });
    }

    /**
     * This calls loadLatestTaskList rather than loadTaskListLimited, with the same
     * Integer.MAX_VALUE limit as loadAllDownloads.
     */
    public static rx.d_2<List<ModuleDownloadInfo>> loadPendingDownloads() {
        return rx.d_2.a(Integer.MAX_VALUE)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<Integer, List<ModuleDownloadInfo>>() {
                    @Override
                    public List<ModuleDownloadInfo> a(Integer limit) {
                        return DownloadTaskQueries.loadLatestTaskList(limit);
                    }
                });
    }
}
