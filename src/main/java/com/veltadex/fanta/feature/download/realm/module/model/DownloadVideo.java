/*
 * Holds one downloaded video as a Realm object: id, index, a DownloadFeedEpisode, a FileInfo, an
 * ordered RealmList of DownloadClip, and a title. The first five go through realmGet$/realmSet$
 * pairs over private fields, while title is read and written directly. DownloadClip carries a
 * RealmResults<DownloadVideo> member, while this class holds its clips in a list that can be
 * replaced only through realmSet$clips.
 */
package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.DownloadVideoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeedEpisode;

public class DownloadVideo extends RealmObject
        implements DownloadVideoRealmProxyInterface {

    private String id;
    private int index;
    private DownloadFeedEpisode feedEpisode;
    private FileInfo info;
    private RealmList<DownloadClip> clips;

    /**
     * On a plain new instance the proxy test fails, so clips stays null and getClips returns null
     * until realmSet$clips is called.
     */
    public DownloadVideo() {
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

    public DownloadFeedEpisode getFeedEpisode() {
        return realmGet$feedEpisode();
    }

    public void setFeedEpisode(DownloadFeedEpisode feedEpisode) {
        realmSet$feedEpisode(feedEpisode);
    }

    public FileInfo getInfo() {
        return realmGet$info();
    }

    public void setInfo(FileInfo info) {
        realmSet$info(info);
    }

    public RealmList<DownloadClip> getClips() {
        // realmGet$clips() returns a raw RealmList. The conversion to RealmList<DownloadClip> is
        // unchecked, so element types are not verified here.
        return realmGet$clips();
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
    public DownloadFeedEpisode realmGet$feedEpisode() {
        return feedEpisode;
    }

    @Override
    public void realmSet$feedEpisode(DownloadFeedEpisode feedEpisode) {
        this.feedEpisode = feedEpisode;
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
    public RealmList realmGet$clips() {
        return clips;
    }

    /**
     * Stores the list reference without copying, so on a plain instance the caller's list and
     * getClips share contents; the raw type admits any element type.
     */
    @Override
    public void realmSet$clips(RealmList clips) {
        this.clips = clips;
    }

    /**
     * Sits outside the realmGet$/realmSet$ pattern, so an override of those accessors never sees
     * title.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
