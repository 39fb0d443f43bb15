package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmObject;
import java.util.Date;
import io.realm.RealmResults;
import io.realm.DownloadTrackRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadUnit;

/**
 * One track with its own download state (downloaded flag, progress, status, DownloadInfo) and a
 * RealmResults of albums. Unlike the other fields, albums has no accessor pair and is read and
 * written directly.
 */
public class DownloadTrack extends RealmObject
        implements DownloadTrackRealmProxyInterface {

    private String id;
    private int index;
    private DownloadUnit unit;
    private boolean downloaded;
    private int progress;
    private int status;
    private DownloadInfo info;
    private RealmResults<DownloadAlbum> albums;

    public DownloadTrack() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Runs after context injection; albums starts null until setAlbums stores a result set.
        setAlbums(null);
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
        // b is overloaded for String, DownloadUnit, boolean and DownloadInfo. The typed setters
        // keep the choice explicit, even when null is passed.
        b(downloaded);
    }

    public int getProgress() {
        return l();
    }

    public void setProgress(int progress) {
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

    public DownloadUnit getUnit() {
        return j();
    }

    public void setUnit(DownloadUnit unit) {
        b(unit);
    }

    public RealmResults<DownloadAlbum> getAlbums() {
        // Reads the albums field through getAlbumList rather than an accessor, so it yields null
        // unless setAlbums stored something.
        return getAlbumList();
    }

    public void setAlbums(RealmResults albums) {
        this.albums = albums;
    }

    public RealmResults getAlbumList() {
        return albums;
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
    public DownloadUnit j() {
        return unit;
    }

    @Override
    public void b(DownloadUnit unit) {
        this.unit = unit;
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

    private String title;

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

    public void setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
    }

    private int accountId;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }
}
