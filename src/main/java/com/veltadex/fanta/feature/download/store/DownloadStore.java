/*
 * Reads and writes the download records kept in a Realm database and copies them into plain model
 * objects for callers. Each public method opens its own Realm through DownloadRealm, runs its
 * lookups (writers inside one transaction), builds new model objects from what it found and closes
 * the Realm before returning, so callers never hold managed Realm objects. The records form a
 * chain: a series holds items, and each item has a progress record; a unit points at a series and
 * holds sections; a section links one series item and one info record and reaches its units
 * through getUnits; a unit may carry a file record. saveRequest builds this chain with
 * find-or-create helpers, updateTaskProgress and setTaskStatus change a section and its info, and
 * getTaskDetail deletes a section and then removes records nothing refers to any more. When the
 * Realm cannot be opened, every method returns null or does nothing, except listEntries, which
 * returns an empty list.
 */
package com.veltadex.fanta.feature.download.store;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.veltadex.fanta.feature.download.model.ChannelDownloadItem;
import com.veltadex.fanta.feature.download.model.DownloadResult;
import com.veltadex.fanta.feature.download.model.DownloadSettings;
import com.veltadex.fanta.feature.download.model.LessonItem;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.model.SmallClass;
import com.veltadex.fanta.feature.download.model.SmallClassLessonDownload;
import com.veltadex.fanta.feature.download.model.UnitDownloadInfo;
import com.veltadex.fanta.feature.download.realm.DownloadRealm;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadProgress;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeries;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeriesItem;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadInfo;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadSection;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadUnit;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;
import com.veltadex.fanta.feature.download.realm.query.DownloadFeedEpisodeQueries;
import com.veltadex.fanta.feature.download.realm.query.DownloadItemQueries;
import com.veltadex.fanta.feature.download.realm.query.DownloadSeriesQueries;
import com.veltadex.fanta.feature.download.realm.query.DownloadUnitFeedQueries2;
import com.veltadex.fanta.feature.download.repository.model.ArticleDownloadEntry;
import com.veltadex.fanta.feature.download.util.DownloadIds;
import com.veltadex.fanta.feature.download.util.DownloadStatus;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static and the class keeps no fields, so each call depends only on what is
 * stored in the database at that moment.
 */
public final class DownloadStore {
    /**
     * Looks up a section by its id and maps it with toTaskInfo; returns null when the Realm cannot
     * be opened, no section matches, or any linked record the mapping needs is missing.
     */
    @Nullable
    public static ModuleDownloadInfo findTask(String taskId) {
        ModuleDownloadInfo info = null;
        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            DownloadSection section = DownloadItemQueries.findTaskById(realm, taskId);
            if (section != null) {
                info = toTaskInfo(section);
            }
            // The Realm is closed only after toTaskInfo has copied every value into the new
            // object, because reading a managed Realm object after its Realm is closed throws.
            realm.close();
        }
        return info;
    }

    /**
     * Combines four linked records into one ModuleDownloadInfo: the section's info and series
     * item, the first of its units, that unit's series and the item's progress. If any of these is
     * null the whole result is null rather than partly filled.
     */
    @Nullable
    private static ModuleDownloadInfo toTaskInfo(DownloadSection downloadSection) {
        if (downloadSection == null) {
            return null;
        }
        DownloadInfo downloadInfo = downloadSection.getInfo();
        DownloadSeriesItem seriesItem = downloadSection.getSeriesItem();
        // Only the first unit the section belongs to is used for the series data.
        DownloadUnit downloadUnit = downloadSection.getUnits().first();
        if (downloadInfo == null || seriesItem == null || downloadUnit == null) {
            return null;
        }
        DownloadProgress progress = seriesItem.getProgress();
        DownloadSeries series = downloadUnit.getSeries();
        if (series == null || progress == null) {
            return null;
        }
        ModuleDownloadInfo moduleDownloadInfo = new ModuleDownloadInfo(downloadInfo.getUrl());
        moduleDownloadInfo.setStatus(downloadInfo.getStatus());
        moduleDownloadInfo.setDownloadType(downloadInfo.getType());
        moduleDownloadInfo.setSeriesTitle(series.getTitle());
        moduleDownloadInfo.setSeriesId(series.getId());
        moduleDownloadInfo.setModuleIcon(series.getCoverUrl());
        moduleDownloadInfo.setProgress(downloadSection.getProgress());
        moduleDownloadInfo.setAutoDownload(downloadSection.isAutoDownload());
        moduleDownloadInfo.setItemId(seriesItem.getId());
        moduleDownloadInfo.setItemTitle(seriesItem.getTitle());
        // The duration is unboxed with intValue, so a null duration would throw a
        // NullPointerException here.
        moduleDownloadInfo.setDuration(progress.getDuration().intValue());
        // The narrowing cast keeps only the low 32 bits of the byte count, so a size above
        // Integer.MAX_VALUE (about 2 GiB) becomes a wrong or negative int.
        moduleDownloadInfo.setFileSize((int) progress.getTotalBytes());
        moduleDownloadInfo.setUrl(progress.getUrl());
        return moduleDownloadInfo;
    }

    /**
     * Returns null when the Realm cannot be opened or no unit matches the key, but an empty list
     * when the unit exists and has no matching sections, so callers must handle both.
     */
    public static List<String> findFileUrls(String key) {
        List<String> list = null;
        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            DownloadUnit downloadUnit = DownloadUnitFeedQueries2.findUnitByFeedId(realm, key);
            if (downloadUnit != null) {
                list = collectFileUrls(downloadUnit);
            }
            realm.close();
        }
        return list;
    }

    /**
     * Collects the info URL of each section returned by findUnfinished for the unit; sections
     * without an info record are skipped rather than adding a null entry.
     */
    private static List<String> collectFileUrls(DownloadUnit downloadUnit) {
        List<String> arrayList = new ArrayList<>();
        if (downloadUnit != null) {
            RealmResults<DownloadSection> sections = DownloadItemQueries.findUnfinished(downloadUnit);
            if (!sections.isEmpty()) {
                Iterator<DownloadSection> it = sections.iterator();
                while (it.hasNext()) {
                    DownloadSection downloadSection = it.next();
                    if (downloadSection != null) {
                        DownloadInfo downloadInfo = downloadSection.getInfo();
                        if (downloadInfo != null) {
                            arrayList.add(downloadInfo.getUrl());
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns the id of the file record on the section's first unit, used here as the file name;
     * null when the Realm, section, unit or file record is missing.
     */
    @Nullable
    public static String findFileName(String taskId) {
        String fileName = null;
        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            DownloadSection section = DownloadItemQueries.findTaskById(realm, taskId);
            if (section != null) {
                DownloadUnit downloadUnit = section.getUnits().first();
                if (downloadUnit != null) {
                    FileInfo fileInfo = downloadUnit.getFileInfo();
                    if (fileInfo != null) {
                        fileName = fileInfo.getId();
                    }
                }
            }
            realm.close();
        }
        return fileName;
    }

    /**
     * Finds the unit for the key and summarises it with toSummary; null when the Realm, the unit,
     * its file record or its series is missing.
     */
    @Nullable
    public static UnitDownloadInfo findSummary(String key) {
        UnitDownloadInfo unitDownloadInfo = null;
        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            DownloadUnit downloadUnit = DownloadUnitFeedQueries2.findUnitByFeedId(realm, key);
            if (downloadUnit != null) {
                unitDownloadInfo = toSummary(downloadUnit);
            }
            realm.close();
        }
        return unitDownloadInfo;
    }

    /**
     * The summary's id comes from the unit's file record, while the title, image and series id
     * come from the unit's series.
     */
    @Nullable
    private static UnitDownloadInfo toSummary(DownloadUnit downloadUnit) {
        if (downloadUnit == null) {
            return null;
        }
        FileInfo fileInfo = downloadUnit.getFileInfo();
        DownloadSeries series = downloadUnit.getSeries();
        if (fileInfo == null || series == null) {
            return null;
        }
        UnitDownloadInfo unitDownloadInfo = new UnitDownloadInfo(fileInfo.getId());
        unitDownloadInfo.setUnitType(fileInfo.getType());
        // Both counts are query results cast from long to int: the section count comes from
        // countUnfinished and the completed count from countUnfinishedUnplayed.
        unitDownloadInfo.setSectionCount((int) DownloadItemQueries.countUnfinished(downloadUnit));
        unitDownloadInfo.setCompletedCount((int) DownloadItemQueries.countUnfinishedUnplayed(downloadUnit));
        unitDownloadInfo.setSeriesId(series.getId());
        unitDownloadInfo.setSeriesTitle(series.getTitle());
        unitDownloadInfo.setUnitImage(series.getCoverUrl());
        return unitDownloadInfo;
    }

    /**
     * Builds a SmallClass from the unit's series and converts each section from findUnfinished
     * into a LessonItem; null only when the Realm, unit or series is missing.
     */
    @Nullable
    public static SmallClass findGroup(String key) {
        SmallClass smallClass = null;
        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            DownloadUnit downloadUnit = DownloadUnitFeedQueries2.findUnitByFeedId(realm, key);
            if (downloadUnit != null) {
                DownloadSeries series = downloadUnit.getSeries();
                if (series != null) {
                    smallClass = new SmallClass();
                    smallClass.setSmallClassId(series.getId());
                    smallClass.setSmallClassName(series.getTitle());
                    smallClass.setSmallClassIcon(series.getCoverUrl());
                    RealmResults<DownloadSection> sections = DownloadItemQueries.findUnfinished(downloadUnit);
                    // The lesson list is set only when at least one section matches, so with no
                    // sections setLessonItems is never called and the object keeps whatever
                    // default it was constructed with.
                    if (!sections.isEmpty()) {
                        List<LessonItem> arrayList = new ArrayList<>();
                        Iterator<DownloadSection> it = sections.iterator();
                        while (it.hasNext()) {
                            LessonItem lessonItem = toFileInfo(it.next());
                            if (lessonItem != null) {
                                arrayList.add(lessonItem);
                            }
                        }
                        smallClass.setLessonItems(arrayList);
                    }
                }
            }
            realm.close();
        }
        return smallClass;
    }

    /**
     * Returns null as soon as the section, its info, its series item or the item's progress is
     * missing, so a section with a broken link is left out of the group list instead of appearing
     * half filled.
     */
    @Nullable
    private static LessonItem toFileInfo(DownloadSection downloadSection) {
        if (downloadSection == null) {
            return null;
        }
        DownloadInfo downloadInfo = downloadSection.getInfo();
        if (downloadInfo == null) {
            return null;
        }
        DownloadSeriesItem seriesItem = downloadSection.getSeriesItem();
        if (seriesItem == null) {
            return null;
        }
        DownloadProgress progress = seriesItem.getProgress();
        if (progress == null) {
            return null;
        }
        // The constructor receives the info URL, while setUrl receives the local path stored in
        // the progress record and setVoiceId the progress URL; the same progress URL is what
        // findFlags and toTaskInfo expose as the URL.
        LessonItem fileInfo = new LessonItem(downloadInfo.getUrl());
        fileInfo.setStatus(downloadInfo.getStatus());
        fileInfo.setItemId(seriesItem.getId());
        fileInfo.setTitle(seriesItem.getTitle());
        fileInfo.setProgress(downloadSection.getProgress());
        fileInfo.setAutoDownload(downloadSection.isAutoDownload());
        fileInfo.setUrl(progress.getPath());
        fileInfo.setDuration(progress.getDuration().intValue());
        fileInfo.setFileSize((int) progress.getTotalBytes());
        fileInfo.setVoiceId(progress.getUrl());
        return fileInfo;
    }

    /**
     * Derives three flags from a section's series item progress; null when the Realm, section,
     * series item or progress record is missing.
     */
    public static DownloadSettings findFlags(String taskId) {
        DownloadSettings downloadSettings = null;
        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            DownloadSection section = DownloadItemQueries.findTaskById(realm, taskId);
            if (section != null) {
                DownloadSeriesItem seriesItem = section.getSeriesItem();
                if (seriesItem != null) {
                    DownloadProgress progress = seriesItem.getProgress();
                    if (progress != null) {
                        downloadSettings = new DownloadSettings();
                        downloadSettings.setUrl(progress.getUrl());
                        // TextUtils.isEmpty is true for both null and "", so a progress record
                        // without a URL yields enabled false.
                        downloadSettings.setEnabled(!TextUtils.isEmpty(progress.getUrl()));
                        // Completion uses the section's own progress value: 100 or more gives
                        // true, so 99 gives false and 100 gives true.
                        downloadSettings.setCompleted(section.getProgress() >= 100);
                    }
                }
            }
            realm.close();
        }
        return downloadSettings;
    }

    /**
     * Both ids are converted through DownloadIds before lookup; the seriesId becomes a unit id and
     * the itemId a section id.
     */
    public static SmallClassLessonDownload findEntry(String seriesId, String itemId) {
        SmallClassLessonDownload smallClassLessonDownload = null;
        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            DownloadUnit downloadUnit = DownloadUnitFeedQueries2.findUnitById(realm, DownloadIds.toUnitId(seriesId));
            if (downloadUnit != null) {
                // The section is searched only among this unit's sections, so a section with the
                // same id under a different unit is not returned.
                DownloadSection section = DownloadItemQueries.findTaskById(downloadUnit.getSections(), DownloadIds.toSectionId(itemId));
                if (section != null) {
                    smallClassLessonDownload = toEntry(section);
                }
            }
            realm.close();
        }
        return smallClassLessonDownload;
    }

    /**
     * Unlike the other finders this never returns null: a missing Realm or unit gives an empty
     * list, and sections that toEntry cannot map are skipped.
     */
    public static List<SmallClassLessonDownload> listEntries(String seriesId) {
        List<SmallClassLessonDownload> arrayList = new ArrayList<>();
        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            DownloadUnit downloadUnit = DownloadUnitFeedQueries2.findUnitById(realm, DownloadIds.toUnitId(seriesId));
            if (downloadUnit != null) {
                RealmList<DownloadSection> sections = downloadUnit.getSections();
                if (!sections.isEmpty()) {
                    Iterator<DownloadSection> it = sections.iterator();
                    while (it.hasNext()) {
                        SmallClassLessonDownload entry = toEntry(it.next());
                        if (entry != null) {
                            arrayList.add(entry);
                        }
                    }
                }
            }
            realm.close();
        }
        return arrayList;
    }

    /**
     * Maps a section to a lesson entry keyed by series id and item id; null when its info, series
     * item, first unit or that unit's series is missing.
     */
    private static SmallClassLessonDownload toEntry(DownloadSection downloadSection) {
        if (downloadSection == null) {
            return null;
        }
        DownloadInfo downloadInfo = downloadSection.getInfo();
        DownloadSeriesItem seriesItem = downloadSection.getSeriesItem();
        if (downloadInfo == null || seriesItem == null) {
            return null;
        }
        DownloadUnit downloadUnit = downloadSection.getUnits().first();
        if (downloadUnit == null) {
            return null;
        }
        DownloadSeries downloadSeries = downloadUnit.getSeries();
        if (downloadSeries == null) {
            return null;
        }
        SmallClassLessonDownload smallClassLessonDownload = new SmallClassLessonDownload();
        smallClassLessonDownload.setSeriesId(downloadSeries.getId());
        smallClassLessonDownload.setItemId(seriesItem.getId());
        // The stored download status is converted with DownloadStatus.toLessonStatus before being
        // exposed.
        int lessonStatus = DownloadStatus.toLessonStatus(downloadInfo.getStatus());
        smallClassLessonDownload.setStatus(lessonStatus);
        // Progress is copied only when the mapped status is not 256; for 256 the entry keeps its
        // default progress.
        if (256 != lessonStatus) {
            smallClassLessonDownload.setProgress(downloadSection.getProgress());
        }
        return smallClassLessonDownload;
    }

    /**
     * A null itemId returns at once without opening the Realm; otherwise one transaction updates
     * the section's progress if the section exists.
     */
    public static void setTaskStatus(String itemId, int progress) {
        if (itemId != null) {
            String sectionId = DownloadIds.toSectionId(itemId);
            Realm realm = DownloadRealm.openRealm();
            if (realm != null) {
                realm.beginTransaction();
                // The lookup key is built in two steps, item id to section id and then to info id,
                // the same derivation saveRequest uses for its info id.
                DownloadSection section = DownloadItemQueries.findTaskById(realm, DownloadIds.toInfoId(sectionId));
                if (section != null) {
                    // The incoming progress goes through ProgressClamp.clampProgress before being
                    // stored; when no section matches, the transaction is cancelled so nothing is
                    // written.
                    section.setProgress(ProgressClamp.clampProgress(progress));
                    realm.commitTransaction();
                } else {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
    }

    /**
     * Writes the new download status on the section's info record inside one transaction and
     * returns a DownloadResult holding the URL, type, previous status and new status; null when
     * the Realm, section or info is missing.
     */
    public static DownloadResult updateTaskProgress(String taskId, int downStatus, int percent) {
        DownloadResult result = null;
        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            realm.beginTransaction();
            DownloadSection section = DownloadItemQueries.findTaskById(realm, taskId);
            if (section == null) {
                // Every path ends the transaction, with commit or cancel, before the Realm is
                // closed.
                realm.cancelTransaction();
            } else {
                // The percent argument is written with setStatus on the section itself, before and
                // independently of the info record.
                section.setStatus(percent);
                DownloadInfo downloadInfo = section.getInfo();
                if (downloadInfo != null) {
                    result = new DownloadResult(downloadInfo.getUrl());
                    result.setType(downloadInfo.getType());
                    // The previous status is read before setStatus overwrites it, so the result
                    // reports both sides of the change.
                    result.setPreviousStatus(downloadInfo.getStatus());
                    downloadInfo.setStatus(downStatus);
                    result.setStatus(downloadInfo.getStatus());
                    // A completed status stamps the finish time and makes sure the first unit has
                    // a file record: one is obtained from DownloadRecordStore when missing,
                    // otherwise the existing record is touched.
                    if (DownloadStatus.isCompleted(downStatus)) {
                        downloadInfo.setFinishTime(new Date());
                        DownloadUnit downloadUnit = section.getUnits().first();
                        if (downloadUnit != null) {
                            FileInfo fileInfo = downloadUnit.getFileInfo();
                            if (fileInfo == null) {
                                // The new file record's id is derived from the unit id, and it
                                // takes the unit's user id and the value 64.
                                downloadUnit.setFileInfo(DownloadRecordStore.obtainRecord(realm, DownloadIds.toFileId(downloadUnit.getId()), downloadUnit.getUserId(), 64));
                            } else {
                                DownloadRecordStore.touchRecord(fileInfo);
                            }
                        }
                    }
                }
                // The commit also runs when the section had no info record, so the section change
                // is saved even though the method then returns null.
                realm.commitTransaction();
            }
            realm.close();
        }
        return result;
    }

    /**
     * Returns the stored series for the request's series id, or creates one from the request's
     * cover and title; an existing series keeps its old cover and title.
     */
    private static com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeries ensureResource(Realm realm, ArticleDownloadEntry downloadRequestEntry) {
        String seriesId = downloadRequestEntry.getSeriesId();
        com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeries series = DownloadSeriesQueries.findById(realm, seriesId);
        if (series != null) {
            return series;
        }
        series = new com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeries();
        series.setId(seriesId);
        series.setCoverUrl(downloadRequestEntry.getSeriesCover());
        series.setTitle(downloadRequestEntry.getSeriesTitle());
        // copyToRealm returns the managed copy, and that copy is what callers must link to; the
        // local unmanaged object is not tracked by the Realm.
        return realm.copyToRealm(series);
    }

    /**
     * Finds the item in this series' item list by the request's item id, or creates it with a
     * fresh progress record whose downloaded bytes start at 0.
     */
    private static com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeriesItem ensureResourceItem(Realm realm, com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeries downloadSeries, ArticleDownloadEntry downloadRequestEntry) {
        RealmList<DownloadSeriesItem> items = downloadSeries.getItems();
        String itemId = downloadRequestEntry.getItemId();
        com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeriesItem item = DownloadFeedEpisodeQueries.findById(items, itemId);
        if (item != null) {
            return item;
        }
        item = new com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeriesItem();
        item.setId(itemId);
        item.setTitle(downloadRequestEntry.getItemTitle());
        item.setIndex(downloadRequestEntry.getItemIndex());
        com.veltadex.fanta.feature.download.realm.module.entity.DownloadProgress downloadProgress = new com.veltadex.fanta.feature.download.realm.module.entity.DownloadProgress();
        downloadProgress.setPath(downloadRequestEntry.getUrl());
        // The progress record's path takes the request URL and its URL field takes the request
        // key.
        downloadProgress.setUrl(downloadRequestEntry.getKey());
        downloadProgress.setDuration(downloadRequestEntry.getDuration().intValue());
        // The file size passes through intValue before widening to long, so it cannot exceed
        // Integer.MAX_VALUE even though the field is a long.
        downloadProgress.setTotalBytes((long) downloadRequestEntry.getFileSize().intValue());
        downloadProgress.setDownloadedBytes(0L);
        item.setProgress(downloadProgress);
        // The managed copy returned by copyToRealm is added to the series' item list; adding the
        // unmanaged original would not link the stored record.
        item = realm.copyToRealm(item);
        items.add(item);
        return item;
    }

    /**
     * A series has at most one unit created here, because the unit id is derived from the series
     * id and an existing unit is reused; a new unit is owned by the current user from DownloadIds.
     */
    private static com.veltadex.fanta.feature.download.realm.module.model.DownloadUnit ensureGroupRecord(Realm realm, com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeries downloadSeries) {
        String unitId = DownloadIds.toUnitId(downloadSeries.getId());
        com.veltadex.fanta.feature.download.realm.module.model.DownloadUnit unit = DownloadUnitFeedQueries2.findUnitById(realm, unitId);
        if (unit != null) {
            return unit;
        }
        unit = new com.veltadex.fanta.feature.download.realm.module.model.DownloadUnit();
        unit.setId(unitId);
        unit.setUserId(DownloadIds.currentUserId());
        unit.setSeries(downloadSeries);
        return realm.copyToRealm(unit);
    }

    /**
     * Returns the existing section for the item when there is one; its autoDownload flag is then
     * left unchanged even if the new request differs.
     */
    private static DownloadSection ensureTaskRecord(Realm realm, DownloadUnit downloadUnit, com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeriesItem downloadSeriesItem, boolean autoDownload) {
        RealmList<DownloadSection> sections = downloadUnit.getSections();
        String sectionId = DownloadIds.toSectionId(downloadSeriesItem.getId());
        DownloadSection section = DownloadItemQueries.findTaskById(sections, sectionId);
        if (section != null) {
            return section;
        }
        section = new DownloadSection();
        section.setId(sectionId);
        section.setUserId(downloadUnit.getUserId());
        section.setAutoDownload(autoDownload);
        section.setStatus(0);
        section.setSeriesItem(downloadSeriesItem);
        // The new section starts with status 0 and the unit's user id, and only the managed copy
        // is appended to the unit's section list.
        section = realm.copyToRealm(section);
        sections.add(section);
        return section;
    }

    /**
     * Reuses the info record passed in or creates one whose primary key is derived from the
     * section id, then resets it for a new download: type 65, status 771, start time now, no
     * finish time.
     */
    private static void updateStatusRecord(Realm realm, @Nullable DownloadInfo downloadInfo, DownloadSection downloadSection) {
        if (downloadInfo == null) {
            downloadInfo = realm.createObject(DownloadInfo.class, DownloadIds.toInfoId(downloadSection.getId()));
        }
        downloadInfo.setUserId(downloadSection.getUserId());
        downloadInfo.setType(65);
        downloadInfo.setStatus(771);
        downloadInfo.setStartTime(new Date());
        // Clearing the finish time matters when an existing info record is being restarted, since
        // it may still hold the time of an earlier completion.
        downloadInfo.setFinishTime((Date) null);
        downloadSection.setInfo(downloadInfo);
    }

    /**
     * This method runs find-or-create for series, item, unit, section and info, all inside one
     * transaction. It returns null when the realm cannot be opened, when an automatic request hits
     * an existing task that is not re-queued, or when any request hits a finished task.
     */
    @Nullable
    public static DownloadResult saveRequest(ArticleDownloadEntry downloadRequestEntry) {
        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            realm.beginTransaction();
            // The info id is derived from the item id, so a request for an item that was fetched
            // before finds that item's earlier info record.
            String infoId = DownloadIds.toInfoId(DownloadIds.toSectionId(downloadRequestEntry.getItemId()));
            DownloadInfo downloadInfo = DownloadTaskQueries.findTaskRecord(realm, infoId);
            boolean autoDownload = downloadRequestEntry.isAutoDownload();
            // Whether the task was finished is captured before any write, because
            // updateStatusRecord may overwrite the status below.
            boolean finished = downloadInfo != null && DownloadStatus.isFinished(downloadInfo.getStatus());
            boolean shouldSave;
            // An existing task is only queued again when its status allows a restart and the request is not automatic.
            if (downloadInfo != null && (!DownloadStatus.canRestart(downloadInfo.getStatus()) || autoDownload)) {
                shouldSave = false;
            } else {
                shouldSave = true;
            }
            if (shouldSave) {
                // The order follows the links: the series must exist before its item and its unit,
                // and the section needs both the unit and the item before the info record is
                // attached to it.
                DownloadSeries ensureResource = ensureResource(realm, downloadRequestEntry);
                DownloadSeriesItem ensureResourceItem = ensureResourceItem(realm, ensureResource, downloadRequestEntry);
                updateStatusRecord(realm, downloadInfo, ensureTaskRecord(realm, ensureGroupRecord(realm, ensureResource), ensureResourceItem, autoDownload));
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            realm.close();
            // A manual request that was not re-queued still gets a result, even though nothing was
            // written, unless its task is finished: that one is not fetched again.
            if ((autoDownload || finished) && !shouldSave) {
                return null;
            }
            // The result is built from fixed values by newStatus, not read back from the database.
            return newStatus(infoId);
        }
        return null;
    }

    /**
     * Uses the same type and status that updateStatusRecord writes, with the previous status
     * always 256 whatever the record held before.
     */
    private static DownloadResult newStatus(String infoId) {
        DownloadResult downloadResult = new DownloadResult(infoId);
        downloadResult.setType(65);
        downloadResult.setPreviousStatus(256);
        downloadResult.setStatus(771);
        return downloadResult;
    }

    /**
     * Deletes a task's section inside one transaction and then removes each linked record that no
     * longer has any references, reporting what was removed; null when the Realm cannot be opened
     * or no section matches.
     */
    public static ChannelDownloadItem getTaskDetail(String taskId) {
        Realm realm = DownloadRealm.openRealm();
        ChannelDownloadItem channelDownloadItem = null;
        if (realm != null) {
            realm.beginTransaction();
            DownloadSection section = DownloadItemQueries.findTaskById(realm, taskId);
            if (section != null) {
                channelDownloadItem = new ChannelDownloadItem();
                DownloadInfo downloadInfo = section.getInfo();
                boolean wasCompleted;
                if (downloadInfo != null) {
                    channelDownloadItem.setUrl(downloadInfo.getUrl());
                    wasCompleted = DownloadStatus.isCompleted(downloadInfo.getStatus());
                    // The info record is not deleted; it stays with status 1280 and no finish time
                    // after its section is gone.
                    downloadInfo.setFinishTime((Date) null);
                    downloadInfo.setStatus(1280);
                } else {
                    wasCompleted = false;
                }
                // The series item and unit are read before the section is deleted, because a
                // deleted Realm object can no longer be read.
                DownloadSeriesItem seriesItem = section.getSeriesItem();
                DownloadUnit downloadUnit = section.getUnits().first();
                // Remove the task, then every record that no longer has anything referring to it.
                section.deleteFromRealm();
                if (seriesItem != null) {
                    // The item URL is overwritten in steps: first the info URL, then the series
                    // item id, and then the progress URL when the item itself is removed; the last
                    // value set is what the caller sees.
                    channelDownloadItem.setUrl(seriesItem.getId());
                    // The item's sections are checked after the section was deleted, so the item
                    // and its progress are removed only when no other section still uses them.
                    if (seriesItem.getSections().isEmpty()) {
                        DownloadProgress progress = seriesItem.getProgress();
                        if (progress != null) {
                            channelDownloadItem.setUrl(progress.getUrl());
                            progress.deleteFromRealm();
                        }
                        seriesItem.deleteFromRealm();
                    }
                }
                if (downloadUnit != null) {
                    FileInfo fileInfo = downloadUnit.getFileInfo();
                    if (fileInfo != null) {
                        channelDownloadItem.setLocalPath(fileInfo.getId());
                        // The count runs after the deletion; when it reaches 0 the file record is
                        // deleted and reported as removed.
                        if (DownloadItemQueries.countUnfinished(downloadUnit) == 0L) {
                            channelDownloadItem.setFileRemoved(true);
                            fileInfo.deleteFromRealm();
                        } else if (wasCompleted) {
                            channelDownloadItem.setCompletedRemoved(true);
                        }
                    }
                    // The series is read before the unit may be deleted, for the same reason as
                    // the earlier reads.
                    DownloadSeries series = downloadUnit.getSeries();
                    if (downloadUnit.getSections().isEmpty()) {
                        downloadUnit.deleteFromRealm();
                    }
                    if (series != null) {
                        channelDownloadItem.setSourceId(series.getId());
                        // The unit deleted just above no longer counts, so a series whose only
                        // unit was this one is deleted too.
                        if (series.getUnits().isEmpty()) {
                            series.deleteFromRealm();
                        }
                    }
                }
                // All deletions are committed together, so the caller never sees some of them
                // without the others.
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            realm.close();
        }
        return channelDownloadItem;
    }
}
