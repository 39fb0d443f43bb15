/*
 * Holds the state of one download as a Realm object: a url, downloaded and total sizes, start and
 * finish times, a status code, plus a type and a userId. url, the sizes, the times and status go
 * through realmGet$/realmSet$ pairs over private fields, while type and userId are read and
 * written as plain fields. totalSize, startTime and finishTime have setters only and are read back
 * solely through their realmGet$ methods.
 */
package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmObject;
import io.realm.DownloadInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class DownloadInfo extends RealmObject
        implements DownloadInfoRealmProxyInterface {

    private String url;
    /**
     * Both sizes are int, so each holds at most 2,147,483,647; no setter here checks that
     * downloadedSize stays at or below totalSize.
     */
    private int downloadedSize;
    private int totalSize;
    /**
     * Dates are kept by reference: realmSet$startTime stores the caller's Date, so on a plain
     * instance later changes to that object show through realmGet$startTime, and the same holds
     * for finishTime.
     */
    private Date startTime;
    /**
     * status is a bare int with no range check; its codes are not defined in this class.
     */
    private int status;
    private Date finishTime;

    public DownloadInfo() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public int getDownloadedSize() {
        return realmGet$downloadedSize();
    }

    public void setDownloadedSize(int downloadedSize) {
        realmSet$downloadedSize(downloadedSize);
    }

    public void setTotalSize(int totalSize) {
        realmSet$totalSize(totalSize);
    }

    public void setStartTime(Date startTime) {
        realmSet$startTime(startTime);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public void setFinishTime(Date finishTime) {
        realmSet$finishTime(finishTime);
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public int realmGet$downloadedSize() {
        return downloadedSize;
    }

    @Override
    public void realmSet$downloadedSize(int downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    @Override
    public int realmGet$totalSize() {
        return totalSize;
    }

    @Override
    public void realmSet$totalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public Date realmGet$startTime() {
        return startTime;
    }

    @Override
    public void realmSet$startTime(Date startTime) {
        this.startTime = startTime;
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
    public Date realmGet$finishTime() {
        return finishTime;
    }

    @Override
    public void realmSet$finishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * type and userId use their fields directly, outside the realmGet$/realmSet$ pattern, so an
     * override of those accessors never sees them; both default to 0.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
