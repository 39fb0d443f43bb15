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
        return accountTasksQuery(realm).a("downloadStatus", 1024).b();
    }

    public static DownloadTask findFirstFailedTask(final Realm realm) {
        // Uses status 771 ordered on createDate, within the current account only.
        return accountTasksQuery(realm).a("downloadStatus", 771).a("createDate").e();
    }

    public static RealmResults<DownloadTask> findPausedTasks(final Realm realm) {
        return accountTasksQuery(realm).a("downloadStatus", 770).c();
    }

    public static DownloadTask findTaskById(final Realm realm, final String groupId) {
        // No accountId filter here, so a task stored under another account is found too.
        return realm.a(DownloadTask.class).a("id", groupId).e();
    }

    public static RealmResults<DownloadTask> findPendingTasks(final Realm realm) {
        // Covers statuses 769, 770 and 768 together.
        return accountTasksQuery(realm).a("downloadStatus", new Integer[]{769, 770, 768}).c();
    }

    public static RealmResults<DownloadTask> findRetryableTasks(final Realm realm) {
        return accountTasksQuery(realm).a("downloadStatus", new Integer[]{772, 771}).c();
    }

    /**
     * 不按账号筛选的下载任务查询
     *
     * @param realm 数据库对象
     * @return 状态为772或771的全部下载任务
     */
    public static RealmResults<DownloadTask> findRetryableTasksDirect(final Realm realm) {
        // Same statuses as findRetryableTasks, but across every accountId.
        return realm.a(DownloadTask.class).a("downloadStatus", new Integer[]{772, 771}).c();
    }

    public static RealmResults<DownloadTask> findCompletedTasksSorted(final Realm realm) {
        // Sort.DESCENDING puts the latest completeDate first.
        return accountTasksQuery(realm).a("downloadStatus", 1024).a("completeDate", Sort.DESCENDING).c();
    }

    public static RealmResults<DownloadTask> findActiveTasksSorted(final Realm realm) {
        // Sort.ASCENDING puts the oldest createDate first.
        return accountTasksQuery(realm).a().a("downloadStatus", new Integer[]{1024, 1280}).a("createDate", Sort.ASCENDING).c();
    }

    private static RealmQuery<DownloadTask> accountTasksQuery(final Realm realm) {
        // With no account this filters on accountId 0, so tasks saved under a real id stay out of
        // view while signed out.
        return realm.a(DownloadTask.class).a("accountId", AccountKeys.getAccountIdNumber());
    }
}
