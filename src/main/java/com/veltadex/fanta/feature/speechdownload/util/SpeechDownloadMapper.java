/*
 * Turns Realm download records into plain SpeechDownloadItem and SpeechDownloadAlbum objects
 * through three public entry points. Each entry point takes an open Realm from its caller and
 * queries it through RealmDownloadManager. It then switches on the record's type code (1000 to
 * 1003) to a per-type converter, which looks up the matching album entity and copies its fields
 * across. Records with an unknown code or a missing entity are dropped without any error. All
 * reads happen on the calling thread against live Realm objects, so the Realm must stay open on
 * that thread until the method returns.
 */
package com.veltadex.fanta.feature.speechdownload.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadAlbum;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadItem;
import com.veltadex.fanta.feature.speechdownload.realm.RealmDownloadManager;
import com.veltadex.fanta.feature.speechdownload.realm.module.DownloadProgress;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechAlbum;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechFileInfo;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechItem;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechQuestion;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechQuestionSet;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechSection;
import com.veltadex.fanta.feature.speechdownload.realm.module.VoiceAnswer;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no state; the one thing calls share is the Realm passed in.
 */
public final class SpeechDownloadMapper {

    /**
     * 获取所有下载项
     *
     * @param realm   数据库
     * @return list of SpeechDownloadItem
     * @throws IllegalArgumentException
     */
    public static List<SpeechDownloadItem> queryDownloadItems(
            final Realm realm, final int history) throws IllegalArgumentException {
        // A null Realm throws instead of returning an empty list, so a bad call is distinct from
        // an empty history.
        if (realm == null) throw new IllegalArgumentException("realm is null");

        final List<SpeechDownloadItem> downloadItems = new ArrayList<>();

        // history is handed to the query unchanged; RealmDownloadManager decides what it selects.
        final RealmResults<DownloadProgress> results = RealmDownloadManager.queryCompletedItems(realm, history);
        // An invalid result set, such as one from a closed Realm, is treated like an empty one and
        // yields the new empty list.
        if (!results.isValid() || results.isEmpty()) return downloadItems;

        for (DownloadProgress progress : results) {
            final SpeechDownloadItem downloadItem = toDownloadItem(progress, realm);
            // Records that fail conversion come back as null and are skipped, so the list can be
            // shorter than results.
            if (downloadItem != null)
                downloadItems.add(downloadItem);
        }
        return downloadItems;
    }

    /**
     * 数据库对象转换为单个下载项
     */
    @Nullable
    private static SpeechDownloadItem toDownloadItem(DownloadProgress progress, Realm realm) {
        // Null input gives null, which the caller skips.
        if (progress == null || realm == null) return null;
        // 下载的文件类型
        int type = progress.getSize();

        // Dispatch example: a record whose getSize returns 1002 goes to toSectionItem, while any
        // value outside 1000 to 1003 falls through to return null and the record is left out.
        switch (type) {
            case 1000:
                return toLectureItem(progress, realm);
            case 1001:
                // Codes 1001 and 1003 share one converter; the code is passed in so it ends up in
                // the item's type value.
                return toAlbumItem(progress, realm, 1001);
            case 1002:
                return toSectionItem(progress, realm);
            case 1003:
                return toAlbumItem(progress, realm, 1003);
        }

        return null;
    }



    /**
     * 小讲
     */
    private static SpeechDownloadItem toLectureItem(DownloadProgress progress, Realm realm) {
        // construct download item
        SpeechDownloadItem downloadItem = newDownloadItem(progress);
        if (downloadItem == null) return null;
        // query spot album
        SpeechAlbum spotAlbum = RealmDownloadManager.findSpeech(realm, progress.getPath());
        // The progress record's path is the lookup key; without a matching album the record is
        // dropped.
        if (spotAlbum == null) return null;

        downloadItem.setTypeValue(1000);
        downloadItem.setPath(spotAlbum.getId());
        downloadItem.setSubtitle("\u5c0f\u8bb2");
        downloadItem.setUrl(spotAlbum.getTitle());

        // Totals cover every answer of every question in every question set, and a null voice
        // duration counts as 0. Example: answers with durations 30 and null and sizes 100 and 200
        // give a duration of 30 and a size of 300.
        int duration = 0;
        int size = 0;
        for(SpeechQuestionSet speechQuestionSet : spotAlbum.getQuestionSets()){
            for(SpeechQuestion speechQuestion: speechQuestionSet.getQuestions()){
                VoiceAnswer voiceAnswer = speechQuestion.getAnswer();
                duration += voiceAnswer.getVoiceDuration() == null ? 0 : voiceAnswer.getVoiceDuration();
                size += voiceAnswer.getVoiceSize();
            }
        }
        // fill extras
        downloadItem.setType(duration);
        downloadItem.setSize(size);

        return downloadItem;
    }

    /**
     * 专栏和现场
     */
    private static SpeechDownloadItem toAlbumItem(DownloadProgress history, Realm realm, int type) {
        // construct download item
        SpeechDownloadItem downloadItem = newDownloadItem(history);
        if (downloadItem == null) return null;
        // query spot album
        com.veltadex.fanta.feature.speechdownload.realm.module.SpeechDownloadAlbum downloadAlbum = RealmDownloadManager.findColumnByVoice(realm, history.getPath());
        // The album is found by the progress record's path; if none exists the record is dropped.
        if (downloadAlbum == null) return null;

        downloadItem.setTypeValue(type);
        downloadItem.setPath(downloadAlbum.getCoverUrl());
        downloadItem.setSubtitle(downloadAlbum.getDescription());

        // Picks the entry inside that album whose uuid equals the same path. findFirst gives null
        // when nothing matches, and fillItem then does nothing, leaving the item with only the
        // album-level fields set above.
        String queryKey = history.getPath();
        RealmQuery<SpeechItem> speechItems = downloadAlbum.getItems().where()
                .equalTo("uuid", queryKey);
        SpeechItem speechItem = speechItems.findFirst();
        // fill extras
        fillItem(downloadItem, speechItem);

        return downloadItem;
    }

    /**
     * 课程
     */
    private static SpeechDownloadItem toSectionItem(DownloadProgress history, Realm realm) {
        // construct download item
        SpeechDownloadItem downloadItem = newDownloadItem(history);
        if (downloadItem == null) return null;
        // query spot album
        SpeechSection downloadAlbum = RealmDownloadManager.findCourseraByVoice(realm, history.getPath());
        if (downloadAlbum == null) return null;

        downloadItem.setTypeValue(1002);
        downloadItem.setPath(downloadAlbum.getCoverUrl());
        downloadItem.setSubtitle(downloadAlbum.getDescription());

        String queryKey = history.getPath();
        RealmQuery<SpeechItem> speechItems = downloadAlbum.getItems().where()
                .equalTo("uuid", queryKey);
        SpeechItem speechItem = speechItems.findFirst();

        // fill extras
        fillItem(downloadItem, speechItem);
        return downloadItem;
    }

    /**
     * new SpeechDownloadItem
     */
    @Nullable
    private static SpeechDownloadItem newDownloadItem(DownloadProgress history) {
        if (history == null) return null;
        // The item's uuid is the record's name, while the lookups above use its path.
        return new SpeechDownloadItem(history.getName());
    }

    private static void fillItem(SpeechDownloadItem speechDownloadItem, SpeechItem speechItem) {
        // Null input on either side makes this a no-op.
        if (speechDownloadItem == null || speechItem == null) return;
        speechDownloadItem.setUrl(speechItem.getSummary());
        speechDownloadItem.setTitle(speechItem.getAudioUrl());
        speechDownloadItem.setImageUrl(speechItem.getTitle());
        speechDownloadItem.setType(speechItem.getSize());
        speechDownloadItem.setSize(speechItem.getDurationSeconds());
        speechDownloadItem.setFilePath(speechItem.getLocalPath());
        speechDownloadItem.setFileName(speechItem.getRemoteUrl());
    }





    /**
     * 获取所有专栏下载项
     *
     * @param realm   数据库
     * @return list of SpeechDownloadAlbum
     * @throws IllegalArgumentException
     */
    public static List<SpeechDownloadAlbum> queryDownloadAlbums(
            final Realm realm, final int history) throws IllegalArgumentException {
        if (realm == null) throw new IllegalArgumentException("realm is null");

        final List<SpeechDownloadAlbum> downloadAlbums = new ArrayList<>();

        // Same pattern as queryDownloadItems, but over recent unit records from queryRecentUnits.
        final RealmResults<SpeechFileInfo> results = RealmDownloadManager.queryRecentUnits(realm, history);
        if (!results.isValid() || results.isEmpty()) return downloadAlbums;

        for (SpeechFileInfo fileInfo : results) {
            final SpeechDownloadAlbum downloadAlbum = toDownloadAlbum(fileInfo, realm);
            // Units that fail conversion come back as null and are left out.
            if (downloadAlbum != null)
                downloadAlbums.add(downloadAlbum);
        }
        return downloadAlbums;
    }

    /**
     * 专栏下载项转换
     */
    @Nullable
    private static SpeechDownloadAlbum toDownloadAlbum(SpeechFileInfo speechFileInfo, Realm realm) {
        if (speechFileInfo == null || realm == null) return null;
        // 下载的文件类型
        int type = speechFileInfo.getSize();

        switch (type) {
            case 1000:
                return toLectureAlbum(speechFileInfo, realm);
            case 1001:
                return toTypedAlbum(speechFileInfo, realm, 1001);
            case 1002:
                return toSectionAlbum(speechFileInfo, realm);
            case 1003:
                return toTypedAlbum(speechFileInfo, realm, 1003);
        }
        return null;
    }

    /**
     * 小讲
     */
    private static SpeechDownloadAlbum toLectureAlbum(SpeechFileInfo speechFileInfo, Realm realm) {
        // construct download item
        SpeechDownloadAlbum downloadAlbum = newDownloadAlbum(speechFileInfo);
        if (downloadAlbum == null) return null;
        // query spot album
        SpeechAlbum speechAlbum = RealmDownloadManager.findSpeech(realm, speechFileInfo.getFileName());
        // The unit's file name is the lookup key; the album's uuid was already taken from the
        // unit's path.
        if (speechAlbum == null) return null;

        // Stores the type code 1000 in the count field.
        downloadAlbum.setCount(1000);
        downloadAlbum.setAuthor(speechAlbum.getId());
        downloadAlbum.setTitle(speechAlbum.getTitle());
        downloadAlbum.setImageUrl(speechAlbum.getIcon());

        // totalSize counts every question across all sets, and totalDownloadSize counts those
        // whose answer has playedProgress exactly 0. Example: sets of 3 and 2 questions, with 1
        // and 2 answers at progress 0, give 5 and 3.
        int totalSize = 0;
        int totalDownloadSize = 0;
        if (!ListUtils.isEmpty(speechAlbum.getQuestionSets())) {
            for (SpeechQuestionSet speechQuestionSet : speechAlbum.getQuestionSets()) {
                RealmList<SpeechQuestion> speechQuestion = speechQuestionSet.getQuestions();
                if (!ListUtils.isEmpty(speechQuestion)) {
                    totalSize += speechQuestion.size();
                    // answer.playedProgress 为 0 的数量
                    long downloadCount =
                            speechQuestion.where().equalTo("answer.playedProgress", 0).count();
                    // Realm's count is a long and is narrowed to int to add to the running total.
                    totalDownloadSize += (int) downloadCount;
                }
            }
        }

        // Stored as long values although they were summed as ints.
        downloadAlbum.setTotalSize(totalSize);
        downloadAlbum.setDownloadedSize(totalDownloadSize);

        return downloadAlbum;
    }


    /**
     * 专栏和现场
     */
    private static SpeechDownloadAlbum toTypedAlbum(SpeechFileInfo speechFileInfo, Realm realm, int type) {
        // construct download item
        SpeechDownloadAlbum downloadAlbum = newDownloadAlbum(speechFileInfo);
        if (downloadAlbum == null) return null;
        // query spot album
        com.veltadex.fanta.feature.speechdownload.realm.module.SpeechDownloadAlbum speechColumn = RealmDownloadManager.findColumn(realm, speechFileInfo.getFileName());
        // Found by the unit's file name; no matching entity means the unit is left out.
        if (speechColumn == null) return null;

        // Codes 1001 and 1003 both reach here, and the passed code is stored as given.
        downloadAlbum.setCount(type);
        downloadAlbum.setAuthor(speechColumn.getCoverUrl());
        downloadAlbum.setTitle(speechColumn.getDescription());
        downloadAlbum.setImageUrl(speechColumn.getAuthor());

        RealmList<SpeechItem> speechItemList = speechColumn.getItems();
        // Sizes come from the shared filter in fillAlbumStats rather than from a question tally.
        fillAlbumStats(downloadAlbum, speechItemList);

        return downloadAlbum;
    }

    /**
     * 课程
     */
    private static SpeechDownloadAlbum toSectionAlbum(SpeechFileInfo speechFileInfo, Realm realm) {

        // construct download item
        SpeechDownloadAlbum downloadAlbum = newDownloadAlbum(speechFileInfo);
        if (downloadAlbum == null) return null;

        // query spot album
        SpeechSection speechSection = RealmDownloadManager.findCoursera(realm, speechFileInfo.getFileName());

        // A missing section drops the unit, the same as a missing album.
        if (speechSection == null) return null;

        downloadAlbum.setCount(1002);
        downloadAlbum.setAuthor(speechSection.getCoverUrl());
        downloadAlbum.setTitle(speechSection.getDescription());
        downloadAlbum.setImageUrl(speechSection.getAuthor());

        RealmList<SpeechItem> speechItemList = speechSection.getItems();
        fillAlbumStats(downloadAlbum, speechItemList);
        return downloadAlbum;
    }

    /**
     * new SpeechDownloadAlbum
     */
    @Nullable
    private static SpeechDownloadAlbum newDownloadAlbum(SpeechFileInfo speechFileInfo) {
        if (speechFileInfo == null) return null;
        // The album's uuid comes from the unit's path, while the converters use its file name for
        // lookups.
        return new SpeechDownloadAlbum(speechFileInfo.getPath());
    }


    /**
     * 获取下载数量
     */
    private static void fillAlbumStats(SpeechDownloadAlbum downloadAlbum, RealmList<SpeechItem> speechItemList) {
        // With a null album or list, the album's size fields keep whatever they held, 0 for a new
        // album.
        if (downloadAlbum == null || speechItemList == null) return;
        // Keeps only entries whose linked download status equals 9995; both counts below are taken
        // from this subset.
        RealmResults<SpeechItem> downloadedItems = speechItemList
                .where().equalTo("realmDownloadItem.downloadStatus", 9995).findAll();
        int totalSize = 0;
        // Both branches store the subset size, so an empty subset gives 0 and four matching
        // entries give 4.
        if (ListUtils.isEmpty(downloadedItems)) {
            downloadAlbum.setTotalSize(totalSize);
        } else {
            totalSize += downloadedItems.size();
            downloadAlbum.setTotalSize(totalSize);
        }
        // Counts only within the filtered subset, so downloadedSize can never exceed totalSize.
        // Example: 4 matched entries with one at playedProgress 0 give total 4 and downloaded 1.
        long playedCount = downloadedItems.where()
                .equalTo("playedProgress", 0).count();
        downloadAlbum.setDownloadedSize(playedCount);
    }


    /**
     * 根据 uuid 获取某个专栏/课程下的列表
     */
    public static List<SpeechDownloadItem> queryItemsByUuid(
            final Realm realm, final String uuid) throws IllegalArgumentException {
        if (realm == null) throw new IllegalArgumentException("realm is null");
        // TextUtils.isEmpty rejects both null and empty uuids before any query runs.
        if (TextUtils.isEmpty(uuid)) throw new IllegalArgumentException("uuid is not valid");

        final List<SpeechDownloadItem> downloadItems = new ArrayList<>();

        // query SpeechFileInfo
        final SpeechFileInfo speechFileInfo = RealmDownloadManager.findUnit(realm, uuid);
        // An unknown uuid yields an empty list, not an exception.
        if (speechFileInfo == null) return downloadItems;

        // 下载的文件类型
        int type = speechFileInfo.getSize();
        String queryValue = speechFileInfo.getFileName();

        // Only codes 1001, 1002 and 1003 produce items; any other code, 1000 included, returns the
        // empty list.
        switch (type) {
            case 1001:
                // The unit's file name is the key; a null lookup result turns into an empty list
                // inside the converter.
                return toItemsFromAlbum(RealmDownloadManager.findColumn(realm, queryValue), 1001);
            case 1002:
                return toItemsFromSection(RealmDownloadManager.findCoursera(
                        realm, queryValue));
            case 1003:
                return toItemsFromAlbum(RealmDownloadManager.findColumn(realm, queryValue), 1003);
        }
        return downloadItems;
    }

    /**
     * 专栏数据转换
     *
     * @param column 专栏实体
     */
    private static List<SpeechDownloadItem> toItemsFromAlbum(com.veltadex.fanta.feature.speechdownload.realm.module.SpeechDownloadAlbum column, int type) {
        final List<SpeechDownloadItem> downloadItems = new ArrayList<>();
        // A missing album gives an empty list.
        if (column == null) return downloadItems;

        RealmList<SpeechItem> dataHelper = column.getItems();
        // Keeps entries whose download status equals 9995 and orders them by publishDate, oldest
        // first, so the list order is stable across calls.
        RealmResults<SpeechItem> speeches = dataHelper.where()
                .equalTo("realmDownloadItem.downloadStatus", 9995).sort("publishDate", Sort.ASCENDING).findAll();

        if (!speeches.isEmpty()) {
            for (SpeechItem speech : speeches) {
                // Each item's uuid is the path of the entry's file record.
                String remoteUrl = speech.getFile().getPath();
                SpeechDownloadItem download = new SpeechDownloadItem(remoteUrl);
                download.setTypeValue(type);
                // Cover and description come from the album, so every item in the list repeats the
                // same values.
                download.setPath(column.getCoverUrl());
                download.setSubtitle(column.getDescription());
                download.setTitle(speech.getAudioUrl());
                download.setUrl(speech.getSummary());
                download.setType(speech.getSize());
                download.setSize(speech.getDurationSeconds());
                download.setImageUrl(speech.getTitle());
                // This path copies progress, which the completed-items path does not.
                download.setProgress(speech.getProgress());
                download.setFilePath(speech.getLocalPath());
                download.setFileName(speech.getRemoteUrl());
                downloadItems.add(download);
            }
        }
        return downloadItems;
    }

    /**
     * 课程数据转换
     *
     * @param section 课程实体
     */
    private static List<SpeechDownloadItem> toItemsFromSection(SpeechSection section) {
        final List<SpeechDownloadItem> downloadItems = new ArrayList<>();
        if (section == null) return downloadItems;
        RealmList<SpeechItem> dataHelper = section.getItems();
        // Same filter, order and copying as toItemsFromAlbum, with the code fixed at 1002.
        RealmResults<SpeechItem> speeches = dataHelper.where()
                .equalTo("realmDownloadItem.downloadStatus", 9995).sort("publishDate", Sort.ASCENDING).findAll();

        if (!speeches.isEmpty()) {
            for (SpeechItem speech : speeches) {
                String remoteUrl = speech.getFile().getPath();
                SpeechDownloadItem download = new SpeechDownloadItem(remoteUrl);
                download.setTypeValue(1002);
                download.setPath(section.getCoverUrl());
                download.setSubtitle(section.getDescription());
                download.setUrl(speech.getSummary());
                download.setProgress(speech.getProgress());
                download.setImageUrl(speech.getTitle());
                download.setType(speech.getSize());
                download.setSize(speech.getDurationSeconds());
                download.setTitle(speech.getAudioUrl());
                download.setFilePath(speech.getLocalPath());
                download.setFileName(speech.getRemoteUrl());
                downloadItems.add(download);
            }
        }
        return downloadItems;
    }
}
