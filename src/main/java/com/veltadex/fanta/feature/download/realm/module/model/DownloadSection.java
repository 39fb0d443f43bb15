/*
 * Holds one downloaded section as a Realm object: id, index, a downloaded flag, progress, status,
 * a DownloadInfo, a DownloadSeriesItem, and a RealmResults of DownloadUnit. The first seven go
 * through realmGet$/realmSet$ pairs over private fields, while units, userId and autoDownload are
 * read and written directly. DownloadSeriesUnit lists sections in an ordered RealmList, and each
 * section carries the units result set, which only setUnits fills.
 */
package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.DownloadSectionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeriesItem;

public class DownloadSection extends RealmObject
        implements DownloadSectionRealmProxyInterface {

    private String id;
    private int index;
    private boolean downloaded;
    private int progress;
    private int status;
    private DownloadInfo info;
    private DownloadSeriesItem seriesItem;
    /**
     * Only setUnits writes this, so it stays null after construction until a result set is passed
     * in.
     */
    private RealmResults<DownloadUnit> units;

    public DownloadSection() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Assigns null, which the field already holds; setUnits is public and non-final, so in a
        // subclass its override runs here before the subclass's field initialisers.
        setUnits(null);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public int getIndex() {
        return realmGet$index();
    }

    public void setIndex(int index) {
        realmSet$index(index);
    }

    /**
     * No getter exists for downloaded; realmGet$downloaded is its only reader.
     */
    public void setDownloaded(boolean downloaded) {
        realmSet$downloaded(downloaded);
    }

    /**
     * progress is stored without a clamp, so a value like 120 or -5 reads back unchanged.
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

    public DownloadSeriesItem getSeriesItem() {
        return realmGet$seriesItem();
    }

    public void setSeriesItem(DownloadSeriesItem seriesItem) {
        realmSet$seriesItem(seriesItem);
    }

    /**
     * Reads through getUnitsList and converts the raw RealmResults unchecked to
     * RealmResults<DownloadUnit>.
     */
    public RealmResults<DownloadUnit> getUnits() {
        return getUnitsList();
    }

    /**
     * The raw parameter type lets any RealmResults in without checking element types.
     */
    public void setUnits(RealmResults units) {
        this.units = units;
    }

    public RealmResults getUnitsList() {
        return units;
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

    @Override
    public DownloadSeriesItem realmGet$seriesItem() {
        return seriesItem;
    }

    @Override
    public void realmSet$seriesItem(DownloadSeriesItem seriesItem) {
        this.seriesItem = seriesItem;
    }

    /**
     * userId and autoDownload bypass the realmGet$/realmSet$ pattern: their accessors use the
     * fields directly, so an override of those accessors never sees them; they default to 0 and
     * false.
     */
    private int userId;

    private boolean autoDownload;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }
}
