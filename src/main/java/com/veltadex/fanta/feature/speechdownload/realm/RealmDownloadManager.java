/*
 * Keeps one Realm, opened when the singleton is first built, and offers lookups and short write
 * transactions over the download records: progress rows, speech albums, column albums, course
 * sections, their file info, items and answers. Lookups return a managed object or null and open
 * no transaction. Write methods begin and end their own transaction on the shared Realm, so
 * callers must not call them inside another transaction on it. removeDownload reads a progress
 * row's size code to pick the parent to look up, deletes the matching item and possibly its parent
 * and file info, then marks the progress row. Static overloads take a Realm argument so callers
 * can query a Realm they opened themselves.
 */
package com.veltadex.fanta.feature.speechdownload.realm;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.feature.speechdownload.realm.module.DownloadProgress;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechAlbum;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechDownloadAlbum;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechFileInfo;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechItem;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechQuestionSet;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechSection;
import com.veltadex.fanta.feature.speechdownload.realm.module.VoiceAnswer;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmError;

import java.util.Date;

/**
 * Description: 常用的 realm 操作 wrapper.
 */

public final class RealmDownloadManager {

    /**
     * The holder class delays building the manager, and so opening its Realm, until getInstance is
     * first called; JVM class initialisation makes that happen once.
     */
    private static final class InstanceHolder {
        private static final RealmDownloadManager instance
                = new RealmDownloadManager();
    }

    public static RealmDownloadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Realm instances are tied to the thread that opened them, so every instance method must run
     * on the thread that first called getInstance; null when openRealm took its recovery path.
     */
    private final Realm realm;

    private RealmDownloadManager() {
        realm = openRealm();
    }

    /**
     * Returns the default Realm; if opening it throws RealmError on API 19 or newer, it clears all
     * of the app's user data and returns null, while older versions rethrow because
     * clearApplicationUserData only exists from API 19.
     */
    public static Realm openRealm() {
        try {
            return Realm.getDefaultInstance();
        } catch (RealmError e) {
            if (Build.VERSION_CODES.KITKAT > Build.VERSION.SDK_INT) {
                throw e;
            }
            ActivityManager manager
                    = (ActivityManager) GlobalState.appContext.getSystemService(Context.ACTIVITY_SERVICE);
            manager.clearApplicationUserData();
            return null;
        }
    }

    /**
     * Deletes the records behind one progress uuid in a single transaction, then sets that
     * progress row's status to 9999 instead of deleting it. The parent is looked up by the
     * progress row's path; an unknown size code or a missing parent deletes nothing but still
     * updates the status.
     */
    @SuppressWarnings("ConstantConditions")
    public void removeDownload(final String uuid) {
        final DownloadProgress downloadProgress = findDownloadItem(uuid);
        if (downloadProgress == null) {
            return;
        }
        realm.beginTransaction();
        // File info chosen by the branch below for deletion at the end; stays null when no branch
        // picks one.
        SpeechFileInfo unit = null;
        // 1000: speech, 1001 / 1003: column, 1002: coursera
        if (1000 == downloadProgress.getSize()) {
            final SpeechAlbum speech
                    = findSpeech(downloadProgress.getPath());
            if (speech != null) {
                // Read before the album is deleted, since a deleted managed object can no longer
                // be read.
                unit = speech.getFileInfo();
                speech.deleteFromRealm();
            }
        } else if (1001 == downloadProgress.getSize()
                || 1003 == downloadProgress.getSize()) {
            final SpeechDownloadAlbum column
                    = findColumnByVoice(downloadProgress.getPath());
            if (column != null) {
                RealmList<SpeechItem> realmRealmList
                        = column.getItems();
                final SpeechItem item = realmRealmList
                        .where().equalTo("realmDownloadItem.uuid", uuid).findFirst();
                if (item != null) {
                    item.deleteFromRealm();
                }
                // Checked after the item is deleted, so removing the only item of a one-item list
                // empties it and the album and its file info go too.
                if (ListUtils.isEmpty(realmRealmList)) {
                    unit = column.getFile();
                    column.deleteFromRealm();
                } else {
                    // Items remain: the album stays, but its file info is still deleted when none
                    // of the remaining items has downloadStatus 9995.
                    if (realmRealmList
                            .where().equalTo("realmDownloadItem.downloadStatus", 9995)
                            .count() == 0) {
                        unit = column.getFile();
                    }
                }
            }
        } else if (1002 == downloadProgress.getSize()) {
            final SpeechSection coursera
                    = findCourseraByVoice(downloadProgress.getPath());
            if (coursera != null) {
                final RealmList<SpeechItem> realmRealmList
                        = coursera.getItems();
                final SpeechItem item = realmRealmList
                        .where().equalTo("realmDownloadItem.uuid", uuid).findFirst();
                if (item != null) {
                    item.deleteFromRealm();
                }
                // Same rule as the column branch: an empty list removes the section and its file
                // info, otherwise the file info goes only when no remaining item is at 9995.
                if (ListUtils.isEmpty(realmRealmList)) {
                    unit = coursera.getFile();
                    coursera.deleteFromRealm();
                } else {
                    if (realmRealmList
                            .where().equalTo("realmDownloadItem.downloadStatus", 9995)
                            .count() == 0) {
                        unit = coursera.getFile();
                    }
                }
            }
        }
        if (unit != null) {
            unit.deleteFromRealm();
        }
        downloadProgress.setStatus(9999);
        realm.commitTransaction();
    }

    /**
     * Opens a transaction only when the status actually changes; a change to 9995 also stamps
     * createdAt with the current time.
     */
    public void updateDownloadStatus(final String uuid, final int status) {
        final DownloadProgress downloadProgress = findDownloadItem(uuid);
        if (downloadProgress == null) {
            return;
        }
        if (downloadProgress.getStatus() == status) {
            return;
        }
        realm.beginTransaction();
        downloadProgress.setStatus(status);
        // 9995: 下载完成
        if (status == 9995) {
            downloadProgress.setCreatedAt(new Date());
        }
        realm.commitTransaction();
    }

    public SpeechAlbum findSpeech(final String uuid) {
        return findSpeech(realm, uuid);
    }

    /**
     * Matches the album's localId field against the given value on the caller's Realm.
     */
    public static SpeechAlbum findSpeech(Realm realm, final String uuid) {
        return realm
                .where(SpeechAlbum.class)
                .equalTo("localId", uuid)
                .findFirst();
    }

    /**
     * 获取 progress，需要通过判空。
     */
    @SuppressWarnings("ConstantConditions")
    public static RealmResults<DownloadProgress> queryCompletedItems(Realm realm, final int accountId) {
        // RealmResults are live, so the list reflects later writes on this Realm and must be read
        // on its thread.
        return realm
                .where(DownloadProgress.class)
                .equalTo("accountID", accountId)
                .equalTo("status", 9995)
                .sort("updatedAt", Sort.DESCENDING)
                .findAll();
    }

    /**
     * 获取 realmDownloadUnit，需要通过判空。
     */
    @SuppressWarnings("ConstantConditions")
    public static RealmResults<SpeechFileInfo> queryRecentUnits(Realm realm, final int accountId) {
        return realm
                .where(SpeechFileInfo.class)
                .equalTo("duration", accountId)
                .sort("updatedAt", Sort.DESCENDING)
                .findAll();
    }

    /**
     * 获取 column，需要通过判空。
     */
    @SuppressWarnings("ConstantConditions")
    public static SpeechDownloadAlbum findColumnByVoice(Realm realm, final String voiceID) {
        // Link query: finds the first album whose realmDownloadVoiceRealmList holds an entry with
        // this uuid.
        return realm
                .where(SpeechDownloadAlbum.class)
                .equalTo("realmDownloadVoiceRealmList.uuid", voiceID)
                .findFirst();
    }

    /**
     * 获取 coursera，需要通过判空。
     */
    @SuppressWarnings("ConstantConditions")
    public static SpeechSection findCourseraByVoice(Realm realm, final String voiceID) {
        return realm
                .where(SpeechSection.class)
                .equalTo("realmDownloadVoiceRealmList.uuid", voiceID)
                .findFirst();
    }

    /**
     * 获取 column，需要通过判空。
     */
    @SuppressWarnings("ConstantConditions")
    public static SpeechDownloadAlbum findColumn(Realm realm, final String uuid) {
        return realm
                .where(SpeechDownloadAlbum.class)
                .equalTo("uuid", uuid)
                .findFirst();
    }

    /**
     * 获取 coursera，需要通过判空。
     */
    @SuppressWarnings("ConstantConditions")
    public static SpeechSection findCoursera(Realm realm, final String uuid) {
        return realm
                .where(SpeechSection.class)
                .equalTo("uuid", uuid)
                .findFirst();
    }

    /**
     * 获取 file，需要通过判空。
     */
    @SuppressWarnings("ConstantConditions")
    public static SpeechFileInfo findUnit(Realm realm, final String voiceID) {
        return realm
                .where(SpeechFileInfo.class)
                .equalTo("path", voiceID)
                .findFirst();
    }

    /**
     * 获取 voice，需要通过判空。
     */
    @SuppressWarnings("ConstantConditions")
    public SpeechItem findVoice(final String uuid) {
        return realm
                .where(SpeechItem.class)
                .equalTo("uuid", uuid)
                .findFirst();
    }

    /**
     * The transaction is opened before the comparison, so an unchanged remoteUrl ends in
     * cancelTransaction and nothing is written.
     */
    @SuppressWarnings("ConstantConditions")
    public void setVoiceTargetUuid(final String uuid,
                                   final String targetUUID) {
        final SpeechItem speechItem = findVoice(uuid);
        if (speechItem == null) {
            return;
        }
        realm.beginTransaction();
        if (!speechItem.getRemoteUrl().equals(targetUUID)) {
            speechItem.setRemoteUrl(targetUUID);
            realm.commitTransaction();
        } else {
            realm.cancelTransaction();
        }
    }

    /**
     * 获取 column，需要通过判空。
     */
    @SuppressWarnings("ConstantConditions")
    public SpeechDownloadAlbum findColumn(final String uuid) {
        return realm
                .where(SpeechDownloadAlbum.class)
                .equalTo("uuid", uuid)
                .findFirst();
    }

    /**
     * 获取 column，需要通过判空。
     */
    @SuppressWarnings("ConstantConditions")
    public SpeechDownloadAlbum findColumnByVoice(final String voiceID) {
        return realm
                .where(SpeechDownloadAlbum.class)
                .equalTo("realmDownloadVoiceRealmList.uuid", voiceID)
                .findFirst();
    }

    /**
     * 获取 coursera，需要通过判空。
     */
    @SuppressWarnings("ConstantConditions")
    public SpeechSection findCourseraByVoice(final String voiceID) {
        return realm
                .where(SpeechSection.class)
                .equalTo("realmDownloadVoiceRealmList.uuid", voiceID)
                .findFirst();
    }

    /**
     * 获取 coursera，需要通过判空。
     */
    @SuppressWarnings("ConstantConditions")
    public SpeechSection findCoursera(final String uuid) {
        return realm
                .where(SpeechSection.class)
                .equalTo("uuid", uuid)
                .findFirst();
    }

    /**
     * 获取 file，需要通过判空。
     */
    @SuppressWarnings("ConstantConditions")
    public SpeechFileInfo findUnit(final String voiceID) {
        return realm
                .where(SpeechFileInfo.class)
                .equalTo("path", voiceID)
                .findFirst();
    }

    /**
     * The object must be managed by this Realm for the new timestamp to be stored; setting it on
     * an unmanaged copy changes only the Java object.
     */
    public void markUnitUpdated(final SpeechFileInfo unit) {
        realm.beginTransaction();
        unit.setUpdatedAt(new Date());
        realm.commitTransaction();
    }

    /**
     * do refresh unit itself main logic.
     *
     * @param unit current unit object.
     */
    public SpeechFileInfo refreshUnit(final SpeechFileInfo unit) {
        // Inserts or overwrites the file info by primary key, then attaches the managed copy to
        // its parent, chosen by size code and found by fileName, all in one commit. The managed
        // copy is returned, not the argument; a size code outside 1000 to 1003 stores the file
        // info without linking it.
        realm.beginTransaction();
        final SpeechFileInfo managedUnit
                = realm.copyToRealmOrUpdate(unit);
        final int targetType = managedUnit.getSize();
        final String uuid = managedUnit.getFileName();
        switch (targetType) {
            case 1000:
                findSpeech(uuid)
                        .setFileInfo(managedUnit);
                break;
            case 1002:
                findCoursera(uuid)
                        .setFile(managedUnit);
                break;
            case 1001:
            case 1003:
                findColumn(uuid)
                        .setFile(managedUnit);
                break;
        }
        realm.commitTransaction();
        return managedUnit;
    }

    /**
     * 获取 progress，需要通过判空。
     */
    @SuppressWarnings("ConstantConditions")
    public DownloadProgress findDownloadItem(final String uuid) {
        // The progress row's name field is matched against the uuid; removeDownload and
        // updateDownloadStatus rely on this lookup.
        return realm
                .where(DownloadProgress.class)
                .equalTo("name", uuid)
                .findFirst();
    }

    /**
     * Stores the int argument in the answer's downloadState; the transaction is cancelled instead
     * of committed when the value is already there.
     */
    @SuppressWarnings("ConstantConditions")
    public void setAccountId(final String pk, final int nickname) {
        realm.beginTransaction();
        final VoiceAnswer realmAccount = realm
                .where(VoiceAnswer.class)
                .equalTo("id", pk)
                .findFirst();
        if (realmAccount.getDownloadState() == nickname) {
            realm.cancelTransaction();
        } else {
            realmAccount.setDownloadState(nickname);
            realm.commitTransaction();
        }
    }

    @SuppressWarnings("ConstantConditions")
    public VoiceAnswer findAccount(final String pk) {
        return realm
                .where(VoiceAnswer.class)
                .equalTo("id", pk)
                .findFirst();
    }

    @SuppressWarnings("ConstantConditions")
    public void setAccountToken(final String pk, final String token) {
        realm.beginTransaction();
        final VoiceAnswer realmAccount = realm
                .where(VoiceAnswer.class)
                .equalTo("id", pk)
                .findFirst();
        if (TextUtils.equals(realmAccount.getVoiceUrl(), token)) {
            realm.cancelTransaction();
        } else {
            realmAccount.setVoiceUrl(token);
            realmAccount.setDownloadState(9990);
            realm.commitTransaction();
        }
    }

    /**
     * The transaction is committed whether or not an album with this localId exists; with none,
     * nothing changes.
     */
    public void updateSpeech(final String uuid, final String title, final String cover, final String summary) {
        realm.beginTransaction();
        final SpeechAlbum speech = findSpeech(uuid);
        if (speech != null) {
            speech.setTitle(title);
            speech.setIcon(cover);
            speech.setDescription(summary);
        }
        realm.commitTransaction();
    }

    /**
     * Appends to the album's question sets, so entries already there are kept.
     */
    public void setSpeechFoods(final String uuid, final RealmList<SpeechQuestionSet> contentWithFoodList) {
        realm.beginTransaction();
        final SpeechAlbum speech = findSpeech(uuid);
        if (speech != null) {
            speech.getQuestionSets().addAll(contentWithFoodList);
        }
        realm.commitTransaction();
    }

}
