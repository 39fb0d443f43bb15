package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.DownloadAlbumRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeed;

/**
 * An album entry: id, index, feed, file info and an ordered list of tracks. Getters call the
 * accessors rather than reading fields, so a managed proxy supplies the stored values.
 */
public class DownloadAlbum extends RealmObject
        implements DownloadAlbumRealmProxyInterface {

    private String id;
    private int index;
    private DownloadFeed feed;
    private FileInfo info;
    private RealmList<DownloadTrack> tracks;

    public DownloadAlbum() {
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

    public DownloadFeed getFeed() {
        return h();
    }

    public void setFeed(DownloadFeed feed) {
        // b is overloaded for String, int, DownloadFeed and FileInfo. Each typed setter picks one,
        // while a bare b(null) would not compile because it is ambiguous.
        b(feed);
    }

    public FileInfo getInfo() {
        return i();
    }

    public void setInfo(FileInfo info) {
        b(info);
    }

    public RealmList<DownloadTrack> getTracks() {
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
    public DownloadFeed h() {
        return feed;
    }

    @Override
    public void b(DownloadFeed feed) {
        this.feed = feed;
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
        return tracks;
    }

    @Override
    public void a(RealmList tracks) {
        this.tracks = tracks;
    }

    private int accountId;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }
}
