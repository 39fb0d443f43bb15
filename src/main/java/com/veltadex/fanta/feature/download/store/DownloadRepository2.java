/*
 * Maps download state kept in a Realm database to plain model objects, and writes changes back.
 * Each public method opens its own Realm through DownloadRealm.open() and returns null or an empty
 * result when that gives null. Otherwise it looks up a LessonTask or TaskGroup by key, copies the
 * fields it needs into a plain object and closes the Realm before returning. The data forms a
 * chain: a SourceRecord holds VersionRecords with their DownloadProgress, a TaskGroup points at
 * the source, and each LessonTask links a version, its DownloadInfo record and its groups.
 * startDownload builds that chain in one transaction, updateProgress and saveProgress change it in
 * place, and getTaskStatus removes a lesson and prunes the records that are left empty.
 */
package com.veltadex.fanta.feature.download.store;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.veltadex.fanta.feature.download.model.CourseDownloadGroup;
import com.veltadex.fanta.feature.download.model.CourseLessonDownload;
import com.veltadex.fanta.feature.download.model.DownloadResult;
import com.veltadex.fanta.feature.download.model.DownloadSettings;
import com.veltadex.fanta.feature.download.model.LessonDownloadInfo;
import com.veltadex.fanta.feature.download.model.SeriesDownloadItem;
import com.veltadex.fanta.feature.download.model.UnitDownloadInfo;
import com.veltadex.fanta.feature.download.realm.DownloadRealm;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadProgress;
import com.veltadex.fanta.feature.download.realm.module.content.SourceRecord;
import com.veltadex.fanta.feature.download.realm.module.content.VersionRecord;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadInfo;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;
import com.veltadex.fanta.feature.download.realm.module.task.LessonTask;
import com.veltadex.fanta.feature.download.realm.module.task.TaskGroup;
import com.veltadex.fanta.feature.download.realm.query.SourceQuery;
import com.veltadex.fanta.feature.download.realm.query.TaskGroupQuery;
import com.veltadex.fanta.feature.download.realm.query.TaskQuery;
import com.veltadex.fanta.feature.download.realm.query.VersionQuery;
import com.veltadex.fanta.feature.download.repository.model.CourseDownloadEntry;
import com.veltadex.fanta.feature.download.store.model.TaskInfo;
import com.veltadex.fanta.feature.download.util.DownloadKeys;
import com.veltadex.fanta.feature.download.util.DownloadStatus;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds only static methods and keeps no state between calls, so each call works on a Realm it
 * opens itself.
 */
public final class DownloadRepository2 {

    @Nullable
    public static TaskInfo findTask(String taskId) {
        // The lookup uses the DownloadInfo record id, not the lesson key. Mapping happens before
        // close because managed Realm objects can no longer be read once their Realm is closed.
        TaskInfo task = null;
        Realm realm = DownloadRealm.open();
        if (realm != null) {
            LessonTask lesson = TaskQuery.findByRecordId(realm, taskId);
            if (null != lesson) {
                task = toTaskInfo(lesson);
            }
            realm.close();
        }
        return task;
    }

    @Nullable
    private static TaskInfo toTaskInfo(LessonTask lesson) {
        if (null == lesson) {
            return null;
        }
        DownloadInfo fileInfo = lesson.getRecord();
        VersionRecord feedItem = lesson.getVersion();
        TaskGroup course = lesson.getGroups().first();
        if (null == fileInfo || null == feedItem || null == course) {
            return null;
        }
        DownloadProgress progress = feedItem.getFile();
        SourceRecord source = course.getSource();
        if (null == source || null == progress) {
            return null;
        }
        TaskInfo task = new TaskInfo(fileInfo.getUrl());
        task.setStatus(fileInfo.getStatus());
        task.setCategory(fileInfo.getType());
        task.setSourceTitle(source.getTitle());
        task.setSourceId(source.getId());
        task.setSourceIcon(source.getIcon());
        task.setProgress(lesson.getProgress());
        task.setAutomatic(lesson.isAutomatic());
        task.setVersionId(feedItem.getId());
        task.setVersionName(feedItem.getName());
        task.setFileSize((int) progress.getTotalBytes());
        task.setDuration(progress.getDuration());
        task.setFileUrl(progress.getUrl());
        task.setFilePath(progress.getPath());
        return task;
    }

    /**
     * Returns null, not an empty list, when the realm or the group is unavailable. The entries are
     * task record urls of the group's lessons.
     */
    public static List<String> listPageUrls(String courseId) {
        List<String> urls = null;
        Realm realm = DownloadRealm.open();
        if (realm != null) {
            TaskGroup course = TaskGroupQuery.findBySourceId(realm, courseId);
            if (course != null) {
                urls = collectUrls(course);
            }
            realm.close();
        }
        return urls;
    }

    @Nullable
    public static String getTitle(String taskId) {
        // The returned value is the path of the first group's cache file. It is null when the
        // lesson, that group or its cache file is missing.
        String title = null;
        Realm realm = DownloadRealm.open();
        if (realm != null) {
            LessonTask lesson = TaskQuery.findByRecordId(realm, taskId);
            if (lesson != null) {
                TaskGroup course = lesson.getGroups().first();
                if (course != null) {
                    FileInfo fileInfo = course.getCacheFile();
                    if (fileInfo != null) {
                        title = fileInfo.getPath();
                    }
                }
            }
            realm.close();
        }
        return title;
    }

    private static List<String> collectUrls(TaskGroup course) {
        // Returns an empty list, never null. Lessons without a DownloadInfo record are skipped, so
        // the list can be shorter than the group's lesson count.
        List<String> urls = new ArrayList<>();
        if (null != course) {
            RealmResults<LessonTask> lessons = TaskQuery.findByGroup(course);
            if (!lessons.isEmpty()) {
                for (LessonTask lesson : lessons) {
                    if (null != lesson) {
                        DownloadInfo fileInfo = lesson.getRecord();
                        if (null != fileInfo) {
                            urls.add(fileInfo.getUrl());
                        }
                    }
                }
            }
        }
        return urls;
    }

    @Nullable
    public static UnitDownloadInfo getTaskDetail(String courseId) {
        UnitDownloadInfo taskDetail = null;
        Realm realm = DownloadRealm.open();
        if (realm != null) {
            TaskGroup task = TaskGroupQuery.findBySourceId(realm, courseId);
            if (task != null) {
                taskDetail = toTaskDetail(task);
            }
            realm.close();
        }
        return taskDetail;
    }

    @Nullable
    private static UnitDownloadInfo toTaskDetail(TaskGroup course) {
        if (null == course) {
            return null;
        }
        FileInfo fileInfo = course.getCacheFile();
        SourceRecord source = course.getSource();
        if (null == fileInfo || null == source) {
            return null;
        }
        UnitDownloadInfo detail = new UnitDownloadInfo(fileInfo.getPath());
        detail.setUnitType(fileInfo.getType());
        detail.setFileSize(fileInfo.getSize());
        // Both counts are separate TaskQuery calls on the same group and are narrowed from long to
        // int.
        detail.setDownloadedCount((int) TaskQuery.countTasks(course));
        detail.setCompletedCount((int) TaskQuery.countFinished(course));
        detail.setUnitId(source.getId());
        detail.setUnitName(source.getTitle());
        detail.setUnitImage(source.getIcon());
        return detail;
    }

    @Nullable
    public static CourseDownloadGroup getTaskTree(String courseId) {
        // When the group has no lessons, setLessons is never called, so the result carries only
        // the course fields. Lessons lacking a record, version or file are left out of the list.
        CourseDownloadGroup taskDetail = null;
        Realm realm = DownloadRealm.open();
        if (realm != null) {
            TaskGroup course = TaskGroupQuery.findBySourceId(realm, courseId);
            if (course != null) {
                SourceRecord source = course.getSource();
                if (source != null) {
                    taskDetail = new CourseDownloadGroup();
                    taskDetail.setCourseId(source.getId());
                    taskDetail.setCourseName(source.getTitle());
                    taskDetail.setCourseIcon(source.getIcon());
                    RealmResults<LessonTask> lessons = TaskQuery.findByGroup(course);
                    if (!lessons.isEmpty()) {
                        List<LessonDownloadInfo> items = new ArrayList<>();
                        for (LessonTask lesson : lessons) {
                            LessonDownloadInfo item = toTaskItem(lesson);
                            if (null != item) {
                                items.add(item);
                            }
                        }
                        taskDetail.setLessons(items);
                    }
                }
            }
            realm.close();
        }
        return taskDetail;
    }

    @Nullable
    private static LessonDownloadInfo toTaskItem(LessonTask lesson) {
        if (null == lesson) {
            return null;
        }
        DownloadInfo fileInfo = lesson.getRecord();
        if (null == fileInfo) {
            return null;
        }
        VersionRecord feedItem = lesson.getVersion();
        if (null == feedItem) {
            return null;
        }
        DownloadProgress progress = feedItem.getFile();
        if (null == progress) {
            return null;
        }
        LessonDownloadInfo item = new LessonDownloadInfo(fileInfo.getUrl());
        item.setStatus(fileInfo.getStatus());
        item.setLessonId(feedItem.getId());
        item.setLessonTitle(feedItem.getName());
        item.setProgress(lesson.getProgress());
        item.setAutomatic(lesson.isAutomatic());
        item.setUrl(progress.getUrl());
        item.setVoiceId(progress.getUrl());
        item.setFileSize((int) progress.getTotalBytes());
        item.setDuration(progress.getDuration());
        item.setPath(progress.getPath());
        return item;
    }

    public static DownloadSettings getTaskFlags(String taskId) {
        // enabled is true when the file has a non-empty local path. wifiOnly is true when the
        // lesson's progress is at least 100, so progress 100 gives true and 99 gives false. Any
        // missing link gives null, not default settings.
        DownloadSettings taskFlags = null;
        Realm realm = DownloadRealm.open();
        if (realm != null) {
            LessonTask lesson = TaskQuery.findByRecordId(realm, taskId);
            if (lesson != null) {
                VersionRecord feedItem = lesson.getVersion();
                if (null != feedItem) {
                    DownloadProgress progress = feedItem.getFile();
                    if (null != progress) {
                        taskFlags = new DownloadSettings();
                        taskFlags.setName(progress.getUrl());
                        taskFlags.setEnabled(!TextUtils.isEmpty(progress.getPath()));
                        taskFlags.setWifiOnly(lesson.getProgress() >= 100);
                    }
                }
            }
            realm.close();
        }
        return taskFlags;
    }

    public static CourseLessonDownload getChildTask(String courseId, String lessonId) {
        // The group and lesson are found by keys that DownloadKeys derives from the ids. Only the
        // group's own task list is searched, so a lesson held by another group is not returned.
        CourseLessonDownload childTask = null;
        Realm realm = DownloadRealm.open();
        if (realm != null) {
            TaskGroup course = TaskGroupQuery.findById(realm, DownloadKeys.groupKey(courseId));
            if (null != course) {
                String suid = DownloadKeys.taskKey(lessonId);
                LessonTask lesson = TaskQuery.findInList(course.getTasks(), suid);
                if (null != lesson) {
                    childTask = toTaskSummary(lesson);
                }
            }
            realm.close();
        }
        return childTask;
    }

    public static List<CourseLessonDownload> listTasks(String courseId) {
        // Unlike listPageUrls, this returns an empty list, not null, when the Realm, group or
        // tasks are missing. Lessons that toTaskSummary cannot map are dropped.
        List<CourseLessonDownload> courses = new ArrayList<>();
        Realm realm = DownloadRealm.open();
        if (realm != null) {
            String suid = DownloadKeys.groupKey(courseId);
            TaskGroup course = TaskGroupQuery.findById(realm, suid);
            if (null != course) {
                RealmList<LessonTask> lessons = course.getTasks();
                if (!lessons.isEmpty()) {
                    for (LessonTask lesson : lessons) {
                        CourseLessonDownload task = toTaskSummary(lesson);
                        if (null != task) {
                            courses.add(task);
                        }
                    }
                }
            }
            realm.close();
        }
        return courses;
    }

    private static CourseLessonDownload toTaskSummary(LessonTask lesson) {
        if (null == lesson) {
            return null;
        }
        DownloadInfo fileInfo = lesson.getRecord();
        VersionRecord feedItem = lesson.getVersion();
        if (null == fileInfo || null == feedItem) {
            return null;
        }
        TaskGroup course = lesson.getGroups().first();
        if (null == course) {
            return null;
        }
        SourceRecord source = course.getSource();
        if (null == source) {
            return null;
        }
        CourseLessonDownload task = new CourseLessonDownload();
        task.setCourseId(source.getId());
        task.setCourseLessonId(feedItem.getId());
        // The raw record status is converted by DownloadStatus.toState before the comparison
        // below.
        int status = DownloadStatus.toState(fileInfo.getStatus());
        task.setStatus(status);
        // Progress is copied only when the converted state is not 256. Otherwise the summary keeps
        // its default progress.
        if (256 != status) {
            task.setProgress(lesson.getProgress());
        }
        return task;
    }

    public static void saveProgress(String suid, int progress) {
        // The argument is turned into the lesson key before the lookup, so callers pass the
        // unkeyed id. A null id does nothing. A missing lesson cancels the transaction, so nothing
        // is written.
        if (null != suid) {
            String luid = DownloadKeys.taskKey(suid);
            Realm realm = DownloadRealm.open();
            if (null != realm) {
                realm.beginTransaction();
                LessonTask lesson = TaskQuery.findById(realm, luid);
                if (null != lesson) {
                    // The value goes through ProgressClamp before it is stored, so out-of-range
                    // input is not saved as given.
                    lesson.setProgress(ProgressClamp.clampProgress(progress));
                    realm.commitTransaction();
                } else {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
    }

    public static DownloadResult updateProgress(String luid, int status, int category) {
        // Returns null when the lesson or its record is missing. The lesson's new category is
        // still committed when only the record is missing.
        DownloadResult task = null;
        Realm realm = DownloadRealm.open();
        if (null != realm) {
            realm.beginTransaction();
            LessonTask lesson = TaskQuery.findByRecordId(realm, luid);
            if (null != lesson) {
                lesson.setCategory(category);
                DownloadInfo fileInfo = lesson.getRecord();
                if (null != fileInfo) {
                    task = new DownloadResult(fileInfo.getUrl());
                    task.setCategory(fileInfo.getType());
                    // The previous status must be read before setStatus overwrites it. Swapping
                    // these lines would report the new status as both previous and current.
                    task.setPreviousStatus(fileInfo.getStatus());
                    fileInfo.setStatus(status);
                    task.setStatus(fileInfo.getStatus());
                    // Only a finished status stamps the finish time and makes sure the first group
                    // has a cache file. A missing one is obtained through CacheFileStore using a
                    // key derived from the group id, the group's owner and 48. An existing one is
                    // touched instead.
                    if (DownloadStatus.isFinished(status)) {
                        fileInfo.setFinishTime(new Date());
                        TaskGroup course = lesson.getGroups().first();
                        if (null != course) {
                            FileInfo cachedFile = course.getCacheFile();
                            if (null == cachedFile) {
                                cachedFile = CacheFileStore.obtainRecord(realm,
                                        DownloadKeys.cacheFileKey(course.getId()),
                                        course.getOwner(), 48);
                                course.setCacheFile(cachedFile);
                            } else {
                                CacheFileStore.touchRecord(cachedFile);
                            }
                        }
                    }
                }
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            realm.close();
        }
        return task;
    }

    private static SourceRecord upsertSource(Realm realm, CourseDownloadEntry task) {
        // An existing source is returned unchanged, so the icon and title in the entry only take
        // effect the first time a source id is seen.
        String courseId = task.getSourceId();
        SourceRecord cachedSource = SourceQuery.findById(realm, courseId);
        if (null != cachedSource) {
            return cachedSource;
        }
        cachedSource = new SourceRecord();
        cachedSource.setId(courseId);
        cachedSource.setIcon(task.getSourceIcon());
        cachedSource.setTitle(task.getSourceTitle());
        return realm.copyToRealm(cachedSource);
    }

    private static VersionRecord upsertVersion(Realm realm, SourceRecord source, CourseDownloadEntry task) {
        // The version is searched only within this source's versions. A new one gets a
        // DownloadProgress with the entry's file data and zero downloaded bytes. The managed copy
        // returned by copyToRealm is what gets appended to the source's list.
        RealmList<VersionRecord> allVersions = source.getVersions();
        String versionId = task.getVersionId();
        VersionRecord history = VersionQuery.findInList(allVersions, versionId);
        if (null == history) {
            history = new VersionRecord();
            history.setId(versionId);
            history.setName(task.getVersionName());
            history.setDetail(task.getVersionDetail());

            DownloadProgress progress = new DownloadProgress();
            progress.setUrl(task.getFileUrl());
            progress.setPath(task.getFilePath());
            progress.setTotalBytes((long) task.getFileSize().intValue());
            progress.setDuration(task.getDuration());
            progress.setDownloadedBytes((long) 0);
            history.setFile(progress);

            history = realm.copyToRealm(history);
            allVersions.add(history);
        }
        return history;
    }

    private static TaskGroup upsertTaskGroup(Realm realm, SourceRecord source) {
        // The group id is the source id passed through DownloadKeys.groupKey, the same derivation
        // getChildTask and listTasks apply to a course id. Owner and source are set only when the
        // group is created.
        String courseId = DownloadKeys.groupKey(source.getId());
        TaskGroup cachedCourse = TaskGroupQuery.findById(realm, courseId);
        if (null == cachedCourse) {
            cachedCourse = new TaskGroup();
            cachedCourse.setId(courseId);
            cachedCourse.setOwner(DownloadKeys.currentOwner());
            cachedCourse.setSource(source);
            cachedCourse = realm.copyToRealm(cachedCourse);
        }
        return cachedCourse;
    }

    private static LessonTask upsertTask(Realm realm, TaskGroup course, VersionRecord version, boolean removeLast) {
        // The automatic flag is written only on a new lesson. An existing lesson keeps its own
        // flag, whatever this request carries. A new lesson is appended to the group's task list
        // after it becomes managed.
        RealmList<LessonTask> cached = course.getTasks();
        String lessonId = DownloadKeys.taskKey(version.getId());
        LessonTask cachedLesson = TaskQuery.findInList(cached, lessonId);
        if (null == cachedLesson) {
            cachedLesson = new LessonTask();
            cachedLesson.setId(lessonId);
            cachedLesson.setOwner(course.getOwner());
            cachedLesson.setAutomatic(removeLast);
            cachedLesson.setCategory(0);
            cachedLesson.setVersion(version);

            cachedLesson = realm.copyToRealm(cachedLesson);
            cached.add(cachedLesson);
        }
        return cachedLesson;
    }

    private static void markTaskState(Realm realm, DownloadInfo cachedTaskRecord, LessonTask targetLesson) {
        // When no record exists, one is created under recordKey of the lesson id. For a freshly
        // created version this equals the suid startDownload looks up, so the next call finds it.
        // Type 49 and status 0x303 are the values buildInitialRecord reports, and a finish time
        // left from an earlier run is cleared.
        if (cachedTaskRecord == null) {
            String suid = DownloadKeys.recordKey(targetLesson.getId());
            cachedTaskRecord = realm.createObject(DownloadInfo.class, suid);
        }
        cachedTaskRecord.setUserId(targetLesson.getOwner());
        cachedTaskRecord.setType(49);
        cachedTaskRecord.setStatus(0x303);
        cachedTaskRecord.setStartTime(new Date());
        cachedTaskRecord.setFinishTime((Date) null);

        targetLesson.setRecord(cachedTaskRecord);
    }

    @Nullable
    public static DownloadResult startDownload(CourseDownloadEntry task) {
        // Cases: with no record, queryStatus is true, the chain is written and the initial change
        // record is returned. With a restartable record and the automatic flag off, the chain is
        // rewritten the same way. With that flag on, nothing is written and null comes back.
        Realm realm = DownloadRealm.open();
        if (null != realm) {
            realm.beginTransaction();
            String luid = DownloadKeys.taskKey(task.getVersionId());
            String suid = DownloadKeys.recordKey(luid);
            DownloadInfo cachedTaskRecord = DownloadTaskQueries.findTaskRecord(realm, suid);
            boolean removeLast = task.isAutomatic();
            // This is taken from the record as found, before any write. It only affects the result
            // when nothing is written.
            boolean finished = null != cachedTaskRecord && DownloadStatus.isFinished(cachedTaskRecord.getStatus());
            boolean queryStatus;
            if (null != cachedTaskRecord) {
                // an existing record is only reset when it is restartable and the request flag is off
                boolean undoneTask = !DownloadStatus.isRestartable(cachedTaskRecord.getStatus());
                queryStatus = !undoneTask && !removeLast;
            } else {
                queryStatus = true;
            }
            if (queryStatus) {
                // The order matters. The version is looked up in the source's list, the group is
                // keyed by the source id, the lesson links the version, and the record is attached
                // to the lesson, so each step needs the result of the one before.
                SourceRecord source = upsertSource(realm, task);
                VersionRecord version = upsertVersion(realm, source, task);

                TaskGroup course = upsertTaskGroup(realm, source);
                LessonTask lesson = upsertTask(realm, course, version, removeLast);
                markTaskState(realm, cachedTaskRecord, lesson);

                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            realm.close();
            // A skipped automatic request, or any request on a finished task, returns null. Another
            // skipped non-automatic request still gets the initial change record, though nothing was
            // written.
            if ((removeLast || finished) && !queryStatus) {
                return null;
            }
            // The returned record is keyed by suid and built from constants, not read from the
            // Realm, so producing it after close is fine.
            return buildInitialRecord(suid);
        }
        return null;
    }

    private static DownloadResult buildInitialRecord(String luid) {
        // These values mirror what markTaskState stores, with 256 as the previous status, so the
        // report describes the record just written.
        DownloadResult task = new DownloadResult(luid);
        task.setCategory(49);
        task.setPreviousStatus(256);
        task.setStatus(0x303);
        return task;
    }

    // deletes the task and any records that are no longer referenced
    public static SeriesDownloadItem getTaskStatus(String taskId) {
        // Returns null when the Realm or the lesson is missing. Otherwise the item reports the
        // record url, version id, file url if the file record is removed, cache file path, source
        // id and the primary or secondary flag.
        SeriesDownloadItem taskStatus = null;
        Realm realm = DownloadRealm.open();
        if (null != realm) {
            realm.beginTransaction();
            LessonTask lesson = TaskQuery.findByRecordId(realm, taskId);
            if (null != lesson) {
                taskStatus = new SeriesDownloadItem();
                boolean deleteLesson = false;

                DownloadInfo fileInfo = lesson.getRecord();
                if (null != fileInfo) {
                    taskStatus.setTitle(fileInfo.getUrl());
                    // This is read before the status is overwritten with 1280, so it tells whether
                    // the task had finished. The DownloadInfo record itself stays, with its finish
                    // time cleared.
                    deleteLesson = DownloadStatus.isFinished(fileInfo.getStatus());
                    fileInfo.setFinishTime((Date) null);
                    fileInfo.setStatus(1280);
                }

                // The version and first group are read before the lesson is deleted, because a
                // deleted Realm object's fields can no longer be read.
                VersionRecord version = lesson.getVersion();
                TaskGroup course = lesson.getGroups().first();
                lesson.deleteFromRealm();
                if (null != version) {
                    taskStatus.setSourceTitle(version.getId());
                    // Runs after the lesson is deleted, so an empty list means no other lesson
                    // uses this version. The file URL is reported before its progress record is deleted,
                    // so the caller can still remove the file.
                    if (version.getLessons().isEmpty()) {
                        DownloadProgress progress = version.getFile();
                        if (null != progress) {
                            taskStatus.setSourceIcon(progress.getUrl());
                            progress.deleteFromRealm();
                        }
                        version.deleteFromRealm();
                    }
                }

                if (null != course) {
                    FileInfo cachedFile = course.getCacheFile();
                    if (null != cachedFile) {
                        taskStatus.setUrl(cachedFile.getPath());
                        // The count is taken after the lesson is deleted. A group that had one
                        // lesson counts 0, so primary is set and the cache file is removed. A
                        // group with lessons left sets secondary only if the removed lesson had
                        // finished.
                        boolean deleteCourse = TaskQuery.countTasks(course) == 0;
                        if (deleteCourse) {
                            taskStatus.setPrimary(true);
                            cachedFile.deleteFromRealm();
                        } else if (deleteLesson) {
                            taskStatus.setSecondary(true);
                        }
                    }

                    // The source is read before the group may be deleted. The group goes only when
                    // its task list is now empty, and that check runs first so the source's
                    // empty-groups check below sees the deletion.
                    SourceRecord source = course.getSource();
                    if (course.getTasks().isEmpty()) {
                        course.deleteFromRealm();
                    }
                    if (null != source) {
                        // The id is copied before the source may be deleted, for the same reason
                        // the version id is read before its deletion above.
                        taskStatus.setSourceId(source.getId());
                        if (source.getGroups().isEmpty()) {
                            source.deleteFromRealm();
                        }
                    }
                }

                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            realm.close();
        }
        return taskStatus;
    }

}
