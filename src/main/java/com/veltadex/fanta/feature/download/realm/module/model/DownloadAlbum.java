/*
 * Holds one downloaded album as a Realm object: an id, an index, a DownloadFeed, a FileInfo and an
 * ordered RealmList of DownloadTrack. Each getX/setX for those five fields delegates to the
 * matching realmGet$ or realmSet$ method, which reads or writes the private field, so overriding a
 * realmGet$/realmSet$ pair changes what its getter and setter see. accountId is the exception,
 * since its accessors use the field directly.
 */
package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.DownloadAlbumRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeed;

public class DownloadAlbum extends RealmObject
        implements DownloadAlbumRealmProxyInterface {

    private String id;
    private int index;
    private DownloadFeed feed;
    private FileInfo info;
    private RealmList<DownloadTrack> tracks;

    /**
     * For an instance made with new DownloadAlbum() the instanceof test is false, so fields keep
     * their defaults: null references and 0 for index.
     */
    public DownloadAlbum() {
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

    public int getIndex() {
        return realmGet$index();
    }

    public void setIndex(int index) {
        realmSet$index(index);
    }

    public DownloadFeed getFeed() {
        return realmGet$feed();
    }

    public void setFeed(DownloadFeed feed) {
        realmSet$feed(feed);
    }

    public FileInfo getInfo() {
        return realmGet$info();
    }

    public void setInfo(FileInfo info) {
        realmSet$info(info);
    }

    /**
     * There is no setTracks, so on a plain instance this returns null until realmSet$tracks is
     * called; the raw RealmList from realmGet$tracks is converted unchecked to
     * RealmList<DownloadTrack>.
     */
    public RealmList<DownloadTrack> getTracks() {
        return realmGet$tracks();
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
    public DownloadFeed realmGet$feed() {
        return feed;
    }

    @Override
    public void realmSet$feed(DownloadFeed feed) {
        this.feed = feed;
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
    public RealmList realmGet$tracks() {
        return tracks;
    }

    @Override
    public void realmSet$tracks(RealmList tracks) {
        this.tracks = tracks;
    }

    /**
     * getAccountId and setAccountId use this field directly rather than through
     * realmGet$/realmSet$, so an override of those accessors never sees it; it defaults to 0.
     */
    private int accountId;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }
}
