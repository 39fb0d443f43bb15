/*
 * Holds one downloaded clip as a Realm object: id, index, DownloadEpisode, a downloaded flag,
 * progress, status, a DownloadInfo, and a RealmResults of DownloadVideo. Accessors for the first
 * seven delegate to realmGet$/realmSet$ methods over private fields, while videos, title, total
 * and autoStart are read and written directly with no realmGet$ pair. The videos member is a
 * result-set type that only setVideos fills, unlike the clips RealmList that DownloadVideo holds.
 */
package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.DownloadClipRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadEpisode;

public class DownloadClip extends RealmObject
        implements DownloadClipRealmProxyInterface {

    private String id;
    private int index;
    private DownloadEpisode episode;
    private boolean downloaded;
    private int progress;
    private int status;
    private DownloadInfo info;
    /**
     * Only setVideos writes this field; there is no realmSet$ accessor for it.
     */
    private RealmResults<DownloadVideo> videos;

    public DownloadClip() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Runs after the proxy context step and assigns null, which the field already holds;
        // setVideos is public and non-final, so in a subclass its override runs here, before that
        // subclass's own field initialisers.
        setVideos(null);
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
     * downloaded has no public getter; realmGet$downloaded is its only reader.
     */
    public void setDownloaded(boolean downloaded) {
        realmSet$downloaded(downloaded);
    }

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

    /**
     * Returns whatever setVideos last stored, so null after construction; the raw RealmResults
     * from getVideosList is converted unchecked to RealmResults<DownloadVideo>.
     */
    public RealmResults<DownloadVideo> getVideos() {
        return getVideosList();
    }

    /**
     * The raw parameter type means any RealmResults is accepted without checking its element type.
     */
    public void setVideos(RealmResults videos) {
        this.videos = videos;
    }

    public RealmResults getVideosList() {
        return videos;
    }

    public DownloadEpisode getEpisode() {
        return realmGet$episode();
    }

    public void setEpisode(DownloadEpisode episode) {
        realmSet$episode(episode);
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
    public DownloadEpisode realmGet$episode() {
        return episode;
    }

    @Override
    public void realmSet$episode(DownloadEpisode episode) {
        this.episode = episode;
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
     * title, total and autoStart sit outside the realmGet$/realmSet$ pattern: their accessors use
     * the fields directly, so an override of those accessors never sees them.
     */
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

    /**
     * No method in this class reads autoStart back.
     */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
