/*
 * Realm queries over DownloadInfo task records, selected by integer status codes. Most go through
 * accountTasksQuery, which keeps only records whose userId equals the current account id number;
 * findTaskById and findRetryableTasksDirect search every account. Each status set is a literal
 * list, so changing a code means updating every query that names it.
 */
package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadInfo;
import com.veltadex.fanta.feature.download.support.AccountKeys;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * DownloadInfo 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class DownloadQueries {

    /**
     * Counts this account's tasks with status exactly 1024, the same status
     * findCompletedTasksSorted lists.
     */
    public static long countCompletedTasks(final Realm realm) {
        return accountTasksQuery(realm).equalTo("status", 1024).count();
    }

    public static DownloadInfo findFirstFailedTask(final Realm realm) {
        // The oldest task waiting (771) or asked to start while another ran (769), within the
        // current account only.
        return accountTasksQuery(realm).in("status", new Integer[]{769, 771}).sort("startTime").findFirst();
    }

    public static RealmResults<DownloadInfo> findPausedTasks(final Realm realm) {
        return accountTasksQuery(realm).equalTo("status", 770).findAll();
    }

    /**
     * Matches the url field and skips the account filter, so a task of any account can be
     * returned; null when absent.
     */
    public static DownloadInfo findTaskById(final Realm realm, final String groupId) {
        return realm.where(DownloadInfo.class).equalTo("url", groupId).findFirst();
    }

    public static RealmResults<DownloadInfo> findPendingTasks(final Realm realm) {
        // Statuses 769, 770 and 768 for this account, in no set order.
        return accountTasksQuery(realm).in("status", new Integer[]{769, 770, 768}).findAll();
    }

    /**
     * Same status pair as findRetryableTasksDirect, but limited to the current account.
     */
    public static RealmResults<DownloadInfo> findRetryableTasks(final Realm realm) {
        return accountTasksQuery(realm).in("status", new Integer[]{772, 771}).findAll();
    }

    /**
     * 不按账号筛选的下载任务查询
     *
     * @param realm 数据库对象
     * @return 状态为772或771的全部下载任务
     */
    public static RealmResults<DownloadInfo> findRetryableTasksDirect(final Realm realm) {
        return realm.where(DownloadInfo.class).in("status", new Integer[]{772, 771}).findAll();
    }

    public static RealmResults<DownloadInfo> findCompletedTasks(final Realm realm) {
        // The tasks that stopped short of the file, failed (768) or paused (770), which "start all" queues again.
        return accountTasksQuery(realm).in("status", new Integer[]{768, 770}).findAll();
    }

    public static RealmResults<DownloadInfo> findCompletedTasksSorted(final Realm realm) {
        // Newest finishTime first.
        return accountTasksQuery(realm).equalTo("status", 1024).sort("finishTime", Sort.DESCENDING).findAll();
    }

    public static RealmResults<DownloadInfo> findActiveTasksSorted(final Realm realm) {
        // Keeps every status except 1024 and 1280, so a task with any other code, including 0, is
        // listed, oldest startTime first.
        return accountTasksQuery(realm).not().in("status", new Integer[]{1024, 1280}).sort("startTime", Sort.ASCENDING).findAll();
    }

    private static RealmQuery<DownloadInfo> accountTasksQuery(final Realm realm) {
        // getAccountIdNumber returns 0 when no account is signed in, so signed-out queries match
        // only records stored with userId 0.
        return realm.where(DownloadInfo.class).equalTo("userId", AccountKeys.getAccountIdNumber());
    }

    public static DownloadInfo findLatest(final Realm realm) {
        // The task started last, within the current account only.
        return accountTasksQuery(realm).sort("startTime", Sort.DESCENDING).findFirst();
    }

    /**
     * Adds downloaded sizes over all of this account's tasks whatever their status; for example,
     * tasks at 300 and 700 give 1000, and no tasks give 0.
     */
    public static long sumDownloadSize(final Realm realm) {
        long total = 0;
        for (DownloadInfo info : accountTasksQuery(realm).findAll()) {
            total += info.getDownloadedSize();
        }
        return total;
    }
}
