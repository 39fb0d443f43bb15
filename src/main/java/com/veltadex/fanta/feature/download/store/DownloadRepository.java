/*
 * Static Realm access for download records: each public method opens a realm through
 * DownloadRealm.openRealm, reads or changes linked track, album, unit and feed objects, copies the
 * values it needs into plain model objects, and closes the realm before returning. Every method
 * that returns a value returns null when no realm opens. The writers (updateProgress,
 * startDownload, createDownloadTask, findTaskDetail) each run one transaction, committed when the
 * target track exists or is to be created and cancelled otherwise. Creation goes feed, unit,
 * album, track, then info record, with each step reusing a record already found by its id.
 */
package com.veltadex.fanta.feature.download.store;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.veltadex.fanta.feature.download.model.ArticleDownloadInfo;
import com.veltadex.fanta.feature.download.model.CollectionDownloadItem;
import com.veltadex.fanta.feature.download.model.ColumnArticleDownload;
import com.veltadex.fanta.feature.download.model.CourseDownloadBundle;
import com.veltadex.fanta.feature.download.model.DownloadResult;
import com.veltadex.fanta.feature.download.model.DownloadSettings;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.model.UnitDownloadInfo;
import com.veltadex.fanta.feature.download.repository.model.TrackDownloadEntry;
import com.veltadex.fanta.feature.download.realm.DownloadRealm;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeed;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadProgress;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadUnit;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadAlbum;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadInfo;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadTrack;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;
import com.veltadex.fanta.feature.download.realm.query.ChapterQueries;
import com.veltadex.fanta.feature.download.realm.query.DownloadFeedQueries;
import com.veltadex.fanta.feature.download.realm.query.DownloadUnitFeedQueries;
import com.veltadex.fanta.feature.download.realm.query.TaskResultQueries;
import com.veltadex.fanta.feature.download.support.AccountKeys;
import com.veltadex.fanta.feature.download.support.DownloadStatusCodes;

import io.realm.RealmResults;
import io.realm.Realm;
import io.realm.OrderedRealmCollection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Database access for download tasks.
 */
public final class DownloadRepository {

    /**
     * Fetch task from database by id
     *
     * @param taskId id of the task
     * @return task in database
     */
    @Nullable
    public static ModuleDownloadInfo findTask(String taskId) {
        final ModuleDownloadInfo task;
        // The realm is closed right after conversion, so toTask must copy every needed value into
        // the new ModuleDownloadInfo first.
        final Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            // A missing track reaches toTask as null and makes the result null.
            final DownloadTrack track = DownloadFeedQueries.findByDownloadFeedId(realm, taskId);
            task = toTask(track);
            realm.close();
        } else {
            task = null;
        }
        return task;
    }

    /**
     * Convert database object into entity
     *
     * @param track database object
     * @return entity
     */
    @Nullable
    private static ModuleDownloadInfo toTask(DownloadTrack track) {
        // Returns null unless the track, its info, its unit, its first album, the unit's progress
        // and the album's feed are all present, so a partly linked record counts as absent.
        if (null == track) {
            return null;
        }
        ModuleDownloadInfo info = null;
        final DownloadInfo progress = track.getInfo();
        final DownloadUnit unit = track.getUnit();
        final DownloadAlbum album = track.getAlbums().first();
        if (null == progress || null == unit || null == album) {
            return null;
        }
        final DownloadProgress realmProgress = unit.getProgress();
        final DownloadFeed realmResource = album.getFeed();
        if (null == realmResource || null == realmProgress) {
            return null;
        }
        // The task is keyed by the info record's url value, not by the track id.
        info = new ModuleDownloadInfo(progress.getUrl());
        info.setStatus(progress.getStatus());
        info.setDownloadType(progress.getType());
        info.setSubTitle(realmResource.getTitle());
        info.setModuleId(realmResource.getFeedId());
        info.setModuleIcon(realmResource.getCoverUrl());
        info.setProgress(track.getProgress());
        info.setTitle(track.getTitle());
        info.setDownloadTargetId(unit.getId());
        info.setTitle(unit.getTitle());
        info.setPercent(realmProgress.getPercent());
        // The cast narrows the stored long, so byte counts above 2147483647 wrap to negative
        // values.
        info.setDownloadedBytes((int) realmProgress.getDownloadedBytes());
        info.setUrl(realmProgress.getUrl());
        info.setPath(realmProgress.getPath());
        return info;
    }

    /**
     * Fetch lessons belong to a course in downloading
     *
     * @param courseId id of the course
     * @return list of lessons ids
     */
    public static List<String> findLessonIds(String courseId) {
        // Stays null when no realm opens or no album has this id, but becomes an empty list when
        // the album exists with no downloading tracks, so callers meet both cases.
        List<String> lessonIds = null;
        final Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            DownloadAlbum album = DownloadUnitFeedQueries.findByDownloadUnitFeedId(realm, courseId);
            if (null != album) {
                // Conversion runs before close() because the RealmResults that toLessonIds
                // iterates are live and cannot be read once the realm is closed.
                lessonIds = toLessonIds(album);
            }
            realm.close();
        }
        return lessonIds;
    }

    /**
     * Reads the path from the FileInfo of the track's first album, which commitTaskState attaches
     * when a download completes; returns null if the realm, track, album or file info is missing.
     */
    public static String findLocalPath(String trackId) {
        String path = null;
        final Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            DownloadTrack track = DownloadFeedQueries.findByDownloadFeedId(realm, trackId);
            if (null != track) {
                DownloadAlbum album = track.getAlbums().first();
                if (null != album) {
                    FileInfo fileInfo = album.getInfo();
                    if (null != fileInfo) {
                        path = fileInfo.getPath();
                    }
                }
            }
            realm.close();
        }
        return path;
    }

    /**
     * Convert database object into lesson ids
     *
     * @param album database object
     * @return lesson ids
     */
    private static List<String> toLessonIds(DownloadAlbum album) {
        // Collects the info url of each downloading track in the album; tracks without info are
        // skipped, so the list can be shorter than the track count.
        final List<String> lessonIds = new ArrayList<>();
        if (null != album) {
            RealmResults<DownloadTrack> response
                    = DownloadFeedQueries.findDownloadingFeeds(album);
            if (!response.isEmpty()) {
                for (DownloadTrack track : response) {
                    if (null != track) {
                        DownloadInfo progress = track.getInfo();
                        if (null != progress) {
                            lessonIds.add(progress.getUrl());
                        }
                    }
                }
            }
        }
        return lessonIds;
    }

    /**
     * Fetch course from database by id
     *
     * @param courseId id of the course to fetch
     * @return fetched course
     */
    @Nullable
    public static UnitDownloadInfo findCourse(String courseId) {
        final UnitDownloadInfo course;
        final Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            DownloadAlbum album = DownloadUnitFeedQueries.findByDownloadUnitFeedId(realm, courseId);
            // toCourse runs count queries against the live album, so it has to run before close();
            // a null album just yields null.
            course = toCourse(album);
            realm.close();
        } else {
            course = null;
        }
        return course;
    }

    /**
     * Convert database object into course
     *
     * @param album database object
     * @return course
     */
    @Nullable
    private static UnitDownloadInfo toCourse(DownloadAlbum album) {
        if (album == null) {
            return null;
        }
        // Needs both file info and feed; in this class file info is attached only by
        // commitTaskState on a completed code, so an album with no completed track yields null
        // here.
        UnitDownloadInfo course = null;
        FileInfo fileInfo = album.getInfo();
        DownloadFeed feed = album.getFeed();
        if (fileInfo != null && feed != null) {
            course = new UnitDownloadInfo(fileInfo.getId());
            course.setUnitType(fileInfo.getType());
            course.setUnitName(fileInfo.getTitle());
            // Both counts come from live queries on the album and are narrowed from long to int.
            course.setDownloadedCount((int) DownloadFeedQueries.countDownloadingFeeds(album));
            course.setNotPlayedCount((int) DownloadFeedQueries.countUnplayedDownloadingFeeds(album));
            course.setUnitId(feed.getFeedId());
            course.setUnitName(feed.getTitle());
            course.setUnitImage(feed.getCoverUrl());
        }
        return course;
    }

    /**
     * Fetch course detail with lesson titles
     *
     * @param unitId id of the course
     * @return course detail
     */
    @Nullable
    public static CourseDownloadBundle findCourseDetail(String unitId) {
        // The result is null without an album or feed; when no track is downloading, the article
        // list is left unset rather than set to an empty list.
        CourseDownloadBundle result = null;
        final Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            DownloadAlbum album = DownloadUnitFeedQueries.findByDownloadUnitFeedId(realm, unitId);
            if (null != album) {
                DownloadFeed feed = album.getFeed();
                if (null != feed) {
                    result = new CourseDownloadBundle();
                    result.setCourseId(feed.getFeedId());
                    result.setCourseName(feed.getTitle());
                    result.setCourseCover(feed.getCoverUrl());
                    RealmResults<DownloadTrack> response
                            = DownloadFeedQueries.findDownloadingFeeds(album);
                    if (!response.isEmpty()) {
                        List<ArticleDownloadInfo> items = new ArrayList<>();
                        for (DownloadTrack track : response) {
                            // Tracks missing info, unit or unit progress convert to null and are
                            // dropped.
                            ArticleDownloadInfo item = toLessonItem(track);
                            if (null != item) {
                                items.add(item);
                            }
                        }
                        result.setArticles(items);
                    }
                }
            }
            realm.close();
        }
        return result;
    }

    /**
     * Convert database object into lesson item
     *
     * @param track database object
     * @return lesson item
     */
    @Nullable
    private static ArticleDownloadInfo toLessonItem(DownloadTrack track) {
        // Requires the info, the unit and the unit's progress but no album or feed; any missing
        // link returns null so findCourseDetail can skip the track.
        if (null == track) {
            return null;
        }
        final DownloadInfo progress = track.getInfo();
        if (null == progress) {
            return null;
        }
        final DownloadUnit unit = track.getUnit();
        if (null == unit) {
            return null;
        }
        final DownloadProgress realmProgress = unit.getProgress();
        if (null == realmProgress) {
            return null;
        }
        final ArticleDownloadInfo item = new ArticleDownloadInfo(progress.getUrl());
        item.setStatus(progress.getStatus());
        item.setArticleId(unit.getId());
        item.setArticleTitle(unit.getTitle());
        item.setProgress(track.getProgress());
        item.setArticleId(track.getTitle());
        item.setPercent(realmProgress.getPercent());
        item.setDownloadedSize((int) realmProgress.getDownloadedBytes());
        item.setUrl(realmProgress.getUrl());
        item.setVoiceId(realmProgress.getUrl());
        item.setPath(realmProgress.getPath());
        return item;
    }

    /**
     * Query task state from database.
     *
     * @param taskId id of the task to query
     * @return downloading state of the task
     */
    public static DownloadSettings findTaskState(String taskId) {
        DownloadSettings result = null;
        final Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            final DownloadTrack track = DownloadFeedQueries.findByDownloadFeedId(realm, taskId);
            if (null != track) {
                final DownloadUnit unit = track.getUnit();
                if (null != unit) {
                    final DownloadProgress progress = unit.getProgress();
                    if (null != progress) {
                        // Name comes from the progress url, enabled is true when a local path is
                        // stored, and wifiOnly turns on once track progress reaches 100, e.g. 99
                        // gives false and 100 gives true.
                        result = new DownloadSettings();
                        result.setName(progress.getUrl());
                        result.setEnabled(!TextUtils.isEmpty(progress.getPath()));
                        result.setWifiOnly(track.getProgress() >= 100);
                    }
                }
            }
            realm.close();
        }
        return result;
    }

    /**
     * Fetch task from database with given ids
     *
     * @param albumId id of the album task belongs to
     * @param trackId id of the task
     * @return found task
     */
    public static ColumnArticleDownload findTaskSummary(String albumId, String trackId) {
        ColumnArticleDownload download = null;
        final Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            // Unlike findTask, both ids are wrapped with accountKeyA, and the track is searched
            // only within this album's tracks, so a track under another album is not found.
            final DownloadAlbum album = DownloadUnitFeedQueries.findById(
                    realm, AccountKeys.accountKeyA(albumId));
            if (null != album) {
                final DownloadTrack track = DownloadFeedQueries.findByIdInResults(
                        album.getTracks(), AccountKeys.accountKeyA(trackId));
                download = toTaskSummary(track);
            }
            realm.close();
        }
        return download;
    }

    /**
     * Convert database object into task
     *
     * @param track database object
     * @return task
     */
    private static ColumnArticleDownload toTaskSummary(DownloadTrack track) {
        // Returns null unless the info, the unit, the first album and its feed all exist.
        ColumnArticleDownload download = null;
        if (null == track) {
            return null;
        }
        final DownloadInfo progress = track.getInfo();
        final DownloadUnit unit = track.getUnit();
        if (null == progress || null == unit) {
            return null;
        }
        final DownloadAlbum album = track.getAlbums().first();
        if (null == album) {
            return null;
        }
        final DownloadFeed feed = album.getFeed();
        if (null == feed) {
            return null;
        }
        download = new ColumnArticleDownload();
        download.setColumnId(feed.getFeedId());
        download.setColumnArticleId(unit.getId());
        final int code = progress.getStatus();
        // The stored status is normalized before use; progress is copied only when the normalized
        // code is not 256, so for 256 the summary keeps its default progress.
        final int normalizedCode = DownloadStatusCodes.normalizeCode(code);
        download.setDownloadStatus(normalizedCode);
        if (256 != normalizedCode) {
            download.setProgress(track.getProgress());
        }
        return download;
    }

    /**
     * Update database of the downloading progress.
     *
     * @param taskId  id of the task
     * @param percent percent in integer
     */
    public static void updateProgress(String taskId, int percent) {
        // A null id returns at once without opening a realm.
        if (null != taskId) {
            Realm realm;
            // The id is wrapped with accountKeyA in the same way createTask builds track ids from
            // unit ids.
            final String id = AccountKeys.accountKeyA(taskId);
            if (null != (realm = DownloadRealm.openRealm())) {
                // Every path after beginTransaction() ends in exactly one of commitTransaction() or
                // cancelTransaction() before close(). Keep that pairing when adding early returns.
                realm.beginTransaction();
                final DownloadTrack track = DownloadFeedQueries.findById(realm, id);
                if (null != track) {
                    // Clamping bounds the stored value to 0..100, e.g. 150 stores 100 and -3
                    // stores 0.
                    final int clampedPercent = ProgressClamp.clampProgress(percent);
                    track.setProgress(clampedPercent);
                    realm.commitTransaction();
                } else {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
    }

    /**
     * Update status of a download task.
     *
     * @param taskId     id of the task
     * @param taskStatus status code to use
     * @param taskResult track status to use
     */
    public static DownloadResult startDownload(
            String taskId, int taskStatus, int taskResult) {
        // Returns null when no realm opens, the track is missing, or the track has no info. In the
        // last case the track status is still written and commitTransaction() is called.
        DownloadResult result = null;
        final Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            realm.beginTransaction();
            final DownloadTrack track = DownloadFeedQueries.findByDownloadFeedId(realm, taskId);
            if (null != track) {
                // commitTaskState writes to managed objects and can create a file record, so it
                // has to run while the transaction is open.
                result = commitTaskState(realm, track, taskStatus, taskResult);
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            realm.close();
        }
        return result;
    }

    /**
     * Finds the feed by the entry's track id or creates one; an existing feed is returned as
     * stored, so only a new feed takes its fields from the entry.
     */
    private static DownloadFeed upsertResource(Realm realm, TrackDownloadEntry entry) {
        final String feedId = entry.getTrackId();
        DownloadFeed resource = ChapterQueries.findById(realm, feedId);
        if (resource == null) {
            DownloadFeed created = new DownloadFeed();
            created.setFeedId(feedId);
            created.setCoverUrl(entry.getAlbumTitle());
            created.setTitle(entry.getTrackTitle());
            resource = realm.copyToRealm(created);
        }
        return resource;
    }

    /**
     * The unit key is the value of entry.getCoverUrl(), the same value createFile stores as the
     * unit id, so a repeat call with the same entry finds the unit created the first time; a new
     * unit is appended to the feed's unit list.
     */
    private static DownloadUnit upsertFile(Realm realm, DownloadFeed resource, TrackDownloadEntry entry) {
        final OrderedRealmCollection<DownloadUnit> files = resource.getUnits();
        final String fileId = entry.getCoverUrl();
        DownloadUnit file = TaskResultQueries.findByIdInResults(files, fileId);
        if (null == file) {
            file = createFile(realm, entry);
            files.add(file);
        }
        return file;
    }

    /**
     * Builds an unmanaged unit with a nested progress object, whose total bytes start at 0, and
     * copies both into the realm with one copyToRealm call.
     */
    private static DownloadUnit createFile(Realm realm, TrackDownloadEntry entry) {
        DownloadUnit created = new DownloadUnit();
        created.setId(entry.getCoverUrl());
        created.setTitle(entry.getAudioUrl());
        created.setCreateTime(entry.getPublishedAt());
        DownloadProgress progress = new DownloadProgress();
        progress.setUrl(entry.getTitle());
        progress.setPath(entry.getPath());
        progress.setPercent(entry.getPosition());
        progress.setDownloadedBytes((long) entry.getTotal());
        progress.setTotalBytes(0L);
        created.setProgress(progress);
        // Only the managed copy returned by copyToRealm is linked to the realm; the local object
        // stays unmanaged.
        created = realm.copyToRealm(created);
        return created;
    }

    /**
     * Album ids are accountKeyA of the feed id, the same key createAlbum uses, so repeated calls
     * for one feed reuse one album.
     */
    private static DownloadAlbum upsertAlbum(Realm realm, DownloadFeed resource) {
        final String albumId = AccountKeys.accountKeyA(resource.getFeedId());
        DownloadAlbum album = DownloadUnitFeedQueries.findById(realm, albumId);
        if (null == album) {
            album = createAlbum(realm, resource);
        }
        return album;
    }

    /**
     * Stamps the album with the current account id number, which createTask copies onto each track
     * and attachProgress copies onto the info record.
     */
    private static DownloadAlbum createAlbum(Realm realm, DownloadFeed resource) {
        DownloadAlbum created = new DownloadAlbum();
        created.setId(AccountKeys.accountKeyA(resource.getFeedId()));
        created.setAccountId(AccountKeys.getAccountIdNumber());
        created.setFeed(resource);
        created = realm.copyToRealm(created);
        return created;
    }

    /**
     * The track is searched only within this album's tracks; force affects only a newly created
     * track, so an existing one keeps its stored flag.
     */
    private static DownloadTrack upsertTask(Realm realm, DownloadAlbum album,
                                                final DownloadUnit file, boolean force) {
        final OrderedRealmCollection<DownloadTrack> tracks = album.getTracks();
        final String trackId = AccountKeys.accountKeyA(file.getId());
        DownloadTrack track = DownloadFeedQueries.findByIdInResults(tracks, trackId);
        if (null == track) {
            track = createTask(realm, album, file, force);
            tracks.add(track);
        }
        return track;
    }

    private static DownloadTrack createTask(Realm realm, DownloadAlbum album,
                                                    final DownloadUnit file, boolean force) {
        DownloadTrack created = new DownloadTrack();
        created.setId(AccountKeys.accountKeyA(file.getId()));
        // the track's title is its article's id (the unit id), which the lesson items read back
        created.setTitle(file.getId());
        created.setAccountId(album.getAccountId());
        created.setForceDownload(force);
        // New tracks start at status 0 until commitTaskState writes taskResult.
        created.setStatus(0);
        created.setUnit(file);
        created = realm.copyToRealm(created);
        return created;
    }

    /**
     * Reuses the info record passed in or creates one, then resets type, status, start time and
     * finish time either way, so a record found by createDownloadTask is restarted rather than
     * kept.
     */
    private static void attachProgress(Realm realm, DownloadInfo created,
                                               DownloadTrack track) {
        if (null == created) {
            final String taskId = AccountKeys.accountKeyA(track.getId());
            // The new id is accountKeyA of the track id, which createTask built as accountKeyA of
            // the unit id; this equals the taskId createDownloadTask looks up, so the next call
            // finds this record.
            created = realm.createObject(DownloadInfo.class, taskId);
        }
        created.setUserId(track.getAccountId());
        created.setType(33);
        created.setStatus(771);
        created.setStartTime(new Date());
        created.setFinishTime(null);
        track.setInfo(created);
    }

    /**
     * Writes taskResult as the track status and, when the track has info, returns a snapshot:
     * completed count gets the info type, total count gets the old status, failed count gets the
     * new one. For example, an old status of 7 and taskStatus 9 give total 7 and failed 9.
     */
    private static DownloadResult commitTaskState(Realm realm,
                                                  DownloadTrack track, int taskStatus, int taskResult) {
        track.setStatus(taskResult);
        final DownloadInfo progress = track.getInfo();
        DownloadResult result = null;
        if (null != progress) {
            result = new DownloadResult(progress.getUrl());
            result.setCompletedCount(progress.getType());
            result.setTotalCount(progress.getStatus());
            progress.setStatus(taskStatus);
            result.setFailedCount(progress.getStatus());
            // On a completed code the info gets a finish time and the first album gets a FileInfo,
            // created with id accountKeyA(album id) if absent or touched if present; findLocalPath
            // and toCourse depend on that record.
            if (DownloadStatusCodes.isCompletedCode(taskStatus)) {
                progress.setFinishTime(new Date());
                final DownloadAlbum album = track.getAlbums().first();
                if (null != album) {
                    FileInfo fileInfo = album.getInfo();
                    if (null == fileInfo) {
                        final String fileInfoId = AccountKeys.accountKeyA(album.getId());
                        fileInfo = DownloadRecordStore.obtainRecord(
                                realm, fileInfoId, album.getAccountId(), 32);
                        album.setInfo(fileInfo);
                    } else {
                        DownloadRecordStore.touchRecord(fileInfo);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Insert one task into database if needed.
     *
     * @param info info to insert
     * @return result of created task
     */
    @Nullable
    public static DownloadResult createDownloadTask(TrackDownloadEntry info) {
        DownloadResult result = null;
        final Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            realm.beginTransaction();
            final String feedId = AccountKeys.accountKeyA(info.getCoverUrl());
            final String taskId = AccountKeys.accountKeyA(feedId);
            final DownloadInfo progress = DownloadTaskQueries.findTaskRecord(realm, taskId);
            // The overwrite flag decides whether to create and also becomes the new track's
            // forceDownload flag.
            final boolean needsDownload = info.isOverwrite();
            boolean shouldCreate = false;
            // Cases: no record creates; a special status with overwrite off creates; a special
            // status with overwrite on skips; any other status skips.
            if (null == progress || (DownloadStatusCodes.isSpecialCode(progress.getStatus()) && !needsDownload)) {
                shouldCreate = true;
            }
            if (shouldCreate) {
                final DownloadFeed resource = upsertResource(realm, info);
                final DownloadUnit file = upsertFile(realm, resource, info);
                final DownloadAlbum album = upsertAlbum(realm, resource);
                final DownloadTrack track = upsertTask(realm, album, file, needsDownload);
                // progress is null when no record was found, and attachProgress then creates one
                // under taskId.
                attachProgress(realm, progress, track);
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            realm.close();
            // A placeholder is returned when overwrite is off or a task was created, so an
            // existing non-special record with overwrite off still yields one although nothing was
            // written; only overwrite on without creation returns null.
            if (!needsDownload || shouldCreate) {
                result = buildPlaceholderTask(taskId);
            }
        }
        return result;
    }

    /**
     * Completed count 33 and failed count 771 equal the type and status that attachProgress
     * writes, matching how commitTaskState fills these fields from an info record; total count is
     * 256.
     */
    private static DownloadResult buildPlaceholderTask(String taskId) {
        DownloadResult result = new DownloadResult(taskId);
        result.setCompletedCount(33);
        result.setTotalCount(256);
        result.setFailedCount(771);
        return result;
    }

    /**
     * Delete task, file and service
     *
     * @param taskId look for the task with the given id
     * @return result of the deletion
     */
    public static CollectionDownloadItem findTaskDetail(String taskId) {
        CollectionDownloadItem item = null;
        final Realm realm = DownloadRealm.openRealm();
        if (null != realm) {
            realm.beginTransaction();
            // The file and album are read before track.deleteFromRealm(). The emptiness checks for
            // units, album tracks and feed items come after it.
            final DownloadTrack track = DownloadFeedQueries.findByDownloadFeedId(realm, taskId);
            if (null != track) {
                // The item is built as soon as the track exists and the track is then deleted, so
                // a non-null return means a track was removed.
                item = new CollectionDownloadItem();
                boolean hasFile = false;
                final DownloadInfo info = track.getInfo();
                if (null != info) {
                    item.setUrl(info.getUrl());
                    // Completion is read before the status is overwritten with 1280, because
                    // hasFile later decides setDownloaded.
                    hasFile = DownloadStatusCodes.isCompletedCode(info.getStatus());
                    info.setFinishTime(null);
                    info.setStatus(1280);
                }
                final DownloadUnit file = track.getUnit();
                final DownloadAlbum album = track.getAlbums().first();
                // Once deleted, the track no longer appears in the unit's or album's track lists,
                // which the emptiness checks below depend on.
                track.deleteFromRealm();
                if (null != file) {
                    item.setSourceTitle(file.getId());
                    // The unit and its progress get deleteFromRealm() only when no tracks remain on the unit.
                    if (file.getTracks().isEmpty()) {
                        final DownloadProgress progress = file.getProgress();
                        if (null != progress) {
                            String progressId = progress.getUrl();
                            item.setSourceIcon(progressId);
                            progress.deleteFromRealm();
                        }
                        file.deleteFromRealm();
                    }
                }
                if (null != album) {
                    FileInfo fileInfo = album.getInfo();
                    if (null != fileInfo) {
                        item.setLocalPath(fileInfo.getPath());
                        // If no task under this album remains, remove the file info.
                        if (DownloadFeedQueries.countDownloadingFeeds(album) == 0) {
                            // needsDownload marks that the album's file info was removed;
                            // otherwise downloaded is set only when the deleted track had
                            // completed and counted tracks remain.
                            item.setNeedsDownload(true);
                            fileInfo.deleteFromRealm();
                        } else if (hasFile) {
                            item.setDownloaded(true);
                        }
                    }
                    // The feed is read before album.deleteFromRealm(), so the resource can still be
                    // checked afterwards.
                    final DownloadFeed resource = album.getFeed();
                    // The album is removed only when its track list is empty; otherwise it keeps
                    // its feed link.
                    if (album.getTracks().isEmpty()) {
                        album.deleteFromRealm();
                    }
                    if (null != resource) {
                        item.setSourceId(resource.getFeedId());
                        // The resource gets deleteFromRealm() only when it has no feed items left.
                        if (resource.getFeedItems().isEmpty()) {
                            resource.deleteFromRealm();
                        }
                    }
                }
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            realm.close();
        }
        return item;
    }

}
