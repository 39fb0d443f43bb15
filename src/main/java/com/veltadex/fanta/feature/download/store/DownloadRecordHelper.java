/*
 * Reads and writes download bookkeeping stored in Realm. A series record links an info record, a
 * file info, a task holding batches of items with progress, and a list of per-item seasons. Read
 * methods open a realm, look up a series or season by a key (often derived through AccountKeys),
 * copy the needed values into a plain model object, and close the realm before returning. Write
 * methods change data inside a transaction: ensureResource and saveResource store a task, and
 * persistResource then builds its series and seasons. The status and progress setters update
 * existing records, and removeTask deletes a series together with its task graph.
 */
package com.veltadex.fanta.feature.download.store;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.api.model4.Question;
import com.veltadex.api.model4.Quiz;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.api.model4.SpeechVoice;
import com.veltadex.api.model4.User;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.download.model.AudioDownloadInfo;
import com.veltadex.fanta.feature.download.model.DownloadGroup;
import com.veltadex.fanta.feature.download.model.DownloadRecord;
import com.veltadex.fanta.feature.download.model.DownloadResult;
import com.veltadex.fanta.feature.download.model.DownloadStats;
import com.veltadex.fanta.feature.download.model.DownloadStatusInfo;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.model.SpeechDownloadTarget;
import com.veltadex.fanta.feature.download.model.UnitDownloadInfo;
import com.veltadex.fanta.feature.download.model.VoiceDownloadBundle;
import com.veltadex.fanta.feature.download.model.VoiceDownloadItem;
import com.veltadex.fanta.feature.download.realm.DownloadRealm;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadBatch;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadBatchItem;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadProgress;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadTask;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadInfo;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadSeason;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadSeries;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;
import com.veltadex.fanta.feature.download.realm.query.DownloadFeedQueries2;
import com.veltadex.fanta.feature.download.realm.query.DownloadSeriesItemQueries;
import com.veltadex.fanta.feature.download.realm.query.DownloadUnitQueries2;
import com.veltadex.fanta.feature.download.support.AccountKeys;
import com.veltadex.fanta.feature.download.support.DownloadStatusCodes;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Download record manager.
 *
 */
public final class DownloadRecordHelper {

    /**
     * Looks the series up by id and returns null when the realm cannot be opened or no series
     * matches. Otherwise it fills a ModuleDownloadInfo from the info and task records. The
     * subtitle is a fixed literal, and progress values are aggregated only when the series has
     * seasons.
     */
    public static ModuleDownloadInfo getTaskInfo(String downloadKey) {
        ModuleDownloadInfo result = null;
        Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            DownloadSeries series = DownloadFeedQueries2.findSeriesById(realm, downloadKey);
            if (null != series) {
                DownloadInfo downloadInfo = series.getInfo();
                result = new ModuleDownloadInfo(downloadInfo.getUrl());
                result.setStatus(downloadInfo.getStatus());
                result.setDownloadType(downloadInfo.getType());
                DownloadTask downloadTask = series.getTask();
                result.setTitle(downloadTask.getTitle());
                result.setSubTitle("小讲");
                result.setDownloadTargetId(downloadTask.getId());
                result.setModuleId(downloadTask.getId());
                result.setModuleIcon(downloadTask.getCoverUrl());
                RealmList<DownloadSeason> seasons = series.getSeasons();
                if (!seasons.isEmpty()) {
                    // Progress and position both average the season progress, while percent and
                    // downloaded bytes are plain sums. Example: seasons with progress 40 and 81
                    // give 121 / 2 = 60, because integer division truncates.
                    int progress = 0;
                    int position = 0;
                    int percent = 0;
                    int downloadedBytes = 0;
                    for (DownloadSeason unitSummary : seasons) {
                        progress += unitSummary.getProgress();
                        position += unitSummary.getProgress();
                        // Each season is expected to have a record with progress; a missing record
                        // or progress throws NullPointerException here.
                        DownloadProgress unitProgress = unitSummary.getRecord().getProgress();
                        downloadedBytes += unitProgress.getDownloadedBytes();
                        percent += unitProgress.getPercent();
                    }
                    // The isEmpty guard above keeps size at least 1, so this division cannot be by
                    // zero.
                    progress /= seasons.size();
                    position /= seasons.size();
                    result.setProgress(progress);
                    result.setPosition(position);
                    result.setPercent(percent);
                    result.setDownloadedBytes(downloadedBytes);
                }
            }
            // Values are copied out before the close, because managed Realm objects cannot be read
            // after their realm is closed.
            realm.close();
        }
        return result;
    }

    /**
     * Unlike getTaskInfo and getCoverUrl, this looks the series up by unit feed id. It returns the
     * info url, or null when the realm, series or info is missing.
     */
    public static String getLocalPath(String downloadKey) {
        String result = null;
        Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            DownloadSeries series = DownloadFeedQueries2.findSeriesByUnitFeedId(realm, downloadKey);
            if (null != series) {
                DownloadInfo downloadInfo = series.getInfo();
                if (null != downloadInfo) {
                    result = downloadInfo.getUrl();
                }
            }
            realm.close();
        }
        return result;
    }

    /**
     * Returns the file info path of the series found by id, or null when any link in that chain is
     * missing.
     */
    public static String getCoverUrl(String downloadKey) {
        String result = null;
        Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            DownloadSeries series = DownloadFeedQueries2.findSeriesById(realm, downloadKey);
            if (null != series) {
                FileInfo fileInfo = series.getFileInfo();
                if (null != fileInfo) {
                    result = fileInfo.getPath();
                }
            }
            realm.close();
        }
        return result;
    }

    /**
     * Looks up by id and delegates to toTaskDetail, which returns null for a missing series.
     */
    public static VoiceDownloadBundle getTaskDetail(String downloadKey) {
        VoiceDownloadBundle result = null;
        Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            DownloadSeries series = DownloadFeedQueries2.findSeriesById(realm, downloadKey);
            result = toTaskDetail(series);
            realm.close();
        }
        return result;
    }

    /**
     * Same conversion as getTaskDetail, but the series is found by unit feed id.
     */
    public static VoiceDownloadBundle getTaskDetailByUrl(String downloadKey) {
        VoiceDownloadBundle result = null;
        Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            DownloadSeries series = DownloadFeedQueries2.findSeriesByUnitFeedId(realm, downloadKey);
            result = toTaskDetail(series);
            realm.close();
        }
        return result;
    }

    /**
     * Returns null unless the series, its task and its info all exist. The values go to the
     * setters exactly as written: title gets the info url, cover gets the task id, summary gets
     * the title, author gets the cover url, and source gets the author.
     */
    private static VoiceDownloadBundle toTaskDetail(DownloadSeries series) {
        if (null == series) {
            return null;
        }
        DownloadTask task = series.getTask();
        DownloadInfo downloadInfo = series.getInfo();
        if (null == downloadInfo || null == task) {
            return null;
        }
        VoiceDownloadBundle taskDetail = new VoiceDownloadBundle();
        taskDetail.setTitle(downloadInfo.getUrl());
        taskDetail.setCover(task.getId());
        taskDetail.setSummary(task.getTitle());
        taskDetail.setAuthor(task.getCoverUrl());
        taskDetail.setSource(task.getAuthor());
        List<VoiceDownloadItem> taskItemList = toItemList(series);
        // The voices stay unset when the series has no seasons, because toItemList returns null
        // rather than an empty list in that case.
        if (null != taskItemList) {
            taskDetail.setVoices(taskItemList);
        }
        return taskDetail;
    }

    /**
     * Returns null for a missing series or an empty season list. Seasons that toItem cannot
     * convert are skipped, so the result can be shorter than the season list.
     */
    private static List<VoiceDownloadItem> toItemList(DownloadSeries series) {
        if (null == series) {
            return null;
        }
        RealmList<DownloadSeason> items = series.getSeasons();
        if (items.isEmpty()) {
            return null;
        }
        List<VoiceDownloadItem> infoList = new ArrayList<>();
        for (DownloadSeason item : items) {
            VoiceDownloadItem info = toItem(item);
            if (null != info) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    private static VoiceDownloadItem toItem(DownloadSeason unitSummary) {
        if (null == unitSummary) {
            return null;
        }
        // The cast assumes every season record is a DownloadBatchItem; any other record type
        // throws ClassCastException.
        DownloadBatchItem unit = (DownloadBatchItem) unitSummary.getRecord();
        if (null == unit) {
            return null;
        }
        DownloadProgress unitProgress = unit.getProgress();
        // Items built without an answer have no progress (see buildResource), so they are dropped
        // from the voice list here.
        if (null == unitProgress) {
            return null;
        }
        VoiceDownloadItem result = new VoiceDownloadItem();
        result.setTitle(unit.getTitle());
        result.setAuthor(unit.getAuthor());
        result.setLanguage(unit.getLanguage());
        result.setUrl(unitProgress.getUrl());
        result.setLocalPath(unitProgress.getPath());
        // The cast narrows total bytes to int, so a total above Integer.MAX_VALUE wraps to a wrong
        // value.
        result.setSize((int) unitProgress.getTotalBytes());
        result.setPercent(unitProgress.getPercent());
        // The position comes from the season's progress, not from the item's progress object.
        result.setPosition(unitSummary.getProgress());
        return result;
    }

    /**
     * Finds the series by unit feed id and returns null when the realm or series is missing, or
     * when toSummary finds no file info.
     */
    public static UnitDownloadInfo getTaskSummary(String downloadKey) {
        UnitDownloadInfo result = null;
        Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            DownloadSeries series = DownloadFeedQueries2.findSeriesByUnitFeedId(realm, downloadKey);
            if (null != series) {
                result = toSummary(series);
            }
            realm.close();
        }
        return result;
    }

    /**
     * The series must be non-null. The file info is required and supplies the id, type and a
     * provisional name.
     */
    private static UnitDownloadInfo toSummary(@NonNull DownloadSeries series) {
        FileInfo fileInfo = series.getFileInfo();
        if (null == fileInfo) {
            return null;
        }
        UnitDownloadInfo result = new UnitDownloadInfo(fileInfo.getId());
        result.setUnitType(fileInfo.getType());
        result.setUnitName(fileInfo.getTitle());
        // The downloaded count is fixed at one per series.
        result.setDownloadedCount((int) 1L);
        // This is 1 only when countUnfinishedUnplayed returns 0. Example: a count of 3 gives 0,
        // and a count of 0 gives 1.
        result.setNotPlayedCount(0 < DownloadUnitQueries2.countUnfinishedUnplayed(series) ? 0 : 1);
        DownloadTask download = series.getTask();
        if (null != download) {
            result.setUnitId(download.getId());
            // When a task exists, its title replaces the file info title set above, so the file
            // title survives only for series without a task.
            result.setUnitName(download.getTitle());
            result.setUnitImage(download.getCoverUrl());
        }
        return result;
    }

    /**
     * Returns null when the realm or series is missing. Otherwise the result succeeds when no
     * season is unfinished; if one is, the message carries that season's id.
     */
    public static DownloadStatusInfo getTaskStatus(String downloadKey) {
        DownloadStatusInfo result = null;
        Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            DownloadSeries series = DownloadFeedQueries2.findSeriesById(realm, downloadKey);
            if (null != series) {
                DownloadSeason season = DownloadUnitQueries2.findFirstUnfinished(series);
                result = new DownloadStatusInfo();
                if (null == season) {
                    result.setSucceeded(true);
                } else {
                    result.setSucceeded(false);
                    result.setMessage(season.getId());
                }
            }
            realm.close();
        }
        return result;
    }

    /**
     * Uses Realm.getDefaultInstance() rather than DownloadRealm.openRealm(), so there is no null
     * check. The key is used as given, without AccountKeys mapping.
     */
    public static AudioDownloadInfo getTaskProgress(String downloadKey) {
        Realm realm = Realm.getDefaultInstance();
        DownloadSeason season = DownloadUnitQueries2.findRecordById(realm, downloadKey);
        if (null == season) {
            realm.close();
            return null;
        }
        AudioDownloadInfo result = new AudioDownloadInfo();
        // The season's record and progress are dereferenced without null checks.
        DownloadProgress progress = season.getRecord().getProgress();
        result.setUrl(progress.getUrl());
        result.setLocalPath(progress.getPath());
        // Finished means the season progress is at least 100: 100 gives true and 99 gives false.
        result.setFinished(season.getProgress() >= 100);
        realm.close();
        return result;
    }

    /**
     * A null key returns before any realm work. The raw id is mapped through accountKeyB, so
     * callers pass the unmapped id. The status is clamped before it is stored as the season's
     * progress.
     */
    public static void setTaskStatus(String downloadKey, int status) {
        if (downloadKey == null) {
            return;
        }
        String taskKey = AccountKeys.accountKeyB(downloadKey);
        Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            realm.beginTransaction();
            DownloadSeason localTask = DownloadUnitQueries2.findRecordById(realm, taskKey);
            if (null != localTask) {
                localTask.setProgress(ProgressClamp.clampProgress(status));
                realm.commitTransaction();
            }
            else {
                // Cancelling on a miss ensures no transaction is still open when the realm is
                // closed.
                realm.cancelTransaction();
            }
            realm.close();
        }
    }

    /**
     * Unlike setTaskStatus, the key is used without accountKeyB mapping and the code is stored
     * unclamped. Returns null when no season matches; the transaction is cancelled in that case.
     */
    public static DownloadRecord updateTaskProgress(String downloadKey, int code) {
        DownloadRecord result = null;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        DownloadSeason season = DownloadUnitQueries2.findRecordById(realm, downloadKey);
        if (null != season) {
            DownloadBatchItem record = (DownloadBatchItem) season.getRecord();
            // Takes the first series in the season's series list, or null when the list is empty.
            // A series whose task is null would throw at getId below.
            DownloadSeries series = season.getSeries().isEmpty() ? null : season.getSeries().first();
            String seriesId = null;
            if (null != series) {
                DownloadTask task = series.getTask();
                seriesId = task.getId();
            }
            result = new DownloadRecord();
            result.setName(seriesId);
            result.setPath(record.getTitle());
            season.setProgress(code);
            realm.commitTransaction();
            // The progress is read after the commit, so the result carries the value now stored.
            result.setProgress(season.getProgress());
        }
        else {
            realm.cancelTransaction();
        }
        realm.close();
        return result;
    }

    /**
     * Before the update, the result records the info type as completed count and the old status as
     * total count. The failed count gets the stored status after the commit. Returns null when no
     * series or info exists.
     */
    public static DownloadResult changeDownloadStatus(String id, int statusCode) {
        DownloadResult result = null;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        DownloadSeries series = DownloadFeedQueries2.findSeriesById(realm, id);
        DownloadInfo downloadInfo = null == series ? null : series.getInfo();
        if (null != downloadInfo) {
            result = new DownloadResult(downloadInfo.getUrl());
            result.setCompletedCount(downloadInfo.getType());
            result.setTotalCount(downloadInfo.getStatus());
            // A completed code is downgraded when seasons are still unfinished. Example: a
            // completed code with 2 unfinished seasons stores 772 instead. The second
            // isCompletedCode check then tests the replaced code.
            if (DownloadStatusCodes.isCompletedCode(statusCode)) {
                long pendingCount = DownloadUnitQueries2.countUnfinished(series);
                if (0 < pendingCount) {
                    statusCode = 772;
                }
            }
            downloadInfo.setStatus(statusCode);
            if (DownloadStatusCodes.isCompletedCode(statusCode)) {
                downloadInfo.setFinishTime(new Date());
                // On completion, a missing file info is created with key altFeedKeyD(series id),
                // the series account id and type 16; an existing one is touched instead.
                FileInfo fileInfo = series.getFileInfo();
                if (null == fileInfo) {
                    series.setFileInfo(DownloadRecordStore.obtainRecord(realm
                            , AccountKeys.altFeedKeyD(series.getId()), series.getAccountId()
                            , 16));
                }
                else {
                    DownloadRecordStore.touchRecord(fileInfo);
                }
            }
            realm.commitTransaction();
            result.setFailedCount(downloadInfo.getStatus());
        }
        else {
            realm.cancelTransaction();
        }
        realm.close();
        return result;
    }

    /**
     * The id is mapped with accountKeyA and the series is found by feed id. Count holds the
     * normalized info status. The map pairs record titles with season progress, and a duplicate
     * title keeps the later season's value. The map is set only when seasons exist.
     */
    public static DownloadStats getTaskWithCounts(String downloadKey) {
        DownloadStats result = null;
        Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            String gear = AccountKeys.accountKeyA(downloadKey);
            DownloadSeries series = DownloadFeedQueries2.findSeriesByFeedId(realm, gear);
            if (null != series) {
                result = new DownloadStats();
                DownloadTask task = series.getTask();
                result.setLabel(task.getId());
                DownloadInfo info = series.getInfo();
                result.setCount(DownloadStatusCodes.normalizeCode(info.getStatus()));
                HashMap<String, Integer> itemMap = new HashMap<>();
                RealmList<DownloadSeason> seasons = series.getSeasons();
                if (!seasons.isEmpty()) {
                    for (DownloadSeason season : seasons) {
                        // The same DownloadBatchItem cast as toItem applies; a record or task that
                        // is null throws here.
                        DownloadBatchItem record = (DownloadBatchItem) season.getRecord();
                        int value = season.getProgress();
                        itemMap.put(record.getTitle(), value);
                    }
                    result.setCountsByKey(itemMap);
                }
            }
            realm.close();
        }
        return result;
    }

    /**
     * A null or empty id returns null before any realm is opened.
     */
    public static SpeechDownloadTarget getTaskBrief(String id) {
        SpeechDownloadTarget result = null;
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            result = toTaskBrief(realm, id);
            realm.close();
        }
        return result;
    }

    /**
     * Never returns null. One realm serves every id, and ids without a series are left out, so the
     * list can be shorter than the set and follows its iteration order.
     */
    public static List<SpeechDownloadTarget> getTaskBriefs(Set<String> taskIds) {
        List<SpeechDownloadTarget> result = new ArrayList<>();
        if (taskIds == null || taskIds.isEmpty()) {
            return result;
        }
        Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            for (String id : taskIds) {
                SpeechDownloadTarget brief = toTaskBrief(realm, id);
                if (null != brief) {
                    result.add(brief);
                }
            }
            realm.close();
        }
        return result;
    }

    /**
     * Returns 0 for a null id, an unavailable realm or a missing season, so callers cannot tell
     * these apart from real zero progress.
     */
    public static int getTaskProgressValue(String taskId) {
        if (taskId == null) {
            return 0;
        }
        int progress = 0;
        Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            String gear = AccountKeys.accountKeyB(taskId);
            DownloadSeason season = DownloadUnitQueries2.findRecordById(realm, gear);
            if (null != season) {
                progress = season.getProgress();
            }
            realm.close();
        }
        return progress;
    }

    /**
     * Returns an empty map, never null. Each raw id maps to its series' normalized status, and ids
     * without a series are absent.
     */
    public static HashMap<String, Integer> getTaskProgressMap(List<String> resourceIds) {
        HashMap<String, Integer> result = new HashMap<>();
        if (ListUtils.isEmpty(resourceIds)) {
            return result;
        }
        Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            for (String id : resourceIds) {
                final String gear = AccountKeys.accountKeyA(id);
                DownloadSeries series = DownloadFeedQueries2.findSeriesByFeedId(realm, gear);
                if (null != series) {
                    DownloadInfo info = series.getInfo();
                    int code = DownloadStatusCodes.normalizeCode(info.getStatus());
                    result.put(id, code);
                }
            }
            realm.close();
        }
        return result;
    }

    /**
     * The percentage is left unset when the normalized code is 256. Otherwise it is the truncated
     * average of season progress, or 100 when there are no seasons. Example: 30, 60 and 91 give
     * 181 / 3 = 60.
     */
    private static SpeechDownloadTarget toTaskBrief(Realm realm, String id) {
        String gear = AccountKeys.accountKeyA(id);
        DownloadSeries series = DownloadFeedQueries2.findSeriesByFeedId(realm, gear);
        if (series == null) {
            return null;
        }
        SpeechDownloadTarget result = new SpeechDownloadTarget(id);
        DownloadInfo info = series.getInfo();
        int code = DownloadStatusCodes.normalizeCode(info.getStatus());
        result.setStatus(code);
        if (256 != code) {
            RealmList<DownloadSeason> seasons = series.getSeasons();
            int percentage = 100;
            if (!seasons.isEmpty()) {
                int total = 0;
                for (DownloadSeason season : seasons) {
                    total += season.getProgress();
                }
                final int count = seasons.size();
                percentage = total / count;
            }
            result.setPercentage(percentage);
        }
        return result;
    }

    /**
     * The task is detached with copyFromRealm so the returned object stays readable after the
     * realm is closed. Returns null when it is not found.
     */
    public static DownloadTask getResourceRecord(String resourceId) {
        DownloadTask task = null;
        Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            task = DownloadSeriesItemQueries.findById(realm, resourceId);
            if (null != task) {
                task = realm.copyFromRealm(task);
            }
            realm.close();
        }
        return task;
    }

    /**
     * Writes only when no info record exists, or when the call is not silent and the stored status
     * is a special code. The task is copied into the realm only if none with its id is stored yet.
     * The result is built when the call is not silent or a write happened, so a silent call that
     * writes nothing returns null.
     */
    public static DownloadResult ensureResource(DownloadTask task, boolean silent) {
        DownloadResult result = null;
        Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            // The task must be non-null; its id is dereferenced before any check.
            String accountKey = AccountKeys.accountKeyA(task.getId());
            String query = AccountKeys.feedKeyC(accountKey);
            DownloadInfo downloadInfo = DownloadTaskQueries.findTaskRecord(realm, query);
            boolean updated = (null == downloadInfo) || (!silent && DownloadStatusCodes.isSpecialCode(downloadInfo.getStatus()));
            if (updated) {
                realm.beginTransaction();
                DownloadTask local = DownloadSeriesItemQueries.findById(realm, task.getId());
                if (null == local) {
                    local = realm.copyToRealm(task);
                }
                persistResource(realm, local, downloadInfo, silent);
                realm.commitTransaction();
            }
            if (!silent || updated) {
                result = buildDefaultStatus(query);
            }
            realm.close();
        }
        return result;
    }

    /**
     * Builds fixed counts. The 16 and 771 match the type and status that fillFileInfo writes into
     * a freshly reset info.
     */
    private static DownloadResult buildDefaultStatus(String key) {
        DownloadResult result = new DownloadResult(key);
        result.setCompletedCount(16);
        result.setTotalCount(256);
        result.setFailedCount(771);
        return result;
    }

    /**
     * Uses the same gating as ensureResource, but builds a fresh task from the speech detail on
     * each write instead of reusing a stored one.
     */
    public static DownloadResult saveResource(SpeechDetail qa, List<Quiz> quizQuestions, boolean silent) {
        DownloadResult result = null;
        Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            String accountKey = AccountKeys.accountKeyA(qa.getId());
            String query = AccountKeys.feedKeyC(accountKey);
            DownloadInfo downloadInfo = DownloadTaskQueries.findTaskRecord(realm, query);
            boolean updated = (null == downloadInfo) || (!silent && DownloadStatusCodes.isSpecialCode(downloadInfo.getStatus()));
            if (updated) {
                realm.beginTransaction();
                DownloadTask task = buildResource(realm, qa, quizQuestions);
                persistResource(realm, task, downloadInfo, silent);
                realm.commitTransaction();
            }
            if (!silent || updated) {
                result = buildDefaultStatus(query);
            }
            realm.close();
        }
        return result;
    }

    /**
     * Must run inside the caller's transaction because it ends with copyToRealm. Quizzes become
     * batches, questions become items, and answers become progress. A null or empty quiz list
     * leaves the task without batches.
     */
    private static DownloadTask buildResource(Realm realm, SpeechDetail qa, List<Quiz> quizQuestions) {
        DownloadTask task = new DownloadTask();
        task.setId(qa.getId());
        task.setTitle(qa.getTitle());
        task.setCoverUrl(qa.getIcon());
        User author = qa.getRespondent();
        if (null != author) {
            task.setAuthor(author.getNickname());
        }
        if (null != quizQuestions && 0 < quizQuestions.size()) {
            RealmList<DownloadBatch> items = new RealmList<>();
            for (Quiz quiz : quizQuestions) {
                DownloadBatch qaItem = new DownloadBatch();
                qaItem.setIndex(quiz.getId());
                qaItem.setName(quiz.getTitle());
                List<Question> questions = quiz.getQuestions();
                if (null != questions && !questions.isEmpty()) {
                    RealmList<DownloadBatchItem> qaList = new RealmList<>();
                    for (Question question : questions) {
                        DownloadBatchItem record = new DownloadBatchItem();
                        record.setTitle(question.getId());
                        record.setAuthor(question.getContent());
                        record.setLanguage(question.getHtmlIntroduction());
                        record.setFree(question.getFree());
                        SpeechVoice answer = question.getAnswer();
                        if (null != answer) {
                            DownloadProgress progress = new DownloadProgress();
                            progress.setUrl(answer.getVoiceId());
                            progress.setPath(answer.getVoiceUrl());
                            progress.setPercent(answer.getVoiceDuration());
                            progress.setDownloadedBytes(answer.getVoiceSize());
                            // Total bytes start at 0 and the answer size goes into downloaded
                            // bytes, so toItem reports a size of 0 for these items.
                            progress.setTotalBytes(0L);
                            record.setProgress(progress);
                        }
                        qaList.add(record);
                    }
                    qaItem.setItems(qaList);
                }
                items.add(qaItem);
            }
            task.setBatches(items);
        }
        return realm.copyToRealm(task);
    }

    /**
     * Must run inside an open transaction. It finds or creates the series keyed by
     * accountKeyA(task id), records the current account, rebuilds the seasons from the task, and
     * creates the info record if needed before resetting it.
     */
    private static void persistResource(Realm realm, DownloadTask task, DownloadInfo downloadInfo, boolean silent) {
        String accountKey = AccountKeys.accountKeyA(task.getId());
        DownloadSeries series = DownloadFeedQueries2.findSeriesByFeedId(realm, accountKey);
        if (null == series) {
            series = realm.createObject(DownloadSeries.class, accountKey);
            series.setKey(accountKey);
        }
        series.setAccountId(AccountKeys.getAccountIdNumber());
        // The finished flag simply mirrors the silent argument.
        series.setFinished(silent);
        series.setTask(task);
        syncItems(realm, series, task);
        if (null == downloadInfo) {
            final String reference = AccountKeys.feedKeyC(series.getId());
            // A new info record is keyed by feedKeyC of the series id.
            downloadInfo = realm.createObject(DownloadInfo.class, reference);
        }
        fillFileInfo(downloadInfo, series);
    }

    /**
     * Clearing the list removes only links; the season objects stay stored. Each batch item then
     * gets a season found or created by its key. Reused seasons keep their progress, because only
     * their status is reset to 0.
     */
    private static void syncItems(Realm realm, DownloadSeries series, DownloadTask task) {
        RealmList<DownloadSeason> items = series.getSeasons();
        if (!items.isEmpty()) {
            items.clear();
        }
        RealmList<DownloadBatch> batches = task.getBatches();
        if (!batches.isEmpty()) {
            for (DownloadBatch batch : batches) {
                RealmList<DownloadBatchItem> taskItems = batch.getItems();
                if (!taskItems.isEmpty()) {
                    for (DownloadBatchItem record : taskItems) {
                        // The season key depends only on the record title, so tasks sharing a record
                        // title share one season.
                        String accountKey = AccountKeys.accountKeyB(record.getTitle());
                        DownloadSeason season = DownloadUnitQueries2.findRecordById(realm, accountKey);
                        if (null == season) {
                            season = realm.createObject(DownloadSeason.class, accountKey);
                        }
                        season.setStatus(0);
                        season.setRecord(record);
                        items.add(season);
                    }
                }
            }
        }
    }

    /**
     * Resets the info record on every save, even after a completed download: type 16, status 771,
     * start time now and no finish time. It then links the info to the series.
     */
    private static void fillFileInfo(DownloadInfo downloadInfo, DownloadSeries series) {
        downloadInfo.setUserId(series.getAccountId());
        downloadInfo.setType(16);
        downloadInfo.setStatus(771);
        downloadInfo.setStartTime(new Date());
        downloadInfo.setFinishTime((Date) null);
        series.setInfo(downloadInfo);
    }

    /**
     * Runs in one transaction and returns null when no series matches, after cancelling. The info
     * is kept, but its status is set to 1280 and its finish time cleared. The file info, seasons,
     * series and task graph are deleted. The result carries the url, file path, task id and tag
     * ids.
     */
    public static DownloadGroup removeTask(String downloadKey) {
        Realm realm = DownloadRealm.openRealm();
        DownloadGroup result = null;
        if (null != realm) {
            realm.beginTransaction();
            DownloadSeries series = DownloadFeedQueries2.findSeriesById(realm, downloadKey);
            if (null != series) {
                result = new DownloadGroup();
                DownloadInfo downloadInfo = series.getInfo();
                if (null != downloadInfo) {
                    result.setTitle(downloadInfo.getUrl());
                    downloadInfo.setFinishTime(null);
                    downloadInfo.setStatus(1280);
                }
                FileInfo fileInfo = series.getFileInfo();
                if (null != fileInfo) {
                    result.setPath(fileInfo.getPath());
                    // Finished and paused are set only when a file info existed.
                    result.setFinished(true);
                    result.setPaused(false);
                    fileInfo.deleteFromRealm();
                }
                // The task reference is taken before series.deleteFromRealm() runs and is used after it.
                DownloadTask download = series.getTask();
                // 删除speech_unit表格
                RealmList<DownloadSeason> units = series.getSeasons();
                if (!units.isEmpty()) {
                    // This deletes the season objects themselves, not just the links. Seasons are
                    // keyed by record title, so a season shared with another series is removed
                    // from that series too.
                    units.deleteAllFromRealm();
                }
                // 删除series表格
                series.deleteFromRealm();
                // 删除speech表格
                if (null != download) {
                    // The task id is read before the task is deleted below.
                    result.setName(download.getId());
                    // Batches, items and progress are deleted together with the task.
                    if (null != download.getBatches()) {
                        RealmList<DownloadBatch> batches = download.getBatches();
                        if (!ListUtils.isEmpty(batches)) {
                            List<String> tagIds = new ArrayList<>();
                            // Tag ids are gathered in a full pass before the loop below calls
                            // deleteFromRealm() on the same progress objects, so keep this order. A null url is
                            // added as is.
                            for (DownloadBatch batch : batches) {
                                RealmList<DownloadBatchItem> taskItems = batch.getItems();
                                if (!ListUtils.isEmpty(taskItems)) {
                                    for (DownloadBatchItem item : taskItems) {
                                        DownloadProgress itemProgress = item.getProgress();
                                        if (null != itemProgress) {
                                            String questionId = itemProgress.getUrl();
                                            tagIds.add(questionId);
                                        }
                                    }
                                }
                            }
                            // Tags are set only when the task has batches.
                            result.setTags(tagIds);
                        }
                        if (!ListUtils.isEmpty(batches)) {
                            for (DownloadBatch batch : batches) {
                                RealmList<DownloadBatchItem> taskItems = batch.getItems();
                                if (!ListUtils.isEmpty(taskItems)) {
                                    for (DownloadBatchItem item : taskItems) {
                                        DownloadProgress progress = item.getProgress();
                                        if (null != progress) {
                                            // Realm does not cascade deletes, so each progress
                                            // object is removed explicitly before its item list is
                                            // deleted.
                                            progress.deleteFromRealm();
                                        }
                                    }
                                    taskItems.deleteAllFromRealm();
                                }
                            }
                        }
                        if (!ListUtils.isEmpty(batches)) {
                            // Batches are deleted after their items, and the task last, so every
                            // nested list is read while its parent still exists.
                            batches.deleteAllFromRealm();
                        }
                        download.deleteFromRealm();
                    }
                }
                // The commit makes every change in this method take effect together.
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            realm.close();
        }
        return result;
    }
}
