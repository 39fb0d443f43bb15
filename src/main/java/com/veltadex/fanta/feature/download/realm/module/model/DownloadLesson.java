/*
 * Holds one downloaded lesson as a Realm object: id, index, a DownloadFeedItem, a downloaded flag,
 * progress, status, a DownloadInfo, and a RealmResults of DownloadCourse. Accessors for the first
 * seven delegate to realmGet$/realmSet$ methods over private fields; courses has no such pair and
 * is set and read only through setCourses and getCoursesList. DownloadCourse holds lessons in an
 * ordered RealmList, while this side keeps a result-set type.
 */
package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.DownloadLessonRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeedItem;

public class DownloadLesson extends RealmObject
        implements DownloadLessonRealmProxyInterface {

    private String id;
    private int index;
    private DownloadFeedItem feedItem;
    private boolean downloaded;
    private int progress;
    private int status;
    private DownloadInfo info;
    /**
     * Written only by setCourses, so it is null from construction until a caller supplies a result
     * set.
     */
    private RealmResults<DownloadCourse> courses;

    public DownloadLesson() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Assigns null, matching the default; because setCourses is public and non-final, a
        // subclass override runs at this point, before the subclass's own field initialisers.
        setCourses(null);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getId() {
        return realmGet$id();
    }

    public int getIndex() {
        return realmGet$index();
    }

    public void setIndex(int index) {
        realmSet$index(index);
    }

    /**
     * There is no getter for downloaded; realmGet$downloaded is its only reader.
     */
    public void setDownloaded(boolean downloaded) {
        realmSet$downloaded(downloaded);
    }

    /**
     * progress is stored as given with no clamp, so a negative value or one above 100 reads back
     * unchanged.
     */
    public int getProgress() {
        return realmGet$progress();
    }

    public void setProgress(int progress) {
        realmSet$progress(progress);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public DownloadInfo getInfo() {
        return realmGet$info();
    }

    public void setInfo(DownloadInfo info) {
        realmSet$info(info);
    }

    public DownloadFeedItem getFeedItem() {
        return realmGet$feedItem();
    }

    public void setFeedItem(DownloadFeedItem feedItem) {
        realmSet$feedItem(feedItem);
    }

    /**
     * Returns what setCourses last stored via getCoursesList, converting the raw RealmResults
     * unchecked to RealmResults<DownloadCourse>.
     */
    public RealmResults<DownloadCourse> getCourses() {
        return getCoursesList();
    }

    /**
     * The raw parameter type lets any RealmResults in without checking its element type.
     */
    public void setCourses(RealmResults courses) {
        this.courses = courses;
    }

    public RealmResults getCoursesList() {
        return courses;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public int realmGet$index() {
        return index;
    }

    @Override
    public void realmSet$index(int index) {
        this.index = index;
    }

    @Override
    public DownloadFeedItem realmGet$feedItem() {
        return feedItem;
    }

    @Override
    public void realmSet$feedItem(DownloadFeedItem feedItem) {
        this.feedItem = feedItem;
    }

    @Override
    public boolean realmGet$downloaded() {
        return downloaded;
    }

    @Override
    public void realmSet$downloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public int realmGet$progress() {
        return progress;
    }

    @Override
    public void realmSet$progress(int progress) {
        this.progress = progress;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public DownloadInfo realmGet$info() {
        return info;
    }

    @Override
    public void realmSet$info(DownloadInfo info) {
        this.info = info;
    }
}
