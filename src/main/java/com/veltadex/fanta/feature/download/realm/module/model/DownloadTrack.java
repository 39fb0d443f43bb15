/*
 * Holds one downloaded track as a Realm object: id, index, a DownloadUnit, a downloaded flag,
 * progress, status, a DownloadInfo, and a RealmResults of DownloadAlbum. The first seven go
 * through realmGet$/realmSet$ pairs over private fields, while albums, title, publishedAt,
 * forceDownload and accountId are read and written directly. DownloadAlbum holds tracks in an
 * ordered RealmList, while this class keeps the albums result set, which only setAlbums fills.
 */
package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmObject;
import java.util.Date;
import io.realm.RealmResults;
import io.realm.DownloadTrackRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadUnit;

public class DownloadTrack extends RealmObject
        implements DownloadTrackRealmProxyInterface {

    private String id;
    private int index;
    private DownloadUnit unit;
    private boolean downloaded;
    private int progress;
    private int status;
    private DownloadInfo info;
    /**
     * Written only by setAlbums, so it is null after construction until a result set is passed in.
     */
    private RealmResults<DownloadAlbum> albums;

    public DownloadTrack() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Assigns null, the field's default; as setAlbums is public and non-final, a subclass
        // override runs here before that subclass's field initialisers.
        setAlbums(null);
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
     * progress is stored with no clamp, so 150 or -1 reads back unchanged.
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

    public DownloadUnit getUnit() {
        return realmGet$unit();
    }

    public void setUnit(DownloadUnit unit) {
        realmSet$unit(unit);
    }

    /**
     * Goes through getAlbumList and converts the raw RealmResults unchecked to
     * RealmResults<DownloadAlbum>.
     */
    public RealmResults<DownloadAlbum> getAlbums() {
        return getAlbumList();
    }

    public void setAlbums(RealmResults albums) {
        this.albums = albums;
    }

    public RealmResults getAlbumList() {
        return albums;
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
    public DownloadUnit realmGet$unit() {
        return unit;
    }

    @Override
    public void realmSet$unit(DownloadUnit unit) {
        this.unit = unit;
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

    /**
     * title, publishedAt and forceDownload use their fields directly, outside the
     * realmGet$/realmSet$ pattern, so an override of those accessors never sees them.
     */
    private String title;

    /**
     * The Date is kept by reference: setPublishedAt stores the caller's object and getPublishedAt
     * returns that same object, so a change made through either shows in both.
     */
    private Date publishedAt;

    private boolean forceDownload;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(Date publishedAt) {
        this.publishedAt = publishedAt;
    }

    /**
     * No method in this class reads forceDownload back.
     */
    public void setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
    }

    /**
     * accountId also bypasses the realmGet$/realmSet$ pattern and defaults to 0.
     */
    private int accountId;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }
}
