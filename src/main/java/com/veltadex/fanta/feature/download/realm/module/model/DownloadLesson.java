package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.DownloadLessonRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeedItem;

/**
 * One lesson with its download state (downloaded flag, progress, status, DownloadInfo) and a
 * RealmResults of courses. courses has no accessor pair; it is a plain field that is set and read
 * directly.
 */
public class DownloadLesson extends RealmObject
        implements DownloadLessonRealmProxyInterface {

    private String id;
    private int index;
    private DownloadFeedItem feedItem;
    private boolean downloaded;
    private int progress;
    private int status;
    private DownloadInfo info;
    private RealmResults<DownloadCourse> courses;

    public DownloadLesson() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // After context injection, courses is cleared to null and stays null until setCourses
        // stores a result set.
        setCourses(null);
    }

    public void setId(String id) {
        b(id);
    }

    public String getId() {
        return h();
    }

    public int getIndex() {
        return i();
    }

    public void setIndex(int index) {
        d(index);
    }

    public void setDownloaded(boolean downloaded) {
        b(downloaded);
    }

    public int getProgress() {
        return l();
    }

    public void setProgress(int progress) {
        // e(int) writes progress, f(int) writes status and d(int) writes index, the same pattern
        // as in DownloadTrack and DownloadClip.
        e(progress);
    }

    public int getStatus() {
        return m();
    }

    public void setStatus(int status) {
        f(status);
    }

    public DownloadInfo getInfo() {
        return n();
    }

    public void setInfo(DownloadInfo info) {
        b(info);
    }

    public DownloadFeedItem getFeedItem() {
        return j();
    }

    public void setFeedItem(DownloadFeedItem feedItem) {
        b(feedItem);
    }

    public RealmResults<DownloadCourse> getCourses() {
        // Returns the courses field through getCoursesList rather than an accessor, so a caller
        // must handle null.
        return getCoursesList();
    }

    public void setCourses(RealmResults courses) {
        this.courses = courses;
    }

    public RealmResults getCoursesList() {
        return courses;
    }

    @Override
    public String h() {
        return id;
    }

    @Override
    public void b(String id) {
        this.id = id;
    }

    @Override
    public int i() {
        return index;
    }

    @Override
    public void d(int index) {
        this.index = index;
    }

    @Override
    public DownloadFeedItem j() {
        return feedItem;
    }

    @Override
    public void b(DownloadFeedItem feedItem) {
        this.feedItem = feedItem;
    }

    @Override
    public boolean k() {
        return downloaded;
    }

    @Override
    public void b(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public int l() {
        return progress;
    }

    @Override
    public void e(int progress) {
        this.progress = progress;
    }

    @Override
    public int m() {
        return status;
    }

    @Override
    public void f(int status) {
        this.status = status;
    }

    @Override
    public DownloadInfo n() {
        return info;
    }

    @Override
    public void b(DownloadInfo info) {
        this.info = info;
    }
}
