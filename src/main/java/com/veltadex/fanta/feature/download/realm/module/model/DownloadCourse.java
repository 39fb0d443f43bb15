/*
 * Holds one downloaded course as a Realm object: id, index, a DownloadUnitFeed, a FileInfo and an
 * ordered RealmList of DownloadLesson. Each getX/setX delegates to a realmGet$ or realmSet$ method
 * over a private field, so those pairs are the one place where reads and writes of these members
 * pass. DownloadLesson in turn has a RealmResults<DownloadCourse> member.
 */
package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.DownloadCourseRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadUnitFeed;

public class DownloadCourse extends RealmObject
        implements DownloadCourseRealmProxyInterface {

    private String id;
    private int index;
    private DownloadUnitFeed unitFeed;
    private FileInfo info;
    private RealmList<DownloadLesson> lessons;

    /**
     * On a plain new instance the proxy test fails, leaving lessons null until realmSet$lessons
     * supplies a list.
     */
    public DownloadCourse() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getId() {
        return realmGet$id();
    }

    /**
     * index defaults to 0 and neither this getter nor realmSet$index applies a range check.
     */
    public int getIndex() {
        return realmGet$index();
    }

    public void setIndex(int index) {
        realmSet$index(index);
    }

    public DownloadUnitFeed getUnitFeed() {
        return realmGet$unitFeed();
    }

    public void setUnitFeed(DownloadUnitFeed unitFeed) {
        realmSet$unitFeed(unitFeed);
    }

    public FileInfo getInfo() {
        return realmGet$info();
    }

    public void setInfo(FileInfo info) {
        realmSet$info(info);
    }

    public RealmList<DownloadLesson> getLessons() {
        // realmGet$lessons() returns a raw RealmList. The conversion to RealmList<DownloadLesson> is
        // unchecked, so element types are not verified here.
        return realmGet$lessons();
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
    public DownloadUnitFeed realmGet$unitFeed() {
        return unitFeed;
    }

    @Override
    public void realmSet$unitFeed(DownloadUnitFeed unitFeed) {
        this.unitFeed = unitFeed;
    }

    @Override
    public FileInfo realmGet$info() {
        return info;
    }

    @Override
    public void realmSet$info(FileInfo info) {
        this.info = info;
    }

    @Override
    public RealmList realmGet$lessons() {
        return lessons;
    }

    /**
     * The only writer of lessons, as there is no setLessons; it keeps the passed reference without
     * copying, and the raw parameter accepts a list of any element type.
     */
    @Override
    public void realmSet$lessons(RealmList lessons) {
        this.lessons = lessons;
    }
}
