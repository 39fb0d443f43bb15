package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.task.LessonTask;
import com.veltadex.fanta.feature.download.realm.module.task.TaskGroup;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

/**
 * LessonTask lookups, in the whole realm or within one task group.
 */
public final class TaskQuery {

    public static LessonTask findById(Realm realm, String lessonId) {
        return realm.where(LessonTask.class)
                .equalTo("id", lessonId)
                .findFirst();
    }

    /**
     * Follows the record link, so recordId is matched against the linked task record's url.
     */
    public static LessonTask findByRecordId(Realm realm, String recordId) {
        return realm.where(LessonTask.class)
                .equalTo("record.url", recordId)
                .findFirst();
    }

    public static LessonTask findInList(RealmList<LessonTask> lessons, String lessonId) {
        return lessons.where()
                .equalTo("id", lessonId)
                .findFirst();
    }

    public static RealmResults<LessonTask> findByGroup(TaskGroup group) {
        return group.getTasks().where().findAll();
    }

    public static long countTasks(TaskGroup group) {
        return group.getTasks().where().count();
    }

    /**
     * Status 1024 is the finished status of a task record.
     */
    public static long countFinished(TaskGroup group) {
        return group.getTasks().where()
                .equalTo("record.status", 1024)
                .count();
    }
}
