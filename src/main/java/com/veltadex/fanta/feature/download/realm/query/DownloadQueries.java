package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadTask;
import com.veltadex.fanta.feature.download.support.AccountKeys;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * DownloadTask 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class DownloadQueries {

    public static long countCompletedTasks(final Realm realm) {
        // Counts status 1024 within the current account only.
        return accountTasksQuery(realm).equalTo("downloadStatus", 1024).count();
    }

    public static DownloadTask findFirstFailedTask(final Realm realm) {
        // Uses status 771 ordered on createDate, within the current account only.
        return accountTasksQuery(realm).equalTo("downloadStatus", 771).sort("createDate").findFirst();
    }

    public static RealmResults<DownloadTask> findPausedTasks(final Realm realm) {
        return accountTasksQuery(realm).equalTo("downloadStatus", 770).findAll();
    }

    public static DownloadTask findTaskById(final Realm realm, final String groupId) {
        // No accountId filter here, so a task stored under another account is found too.
        return realm.where(DownloadTask.class).equalTo("id", groupId).findFirst();
    }

    public static RealmResults<DownloadTask> findPendingTasks(final Realm realm) {
        // Covers statuses 769, 770 and 768 together.
        return accountTasksQuery(realm).in("downloadStatus", new Integer[]{769, 770, 768}).findAll();
    }

    public static RealmResults<DownloadTask> findRetryableTasks(final Realm realm) {
        return accountTasksQuery(realm).in("downloadStatus", new Integer[]{772, 771}).findAll();
    }

    /**
     * 不按账号筛选的下载任务查询
     *
     * @param realm 数据库对象
     * @return 状态为772或771的全部下载任务
     */
    public static RealmResults<DownloadTask> findRetryableTasksDirect(final Realm realm) {
        // Same statuses as findRetryableTasks, but across every accountId.
        return realm.where(DownloadTask.class).in("downloadStatus", new Integer[]{772, 771}).findAll();
    }

    public static RealmResults<DownloadTask> findCompletedTasksSorted(final Realm realm) {
        // Sort.DESCENDING puts the latest completeDate first.
        return accountTasksQuery(realm).equalTo("downloadStatus", 1024).sort("completeDate", Sort.DESCENDING).findAll();
    }

    public static RealmResults<DownloadTask> findActiveTasksSorted(final Realm realm) {
        // Sort.ASCENDING puts the oldest createDate first.
        return accountTasksQuery(realm).not().in("downloadStatus", new Integer[]{1024, 1280}).sort("createDate", Sort.ASCENDING).findAll();
    }

    private static RealmQuery<DownloadTask> accountTasksQuery(final Realm realm) {
        // With no account this filters on accountId 0, so tasks saved under a real id stay out of
        // view while signed out.
        return realm.where(DownloadTask.class).equalTo("accountId", AccountKeys.getAccountIdNumber());
    }
}
