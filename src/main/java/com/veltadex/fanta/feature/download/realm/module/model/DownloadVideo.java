package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.DownloadVideoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeedEpisode;

/**
 * A video entry: id, index, feed episode, file info and an ordered list of clips. Getters call the
 * accessors rather than the fields, so a managed proxy supplies the stored values.
 */
public class DownloadVideo extends RealmObject
        implements DownloadVideoRealmProxyInterface {

    private String id;
    private int index;
    private DownloadFeedEpisode feedEpisode;
    private FileInfo info;
    private RealmList<DownloadClip> clips;

    public DownloadVideo() {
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

    public DownloadFeedEpisode getFeedEpisode() {
        return h();
    }

    public void setFeedEpisode(DownloadFeedEpisode feedEpisode) {
        // b has one overload per field type; the typed parameter here selects the
        // DownloadFeedEpisode one.
        b(feedEpisode);
    }

    public FileInfo getInfo() {
        return i();
    }

    public void setInfo(FileInfo info) {
        b(info);
    }

    public RealmList<DownloadClip> getClips() {
        // j() returns a raw RealmList. The conversion to RealmList<DownloadClip> is unchecked, so
        // element types are not verified here.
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
    public DownloadFeedEpisode h() {
        return feedEpisode;
    }

    @Override
    public void b(DownloadFeedEpisode feedEpisode) {
        this.feedEpisode = feedEpisode;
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
        return clips;
    }

    @Override
    public void a(RealmList clips) {
        this.clips = clips;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
