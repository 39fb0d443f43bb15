/*
 * Static helpers that read and write download records in the Realm store and turn them into plain
 * model objects for callers. A record is a chain of managed objects: a feed episode owns episodes
 * and videos, a video lists clips, and a clip points to its episode (which carries a progress
 * object) and to a DownloadInfo status record. Public methods open a Realm, either through
 * DownloadRealm.openRealm(), which may return null, or Realm.getDefaultInstance(), and close it
 * before returning. Values are copied out while the managed objects are still open. startDownload
 * builds the chain inside one transaction, setTaskProgress and updateStatus change it, and
 * findDetail deletes a clip and then removes each parent that no longer has children. Keys come
 * from AccountKeys.accountKeyA, sometimes applied twice: a clip key is derived from an id, and an
 * info key from the clip key.
 */
package com.veltadex.fanta.feature.download.store;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.veltadex.fanta.feature.download.model.AudioDownloadInfo;
import com.veltadex.fanta.feature.download.model.CourseraDownloadGroup;
import com.veltadex.fanta.feature.download.model.CourseraLectureDownload;
import com.veltadex.fanta.feature.download.model.DownloadResult;
import com.veltadex.fanta.feature.download.model.LectureDownloadInfo;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.model.ProgramDownloadItem;
import com.veltadex.fanta.feature.download.model.UnitDownloadInfo;
import com.veltadex.fanta.feature.download.realm.DownloadRealm;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadEpisode;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeedEpisode;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadProgress;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadClip;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadInfo;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadVideo;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;
import com.veltadex.fanta.feature.download.realm.query.CourseQueries;
import com.veltadex.fanta.feature.download.realm.query.EpisodeQueries;
import com.veltadex.fanta.feature.download.realm.query.ProgramQueries;
import com.veltadex.fanta.feature.download.realm.query.ProgramUnitQueries;
import com.veltadex.fanta.feature.download.repository.model.LessonDownloadEntry;
import com.veltadex.fanta.feature.download.support.AccountKeys;
import com.veltadex.fanta.feature.download.support.DownloadStatusCodes;

import io.realm.RealmResults;
import io.realm.Realm;
import io.realm.OrderedRealmCollection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Has only static members, so every call works on the Realm it opens itself and no state is shared
 * between calls.
 */
public final class DownloadRecords {

    /**
     * Returns null when the Realm cannot be opened, when no clip matches the key, or when toTask
     * rejects the clip. Mapping happens before close() because the managed clip cannot be read
     * once its Realm is closed.
     */
    public static ModuleDownloadInfo findTask(String clipKey) {
        Realm realm = DownloadRealm.openRealm();
        if (realm == null) {
            return null;
        }
        ModuleDownloadInfo task = null;
        DownloadClip clip = ProgramQueries.findById(realm, clipKey);
        if (clip != null) {
            task = toTask(clip);
        }
        realm.close();
        return task;
    }

    /**
     * Every link in the chain must exist: info, episode, first video, that video's feed episode,
     * and the episode's progress. If any one is missing the whole task is null rather than partly
     * filled.
     */
    private static ModuleDownloadInfo toTask(DownloadClip clip) {
        if (clip == null) {
            return null;
        }
        DownloadInfo info = clip.getInfo();
        DownloadEpisode episode = clip.getEpisode();
        DownloadVideo video = clip.getVideos().first();
        // Video fields are read only after this check, so a clip without a video never reaches
        // getFeedEpisode().
        if (info == null || episode == null || video == null) {
            return null;
        }
        DownloadProgress progress = episode.getProgress();
        DownloadFeedEpisode album = video.getFeedEpisode();
        if (album == null || progress == null) {
            return null;
        }
        // The task is keyed by the info URL. Title and episode title both come from the episode
        // title, and series fields come from the video's feed episode.
        ModuleDownloadInfo task = new ModuleDownloadInfo(info.getUrl());
        task.setStatus(info.getStatus());
        task.setDownloadedSize(info.getDownloadedSize());
        task.setSeriesTitle(album.getTitle());
        task.setSeriesId(album.getId());
        task.setModuleIcon(album.getCoverUrl());
        task.setProgress(clip.getProgress());
        task.setTitle(episode.getTitle());
        task.setItemId(episode.getId());
        task.setEpisodeTitle(episode.getTitle());
        task.setPercent(progress.getPercent());
        // The stored byte count is a long and is narrowed to int for the model.
        task.setDownloadedBytes((int) progress.getDownloadedBytes());
        task.setUrl(progress.getUrl());
        task.setPath(progress.getPath());
        return task;
    }

    /**
     * Returns null both when the Realm cannot be opened and when no video has this unit feed id. A
     * video with no usable clips gives an empty list instead.
     */
    public static List<String> findTaskIds(String unitFeedId) {
        Realm realm = DownloadRealm.openRealm();
        if (realm == null) {
            return null;
        }
        List<String> ids = null;
        DownloadVideo video = ProgramUnitQueries.findByDownloadUnitFeedId(realm, unitFeedId);
        if (video != null) {
            ids = collectTaskIds(video);
        }
        realm.close();
        return ids;
    }

    /**
     * Despite the method name, the returned value is the id of the first video's FileInfo. It is
     * null if the clip, video or FileInfo is missing.
     */
    public static String findTaskName(String clipKey) {
        Realm realm = DownloadRealm.openRealm();
        if (realm == null) {
            return null;
        }
        String title = null;
        DownloadClip clip = ProgramQueries.findById(realm, clipKey);
        if (clip != null) {
            DownloadVideo video = clip.getVideos().first();
            if (video != null) {
                FileInfo file = video.getInfo();
                if (file != null) {
                    title = file.getId();
                }
            }
        }
        realm.close();
        return title;
    }

    /**
     * Collects the info URL of each clip under the video, in the order ProgramQueries.findClips
     * returns them. Clips without a DownloadInfo are skipped, so the list can be shorter than the
     * clip count.
     */
    private static List<String> collectTaskIds(DownloadVideo video) {
        List<String> ids = new ArrayList<>();
        if (video == null) {
            return ids;
        }
        RealmResults<DownloadClip> clips = ProgramQueries.findClips(video);
        if (clips.isEmpty()) {
            return ids;
        }
        for (DownloadClip clip : clips) {
            if (clip == null) {
                continue;
            }
            DownloadInfo info = clip.getInfo();
            if (info == null) {
                continue;
            }
            // The URL is the same value that findTask uses to key its task.
            ids.add(info.getUrl());
        }
        return ids;
    }

    /**
     * Same lookup as findTaskIds, but the matching video is summarised by toFile, which may itself
     * return null.
     */
    public static UnitDownloadInfo findFile(String feedId) {
        Realm realm = DownloadRealm.openRealm();
        if (realm == null) {
            return null;
        }
        UnitDownloadInfo file = null;
        DownloadVideo video = ProgramUnitQueries.findByDownloadUnitFeedId(realm, feedId);
        if (video != null) {
            file = toFile(video);
        }
        realm.close();
        return file;
    }

    /**
     * Without a FileInfo there is nothing to key the result on, so null is returned. A missing
     * feed episode only leaves the unit id, series title and image unset.
     */
    private static UnitDownloadInfo toFile(@NonNull DownloadVideo video) {
        FileInfo fileInfo = video.getInfo();
        if (fileInfo == null) {
            return null;
        }
        UnitDownloadInfo file = new UnitDownloadInfo(fileInfo.getId());
        file.setUnitType(fileInfo.getType());
        file.setUnitName(fileInfo.getTitle());
        // Both counts are asked of ProgramQueries for this video and narrowed from long to int.
        file.setClipCount((int) ProgramQueries.countClips(video));
        file.setCompletedCount((int) ProgramQueries.countCompletedClips(video));

        DownloadFeedEpisode episode = video.getFeedEpisode();
        if (episode != null) {
            file.setUnitId(episode.getId());
            file.setSeriesTitle(episode.getTitle());
            file.setUnitImage(episode.getCoverUrl());
        }
        return file;
    }

    /**
     * An album is built only when both the video and its feed episode exist. Lectures are set only
     * when the video has clips, so a video with none returns an album whose lecture list was never
     * assigned.
     */
    public static CourseraDownloadGroup findAlbum(String feedId) {
        Realm realm = DownloadRealm.openRealm();
        if (realm == null) {
            return null;
        }
        CourseraDownloadGroup album = null;
        DownloadVideo video = ProgramUnitQueries.findByDownloadUnitFeedId(realm, feedId);
        if (video != null) {
            DownloadFeedEpisode episode = video.getFeedEpisode();
            if (episode != null) {
                album = new CourseraDownloadGroup();
                album.setCourseraId(episode.getId());
                album.setCourseraName(episode.getTitle());
                album.setCourseraIcon(episode.getCoverUrl());

                RealmResults<DownloadClip> clips = ProgramQueries.findClips(video);
                // Clips that toEpisode rejects are dropped. Two clips with one missing progress
                // give a one-lecture list.
                if (!clips.isEmpty()) {
                    List<LectureDownloadInfo> episodes = new ArrayList<>();
                    for (DownloadClip clip : clips) {
                        LectureDownloadInfo lecture = toEpisode(clip);
                        if (lecture != null) {
                            episodes.add(lecture);
                        }
                    }
                    album.setLectures(episodes);
                }
            }
        }
        realm.close();
        return album;
    }

    /**
     * Needs info, episode and the episode's progress. The lecture is keyed by the info URL, and
     * both URL and voice id come from the progress URL.
     */
    private static LectureDownloadInfo toEpisode(DownloadClip clip) {
        if (clip == null) {
            return null;
        }
        DownloadInfo info = clip.getInfo();
        if (info == null) {
            return null;
        }
        DownloadEpisode episode = clip.getEpisode();
        if (episode == null) {
            return null;
        }
        DownloadProgress progress = episode.getProgress();
        if (progress == null) {
            return null;
        }
        LectureDownloadInfo lecture = new LectureDownloadInfo(info.getUrl());
        lecture.setStatus(info.getStatus());
        lecture.setLectureId(episode.getId());
        lecture.setEpisodeTitle(episode.getTitle());
        lecture.setProgress(clip.getProgress());
        lecture.setLectureTitle(episode.getTitle());
        lecture.setUrl(progress.getUrl());
        lecture.setVoiceId(progress.getUrl());
        lecture.setPercent(progress.getPercent());
        lecture.setDownloadedBytes((int) progress.getDownloadedBytes());
        lecture.setPath(progress.getPath());
        return lecture;
    }

    /**
     * Uses the default Realm instead of DownloadRealm.openRealm(), so there is no null-Realm path.
     * The Realm is closed on both return paths.
     */
    public static AudioDownloadInfo findState(String clipKey) {
        Realm realm = Realm.getDefaultInstance();
        DownloadClip clip = ProgramQueries.findById(realm, clipKey);
        if (clip == null) {
            realm.close();
            return null;
        }
        AudioDownloadInfo state = new AudioDownloadInfo();
        // The episode and its progress are read without null checks, so this relies on any stored
        // clip having both.
        DownloadProgress progress = clip.getEpisode().getProgress();
        state.setUrl(progress.getUrl());
        state.setLocalPath(progress.getPath());
        // Finished means clip progress of at least 100. For example, 100 gives true and 99 gives
        // false.
        state.setFinished(clip.getProgress() >= 100);
        realm.close();
        return state;
    }

    /**
     * Builds one item per non-null clip of the album's video, in the order of video.getClips(). If
     * there is no such video the list is empty rather than null.
     */
    public static List<CourseraLectureDownload> findItems(String albumId) {
        List<CourseraLectureDownload> items = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        // The album id is passed through accountKeyA, matching how obtainVideo keys videos by
        // lesson id.
        final String videoKey = AccountKeys.accountKeyA(albumId);
        DownloadVideo video = ProgramUnitQueries.findById(realm, videoKey);
        if (video != null) {
            OrderedRealmCollection<DownloadClip> clips = video.getClips();
            if (!clips.isEmpty()) {
                for (DownloadClip clip : clips) {
                    if (clip == null) {
                        continue;
                    }
                    DownloadEpisode episode = clip.getEpisode();
                    CourseraLectureDownload item = new CourseraLectureDownload();
                    item.setAlbumId(albumId);
                    item.setLectureId(episode.getId());
                    // Starts every item at status 256 and progress 0. A clip without info keeps
                    // these defaults.
                    item.setStatus(256);
                    item.setProgress(0);

                    DownloadInfo info = clip.getInfo();
                    if (info != null) {
                        final int count = info.getStatus();
                        final int code = DownloadStatusCodes.normalizeCode(count);
                        item.setStatus(code);
                        // Progress is copied only when the normalized code differs from 256. A
                        // clip whose status normalizes to 256 therefore still reports 0 even if
                        // its stored progress is, say, 40.
                        if (256 != code) {
                            item.setProgress(clip.getProgress());
                        }
                    }
                    items.add(item);
                }
            }
        }
        realm.close();
        return items;
    }

    /**
     * Same default and status rules as one entry of findItems, but for a single lecture. It always
     * returns an item, filled with defaults when no record exists.
     */
    public static CourseraLectureDownload createItem(String albumId, String lectureId) {
        CourseraLectureDownload item = new CourseraLectureDownload();
        item.setAlbumId(albumId);
        item.setLectureId(lectureId);
        item.setStatus(256);
        item.setProgress(0);

        Realm realm = Realm.getDefaultInstance();
        DownloadVideo video = ProgramUnitQueries.findById(realm, AccountKeys.accountKeyA(albumId));
        if (video != null) {
            // The clip is searched only among this video's clips, by the lecture id passed through
            // accountKeyA. This is the same key obtainClip gives a clip whose episode id is the
            // lecture id.
            final String infoKey = AccountKeys.accountKeyA(lectureId);
            DownloadClip clip = ProgramQueries.findByIdInResults(
                    video.getClips(), infoKey);
            if (clip != null) {
                DownloadInfo info = clip.getInfo();
                if (info != null) {
                    final int count = info.getStatus();
                    final int code = DownloadStatusCodes.normalizeCode(count);
                    item.setStatus(code);
                    if (256 != code) {
                        item.setProgress(clip.getProgress());
                    }
                }
            }
        }
        realm.close();
        return item;
    }

    /**
     * A null key returns at once without opening a Realm. A null Realm also returns silently.
     */
    public static void updateStatus(String clipKey, int count) {
        if (clipKey == null) {
            return;
        }
        // The given key is passed through accountKeyA once more, and the result is used for the
        // clip lookup.
        final String infoKey = AccountKeys.accountKeyA(clipKey);
        Realm realm = DownloadRealm.openRealm();
        if (realm == null) {
            return;
        }
        realm.beginTransaction();
        DownloadClip clip = ProgramQueries.findById(realm, infoKey);
        if (clip != null) {
            // The raw value is limited by ProgressClamp.clampProgress before it is stored, so
            // callers may pass out-of-range counts.
            count = ProgressClamp.clampProgress(count);
            clip.setProgress(count);
            realm.commitTransaction();
        } else {
            // Cancelling instead of committing leaves the store untouched when no clip matches.
            realm.cancelTransaction();
        }
        realm.close();
    }

    /**
     * Writes the total and a new status, and returns a result that holds both the old and the new
     * status. It returns null when no clip matches, or when the clip has no DownloadInfo; in the
     * second case the new total is still committed.
     */
    public static DownloadResult setTaskProgress(String infoKey, int status, int total) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        DownloadResult progress = null;
        DownloadClip clip = ProgramQueries.findById(realm, infoKey);
        if (clip != null) {
            // The total is written before the info check, so it is saved even when no result is
            // returned.
            clip.setTotal(total);
            DownloadInfo info = clip.getInfo();
            if (info != null) {
                progress = new DownloadResult(info.getUrl());
                // Downloaded size and previous status are captured before the status is
                // overwritten, so the result can show the transition.
                progress.setCompletedCount(info.getDownloadedSize());
                progress.setPreviousStatus(info.getStatus());
                info.setStatus(status);
                // On a completed status the finish time is stamped, and the first video's FileInfo
                // is either created or touched. This keeps the unit-level record in step with its
                // finished clips.
                if (DownloadStatusCodes.isCompletedCode(status)) {
                    info.setFinishTime(new Date());

                    DownloadVideo video = clip.getVideos().first();
                    if (video != null) {
                        FileInfo fileInfo = video.getInfo();
                        if (fileInfo == null) {
                            // A missing FileInfo is obtained under the video id passed through
                            // accountKeyA, for the current account number, with the value 80, and
                            // is linked to the video.
                            final String feedId = AccountKeys.accountKeyA(video.getId());
                            fileInfo = DownloadRecordStore.obtainRecord(realm, feedId, AccountKeys.getAccountIdNumber(), 80);
                            video.setInfo(fileInfo);
                        } else {
                            DownloadRecordStore.touchRecord(fileInfo);
                        }
                    }
                }
                // Read back from the info after the write, so it reflects the status just set.
                progress.setStatus(info.getStatus());
            }
            // The commit happens only when a clip was found; with no clip, the else branch
            // cancels.
            realm.commitTransaction();
        } else {
            realm.cancelTransaction();
        }
        realm.close();
        return progress;
    }

    /**
     * Find-or-create for the feed episode keyed by the entry's lesson id. Like the other obtain
     * methods, it must run inside the open transaction of startDownload, because copyToRealm
     * writes.
     */
    private static DownloadFeedEpisode obtainFileAsset(Realm realm, LessonDownloadEntry dataEntry) {
        final String feedId = dataEntry.getLessonId();
        DownloadFeedEpisode file = EpisodeQueries.findById(realm, feedId);
        if (file != null) {
            return file;
        }
        file = new DownloadFeedEpisode();
        file.setId(feedId);
        file.setCoverUrl(dataEntry.getLessonSummary());
        file.setTitle(dataEntry.getLessonTitle());
        // The managed copy is returned, so later links (episode, video) attach to the stored
        // object and not the detached one.
        return realm.copyToRealm(file);
    }

    /**
     * Looks for the episode only inside the feed episode's own list. A new episode is appended
     * there; an existing one is returned unchanged, even if the entry now has different data.
     */
    private static DownloadEpisode obtainEpisode(Realm realm, DownloadFeedEpisode fileAsset, LessonDownloadEntry dataEntry) {
        OrderedRealmCollection<DownloadEpisode> episodes = fileAsset.getEpisodes();
        // The episode id comes from the entry's getCoverUrl(). startDownload derives its clip key
        // from the same value, which ties the clip key to this episode.
        final String episodeId = dataEntry.getCoverUrl();
        DownloadEpisode episode = CourseQueries.findByIdInResults(episodes, episodeId);
        if (episode == null) {
            episode = new DownloadEpisode();
            episode.setId(episodeId);
            episode.setTitle(dataEntry.getAudioUrl());
            episode.setCreateTime(dataEntry.getPublishedAt());

            DownloadProgress progress = new DownloadProgress();
            progress.setUrl(dataEntry.getTitle());
            progress.setPath(dataEntry.getPath());
            final int percent = dataEntry.getPosition();
            progress.setPercent(percent);
            // The boxed total is read with intValue() and widened to long, and downloaded bytes
            // start at 0 for a new episode.
            progress.setTotalBytes((long) dataEntry.getTotal().intValue());
            progress.setDownloadedBytes(0L);
            episode.setProgress(progress);

            episode = realm.copyToRealm(episode);
            episodes.add(episode);
        }
        return episode;
    }

    /**
     * Videos are keyed by the lesson id passed through accountKeyA, the same key findItems and
     * createItem use with an album id.
     */
    private static DownloadVideo obtainVideo(Realm realm, DownloadFeedEpisode fileAsset, LessonDownloadEntry dataEntry) {
        final String videoKey = AccountKeys.accountKeyA(dataEntry.getLessonId());
        DownloadVideo video = ProgramUnitQueries.findById(realm, videoKey);
        // Only a new video gets the current account id as title and a link to the feed episode; an
        // existing one keeps its link.
        if (video == null) {
            video = new DownloadVideo();
            video.setId(videoKey);
            video.setTitle(AccountKeys.getAccountId());
            video.setFeedEpisode(fileAsset);
            video = realm.copyToRealm(video);
        }
        return video;
    }

    /**
     * The clip key comes from the episode id, which is the lecture id, matching the key
     * startDownload computes.
     */
    private static DownloadClip obtainClip(Realm realm, DownloadVideo video, DownloadEpisode episode,
                                           boolean autoStart) {
        // The autoStart flag and zero total are set only when the clip is first created, so a
        // later call with a different autoStart does not change an existing clip.
        OrderedRealmCollection<DownloadClip> clips = video.getClips();
        final String clipKey = AccountKeys.accountKeyA(episode.getId());
        DownloadClip clip = ProgramQueries.findByIdInResults(clips, clipKey);
        if (clip == null) {
            clip = new DownloadClip();
            clip.setId(clipKey);
            clip.setTitle(video.getTitle());
            clip.setAutoStart(autoStart);
            clip.setTotal(0);
            clip.setEpisode(episode);

            clip = realm.copyToRealm(clip);
            clips.add(clip);
        }
        return clip;
    }

    /**
     * Reuses the given record when there is one, which in startDownload is an errored record being
     * restarted. Otherwise it creates a record keyed by the clip id passed through accountKeyA.
     * Either way the type, status and start time are reset and the finish time is cleared.
     */
    private static void initInfo(Realm realm, DownloadInfo dlInfo, DownloadClip dlClip) {
        if (dlInfo == null) {
            final String infoKey = AccountKeys.accountKeyA(dlClip.getId());
            dlInfo = realm.createObject(DownloadInfo.class, infoKey);
        }
        dlInfo.setUserId(AccountKeys.getAccountIdNumber());
        // These type and status values are the ones newProgress reports, so the returned result
        // matches what was stored.
        dlInfo.setType(81);
        dlInfo.setStatus(771);

        dlInfo.setStartTime(new Date());
        dlInfo.setFinishTime((Date) null);

        dlClip.setInfo(dlInfo);
    }

    /**
     * Creates or restarts a download. If the Realm cannot be opened it returns null, and it also
     * returns null when autoStart is set and a record already exists that is not reset.
     */
    @Nullable
    public static DownloadResult startDownload(LessonDownloadEntry param) {
        Realm realm = DownloadRealm.openRealm();
        if (realm == null) {
            return null;
        }
        realm.beginTransaction();

        // Trace of the keys: with cover URL c, clipKey is accountKeyA(c). obtainEpisode uses c as
        // the episode id, so obtainClip computes the same clipKey, and initInfo's key
        // accountKeyA(clipKey) equals infoKey here.
        final String clipKey = AccountKeys.accountKeyA(param.getCoverUrl());
        final String infoKey = AccountKeys.accountKeyA(clipKey);
        DownloadInfo info = DownloadTaskQueries.findTaskRecord(realm, infoKey);
        final boolean autoStart = param.getAutoStart();
        // A new record is written only when none exists or the existing one may be restarted manually
        final boolean reset = info == null
                || (DownloadStatusCodes.isErrorCode(info.getStatus())
                && !autoStart);
        // Order matters: the feed episode comes first because both episode and video attach to it,
        // the video before the clip because the clip is added to its list, and the clip before the
        // info because the info key and link come from the clip.
        if (reset) {
            final DownloadFeedEpisode fileAsset = obtainFileAsset(realm, param);
            DownloadEpisode episode = obtainEpisode(realm, fileAsset, param);
            DownloadVideo video = obtainVideo(realm, fileAsset, param);
            DownloadClip clip = obtainClip(realm, video, episode, autoStart);
            initInfo(realm, info, clip);
            realm.commitTransaction();
        } else {
            realm.cancelTransaction();
        }
        realm.close();
        // A record that exists and is not in error, with autoStart false, cancels the transaction
        // but still gets a fresh result. An errored record with autoStart true returns null.
        if (autoStart && !reset) {
            return null;
        }
        return newProgress(infoKey);
    }

    /**
     * Builds the result from constants, not from the stored record. These match the values
     * initInfo writes: the completed count equals the type it sets, and the status equals its
     * status.
     */
    private static DownloadResult newProgress(String infoKey) {
        DownloadResult progress = new DownloadResult(infoKey);
        progress.setCompletedCount(81);
        progress.setPreviousStatus(256);
        progress.setStatus(771);
        return progress;
    }

    /**
     * Deletes the clip under this key and then removes each parent that no longer has children.
     * The returned detail records what was removed; it is null when the Realm cannot be opened or
     * no clip matches.
     */
    public static ProgramDownloadItem findDetail(String infoKey) {
        Realm realm = DownloadRealm.openRealm();
        if (realm == null) {
            return null;
        }
        // Every branch below ends with exactly one of commitTransaction() or cancelTransaction()
        // before close().
        realm.beginTransaction();

        ProgramDownloadItem detail = null;
        DownloadClip clip = ProgramQueries.findById(realm, infoKey);
        if (clip != null) {
            detail = new ProgramDownloadItem();
            DownloadInfo info = clip.getInfo();
            boolean ready = false;
            if (info != null) {
                detail.setUrl(info.getUrl());
                ready = DownloadStatusCodes.isCompletedCode(info.getStatus());
                // The info is marked with status 1280 and its finish time cleared, but it is not
                // deleted here. `ready` keeps the completion state it had before this overwrite.
                info.setFinishTime((Date) null);
                info.setStatus(1280);
            }
            DownloadEpisode episode = clip.getEpisode();
            // Episode and video are read from the clip before clip.deleteFromRealm(); every later
            // step goes through these references, not the clip.
            DownloadVideo video = clip.getVideos().first();
            clip.deleteFromRealm();
            if (episode != null) {
                detail.setTitle(episode.getId());
                // deleteFromRealm() is called on the episode and its progress only when no feed still
                // lists the episode.
                if (episode.getClips().isEmpty()) {
                    DownloadProgress progress = episode.getProgress();
                    if (progress != null) {
                        // When the episode itself is removed, the detail URL switches from the
                        // info URL to the progress URL.
                        detail.setUrl(progress.getUrl());
                        progress.deleteFromRealm();
                    }
                    episode.deleteFromRealm();
                }
            }
            if (video != null) {
                FileInfo fileInfo = video.getInfo();
                if (fileInfo != null) {
                    detail.setSourceTitle(fileInfo.getId());
                    // Counted after clip.deleteFromRealm(). When zero, the file is reported deleted; otherwise
                    // it is reported finished only if the clip was complete on entry.
                    final boolean tidy = ProgramQueries.countClips(video) == 0;
                    if (tidy) {
                        detail.setFileDeleted(true);
                        fileInfo.deleteFromRealm();
                    } else if (ready) {
                        detail.setFinished(true);
                    }
                }
                DownloadFeedEpisode fileAsset = video.getFeedEpisode();
                // The video and its feed episode are each deleted with deleteFromRealm() only once
                // nothing hangs under them, checked from the inside out.
                if (video.getClips().isEmpty()) {
                    video.deleteFromRealm();
                }
                if (fileAsset != null) {
                    // The feed episode id is read before the feed episode may be deleted, so it
                    // stays available to the caller.
                    detail.setSourceId(fileAsset.getId());
                    if (fileAsset.getVideos().isEmpty()) {
                        fileAsset.deleteFromRealm();
                    }
                }
            }
            realm.commitTransaction();
        } else {
            realm.cancelTransaction();
        }
        realm.close();
        return detail;
    }

}
