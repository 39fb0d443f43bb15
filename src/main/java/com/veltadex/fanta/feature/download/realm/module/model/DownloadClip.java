package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.DownloadClipRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadEpisode;

/**
 * One clip with its download state (downloaded flag, progress, status, DownloadInfo) and a
 * RealmResults of videos. videos has no accessor pair and is stored as a plain field.
 */
public class DownloadClip extends RealmObject
        implements DownloadClipRealmProxyInterface {

    private String id;
    private int index;
    private DownloadEpisode episode;
    private boolean downloaded;
    private int progress;
    private int status;
    private DownloadInfo info;
    private RealmResults<DownloadVideo> videos;

    public DownloadClip() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Clears videos after context injection; it remains null until setVideos is given a result
        // set.
        setVideos(null);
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

    public RealmResults<DownloadVideo> getVideos() {
        // Reads the plain field through getVideosList rather than an accessor, so null must be
        // expected.
        return getVideosList();
    }

    public void setVideos(RealmResults videos) {
        this.videos = videos;
    }

    public RealmResults getVideosList() {
        return videos;
    }

    public DownloadEpisode getEpisode() {
        return j();
    }

    public void setEpisode(DownloadEpisode episode) {
        // b is overloaded for String, boolean, DownloadEpisode and DownloadInfo. A typed parameter
        // keeps the call unambiguous even when null is passed.
        b(episode);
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
    public DownloadEpisode j() {
        return episode;
    }

    @Override
    public void b(DownloadEpisode episode) {
        this.episode = episode;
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

    private int total;

    private boolean autoStart;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
