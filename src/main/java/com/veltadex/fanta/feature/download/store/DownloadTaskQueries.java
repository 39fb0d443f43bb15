/*
 * Reads and updates download tasks in the download Realm and hands callers plain DownloadResult,
 * DownloadEntry, DownloadCount or ModuleDownloadInfo objects built from them. Each public reader
 * opens its own Realm, copies what it needs, and closes the Realm before returning. The bulk
 * loaders and the two single-URL find methods also rewrite the stored status inside one write
 * transaction. They report both the old status and the written one, so the caller sees the
 * transition. The type-keyed helpers send a task's URL to one of several per-type stores, chosen
 * by the stored type code. Unknown codes yield null.
 */
package com.veltadex.fanta.feature.download.store;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.download.model.DownloadCount;
import com.veltadex.fanta.feature.download.model.DownloadEntry;
import com.veltadex.fanta.feature.download.model.DownloadResult;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.realm.DownloadRealm;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadInfo;
import com.veltadex.fanta.feature.download.realm.query.DownloadQueries;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载内容检索策略
 */
public final class DownloadTaskQueries {

    public static List<DownloadResult> loadFinishedTasks() {

        List<DownloadResult> resultList = new ArrayList<>();

        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            // The transaction is opened before the query so the status writes in the loop and the
            // reads that feed them happen together, and either all matched tasks change or none
            // do.
            realm.beginTransaction();
            RealmResults<DownloadInfo> realmResults = DownloadQueries.findRetryableTasks(realm);
            // With no matches nothing was written, so the empty branch cancels instead of
            // committing; either way the returned list is non-null and empty when nothing matched
            // or the Realm could not be opened.
            if (!realmResults.isEmpty()) {
                for (DownloadInfo task : realmResults) {
                    if (task == null) {
                        continue;
                    }
                    DownloadResult taskResult = toTaskResult(task);
                    // The stored status must be read before it is overwritten, otherwise previous
                    // and current status in the result would both show the new value 769.
                    taskResult.setPreviousStatus(task.getStatus());
                    task.setStatus(769);
                    taskResult.setStatus(task.getStatus());
                    resultList.add(taskResult);
                }
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            realm.close();
        }

        return resultList;
    }

    public static List<DownloadResult> loadCompletedTasks() {

        List<DownloadResult> resultList = new ArrayList<>();

        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            realm.beginTransaction();
            // Follows the same read-then-overwrite pattern as loadFinishedTasks but over the
            // completed-task query, also writing 769.
            RealmResults<DownloadInfo> realmResults = DownloadQueries.findCompletedTasks(realm);
            if (!realmResults.isEmpty()) {
                for (DownloadInfo task : realmResults) {
                    if (task == null) {
                        continue;
                    }
                    DownloadResult taskResult = toTaskResult(task);
                    taskResult.setPreviousStatus(task.getStatus());
                    task.setStatus(769);
                    taskResult.setStatus(task.getStatus());
                    resultList.add(taskResult);
                }
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            realm.close();
        }

        return resultList;
    }

    public static List<DownloadResult> loadFailedTasks() {

        List<DownloadResult> resultList = new ArrayList<>();

        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            realm.beginTransaction();
            // Uses the same query as loadFinishedTasks; the two differ only in the status written,
            // 770 here instead of 769.
            RealmResults<DownloadInfo> realmResults = DownloadQueries.findRetryableTasks(realm);
            if (!realmResults.isEmpty()) {
                for (DownloadInfo task : realmResults) {
                    if (task == null) {
                        continue;
                    }
                    DownloadResult taskResult = toTaskResult(task);
                    taskResult.setPreviousStatus(task.getStatus());
                    task.setStatus(770);
                    taskResult.setStatus(task.getStatus());
                    resultList.add(taskResult);
                }
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            realm.close();
        }

        return resultList;
    }

    private static DownloadResult toTaskResult(@NonNull DownloadInfo task) {
        // Only the URL and type are copied; the callers set both status fields afterwards, so the
        // result is not complete until they do.
        DownloadResult taskResult = new DownloadResult(task.getUrl());
        taskResult.setType(task.getType());
        return taskResult;
    }

    public static List<DownloadResult> loadPendingTasks() {

        List<DownloadResult> resultList = new ArrayList<>();

        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            realm.beginTransaction();
            // Pending tasks are rewritten to 771, and loadPausedTasks below writes the same value
            // for the paused query.
            RealmResults<DownloadInfo> realmResults = DownloadQueries.findPendingTasks(realm);
            if (!realmResults.isEmpty()) {
                for (DownloadInfo task : realmResults) {
                    if (task == null) {
                        continue;
                    }
                    DownloadResult taskResult = toTaskResult(task);
                    taskResult.setPreviousStatus(task.getStatus());
                    task.setStatus(771);
                    taskResult.setStatus(task.getStatus());
                    resultList.add(taskResult);
                }
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            realm.close();
        }

        return resultList;
    }

    public static List<DownloadResult> loadPausedTasks() {

        List<DownloadResult> resultList = new ArrayList<>();

        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            realm.beginTransaction();
            RealmResults<DownloadInfo> realmResults = DownloadQueries.findPausedTasks(realm);
            if (!realmResults.isEmpty()) {
                for (DownloadInfo task : realmResults) {
                    if (task == null) {
                        continue;
                    }
                    DownloadResult taskResult = toTaskResult(task);
                    taskResult.setPreviousStatus(task.getStatus());
                    task.setStatus(771);
                    taskResult.setStatus(task.getStatus());
                    resultList.add(taskResult);
                }
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            realm.close();
        }

        return resultList;
    }

    public static DownloadResult findPausedTask(String url) {

        DownloadResult taskResult = null;

        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            realm.beginTransaction();
            // Looks the task up by URL inside the transaction so the status change to 769 is
            // committed with the read; a missing URL cancels the transaction and returns null.
            DownloadInfo taskInfo = DownloadQueries.findTaskById(realm, url);
            if (taskInfo != null) {
                taskResult = toTaskResult(taskInfo);
                taskResult.setPreviousStatus(taskInfo.getStatus());
                taskInfo.setStatus(769);
                taskResult.setStatus(taskInfo.getStatus());
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            realm.close();
        }

        return taskResult;
    }

    /**
     * Same as findPausedTask, but writes state 770 (paused), which the next-task query passes over.
     */
    public static DownloadResult findFinishedTask(String url) {
        DownloadResult taskResult = null;

        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            realm.beginTransaction();
            // Returns null and cancels the transaction when no task has this URL, leaving the
            // store unchanged.
            DownloadInfo taskInfo = DownloadQueries.findTaskById(realm, url);
            if (taskInfo != null) {
                taskResult = toTaskResult(taskInfo);
                taskResult.setPreviousStatus(taskInfo.getStatus());
                taskInfo.setStatus(770);
                taskResult.setStatus(taskInfo.getStatus());
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            realm.close();
        }

        return taskResult;
    }

    /**
     * The next task to run: the oldest waiting one (771). Read-only, with no transaction. State and
     * previous state are both the stored state, so the two are always equal here.
     */
    public static DownloadResult findLatestTask() {

        DownloadResult taskResult = null;

        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            // Because no transaction is opened, nothing is written; null is returned when the
            // query finds no task or the Realm cannot be opened.
            DownloadInfo last = DownloadQueries.findFirstFailedTask(realm);
            if (last != null) {
                taskResult = toTaskResult(last);
                taskResult.setPreviousStatus(last.getStatus());
                taskResult.setStatus(last.getStatus());
            }
            realm.close();
        }

        return taskResult;
    }

    public static DownloadResult findTask(String url) {

        DownloadResult taskResult = null;

        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            // Read-only lookup: unlike findPausedTask it writes no status, so previous and current
            // status both carry the stored value.
            DownloadInfo taskInfo = DownloadQueries.findTaskById(realm, url);
            if (taskInfo != null) {
                taskResult = toTaskResult(taskInfo);
                taskResult.setPreviousStatus(taskInfo.getStatus());
                taskResult.setStatus(taskInfo.getStatus());
            }
            realm.close();
        }

        return taskResult;
    }

    public static ModuleDownloadInfo createTaskByType(int type, String url) {

        ModuleDownloadInfo moduleDownloadInfo = null;

        // Each known type code forwards the URL to its own store; any other code leaves the result
        // null, which collectTaskItems then skips.
        switch (type) {
            case 16:
                moduleDownloadInfo = DownloadRecordHelper.getTaskInfo(url);
                break;
            case 33:
                moduleDownloadInfo = DownloadRepository.findTask(url);
                break;
            case 49:
                moduleDownloadInfo = DownloadRepository2.findTask(url);
                break;
            case 65:
                moduleDownloadInfo = DownloadStore.findTask(url);
                break;
            case 81:
                moduleDownloadInfo = DownloadRecords.findTask(url);
                break;
            default:
                break;
        }

        return moduleDownloadInfo;
    }

    public static DownloadCount createTaskInfoByType(int type, String url) {

        // Stays null for unknown type codes, and also when the chosen store returns null, so in
        // both cases no DownloadCount is built.
        String format = null;
        int downloadType = 0;

        // 记录类型与任务类型不同: 16->16, 33->32, 49->48, 65->64, 81->80
        switch (type) {
            case 16:
                format = DownloadRecordHelper.getLocalPath(url);
                downloadType = 16;
                break;
            case 33:
                format = DownloadRepository.findLocalPath(url);
                downloadType = 32;
                break;
            case 49:
                format = DownloadRepository2.getTitle(url);
                downloadType = 48;
                break;
            case 65:
                format = DownloadStore.findFileName(url);
                downloadType = 64;
                break;
            case 81:
                format = DownloadRecords.findTaskName(url);
                downloadType = 80;
                break;
            default:
                break;
        }

        DownloadCount downloadInfo = null;

        // The stored value is the mapped record type, not the incoming task type, so a task of
        // type 33 yields a count valued 32.
        if (format != null) {
            downloadInfo = new DownloadCount();
            downloadInfo.setLabel(format);
            downloadInfo.setValue(downloadType);
        }

        return downloadInfo;
    }

    private static List<ModuleDownloadInfo> loadTasksLimited(Realm realm, Integer maxCount) {

        // A null realm gives an empty list, but a realm whose query has no rows gives null from
        // collectTaskItems, so callers see two different empty shapes.
        List<ModuleDownloadInfo> tasks = (realm == null) ? new ArrayList<ModuleDownloadInfo>()
                : collectTaskItems(DownloadQueries.findCompletedTasksSorted(realm), maxCount);

        return tasks;
    }

    public static List<ModuleDownloadInfo> loadTaskListLimited(Integer maxCount) {
        List<ModuleDownloadInfo> moduleDownloadInfos = null;
        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            // The task items are built while the Realm is still open, since toTaskItem reads the
            // managed DownloadInfo before close.
            moduleDownloadInfos = loadTasksLimited(realm, maxCount);
            realm.close();
        }
        return moduleDownloadInfos;
    }

    public static List<ModuleDownloadInfo> loadLatestTaskList(Integer maxCount) {
        List<ModuleDownloadInfo> moduleDownloadInfos = null;
        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            // Same as loadTaskListLimited but over the active-task query; still null when the
            // Realm cannot be opened or nothing matches.
            moduleDownloadInfos = collectTaskItems(DownloadQueries.findActiveTasksSorted(realm), maxCount);
            realm.close();
        }
        return moduleDownloadInfos;
    }

    /**
     * 将查询结果转换为任务, 最多 maxCount 条; 结果为空时返回 null
     *
     * @param realmResults realmResults
     * @param maxCount     max count
     * @return tasks
     */
    private static List<ModuleDownloadInfo> collectTaskItems(RealmResults<DownloadInfo> realmResults, Integer maxCount) {

        List<ModuleDownloadInfo> tasks = null;

        // maxCount is unboxed in the comparison below, so it must not be null once there is at
        // least one row.
        if (!realmResults.isEmpty()) {
            tasks = new ArrayList<>();
            for (int i = 0; i < realmResults.size(); i++) {
                // Rows whose type has no store produce null items and are skipped without
                // counting, so the loop may read past maxCount rows; with rows of types 16, 99 and
                // 33 and maxCount 2, the items come from the 16 and 33 rows.
                if (tasks.size() >= maxCount) {
                    break;
                }
                ModuleDownloadInfo taskItem = toTaskItem(realmResults.get(i));
                if (taskItem != null) {
                    tasks.add(taskItem);
                }
            }
        }

        return tasks;
    }

    private static ModuleDownloadInfo toTaskItem(DownloadInfo downloadInfo) {
        ModuleDownloadInfo task = null;
        if (downloadInfo != null) {
            // Builds the task from the owning type store rather than from this row, so the row
            // contributes only its type and URL.
            task = createTaskByType(downloadInfo.getType(), downloadInfo.getUrl());
        }
        return task;
    }

    public static List<DownloadEntry> getTaskEntries() {

        List<DownloadEntry> downloadEntries = new ArrayList<>();

        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            // Each matching row is copied, and the list is empty, not null, when nothing matches
            // or the Realm cannot be opened.
            RealmResults<DownloadInfo> downloadInfos = DownloadQueries.findActiveTasksSorted(realm);
            if (!downloadInfos.isEmpty()) {
                for (DownloadInfo downloadInfo : downloadInfos) {
                    DownloadEntry downloadEntry = new DownloadEntry();
                    downloadEntry.setName(downloadInfo.getUrl());
                    // The entry's count field carries the task's type code, not a number of
                    // downloads.
                    downloadEntry.setCount(downloadInfo.getType());
                    downloadEntries.add(downloadEntry);
                }
            }
            realm.close();
        }

        return downloadEntries;
    }

    public static DownloadEntry findTaskEntry(String url) {
        DownloadEntry downloadEntry = null;
        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            // Returns null when no task has this URL or the Realm cannot be opened.
            DownloadInfo downloadInfo = DownloadQueries.findTaskById(realm, url);
            if (downloadInfo != null) {
                downloadEntry = new DownloadEntry();
                downloadEntry.setName(downloadInfo.getUrl());
                downloadEntry.setCount(downloadInfo.getType());
            }
            realm.close();
        }
        return downloadEntry;
    }

    public static Long getTotalDownloadSize() {
        long totalDownloadSize = 0;
        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            // The sum is taken while the Realm is open; if it cannot be opened the method returns
            // 0, boxed to a Long.
            totalDownloadSize = DownloadQueries.sumDownloadSize(realm);
            realm.close();
        }
        return totalDownloadSize;
    }

    public static DownloadInfo findTaskRecord(final Realm realm, String url) {
        // Returns a managed object tied to the caller's realm, so the caller must keep that realm
        // open while reading it, and may change it only inside a write transaction.
        return DownloadQueries.findTaskById(realm, url);
    }

}
