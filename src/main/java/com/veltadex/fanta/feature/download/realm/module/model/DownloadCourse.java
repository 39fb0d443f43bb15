package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.DownloadCourseRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadUnitFeed;

/**
 * A course entry: id, index, unit feed, file info and an ordered list of lessons. Getters go
 * through the accessors so a managed proxy can supply the stored values instead of the fields.
 */
public class DownloadCourse extends RealmObject
        implements DownloadCourseRealmProxyInterface {

    private String id;
    private int index;
    private DownloadUnitFeed unitFeed;
    private FileInfo info;
    private RealmList<DownloadLesson> lessons;

    public DownloadCourse() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setId(String id) {
        b(id);
    }

    public String getId() {
        return f();
    }

    public int getIndex() {
        return g();
    }

    public void setIndex(int index) {
        b(index);
    }

    public DownloadUnitFeed getUnitFeed() {
        return h();
    }

    public void setUnitFeed(DownloadUnitFeed unitFeed) {
        b(unitFeed);
    }

    public FileInfo getInfo() {
        return i();
    }

    public void setInfo(FileInfo info) {
        b(info);
    }

    public RealmList<DownloadLesson> getLessons() {
        // j() returns a raw RealmList. The conversion to RealmList<DownloadLesson> is unchecked,
        // so element types are not verified here.
        return j();
    }

    @Override
    public String f() {
        return id;
    }

    @Override
    public void b(String id) {
        this.id = id;
    }

    @Override
    public int g() {
        return index;
    }

    @Override
    public void b(int index) {
        this.index = index;
    }

    @Override
    public DownloadUnitFeed h() {
        return unitFeed;
    }

    @Override
    public void b(DownloadUnitFeed unitFeed) {
        this.unitFeed = unitFeed;
    }

    @Override
    public FileInfo i() {
        return info;
    }

    @Override
    public void b(FileInfo info) {
        this.info = info;
    }

    @Override
    public RealmList j() {
        return lessons;
    }

    @Override
    public void a(RealmList lessons) {
        this.lessons = lessons;
    }
}
