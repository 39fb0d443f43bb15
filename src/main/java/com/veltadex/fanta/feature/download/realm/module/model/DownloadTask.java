/*
 * Realm record of one download task: a key, the owning account number, an int status code, and
 * creation and completion dates.
 */
package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A download task of the current account, with its status and dates.
 */
public class DownloadTask extends RealmObject {

    @PrimaryKey
    private String id;
    private int accountId;
    /**
     * Raw int code that the DownloadStatus helpers such as isFinished and isRestartable interpret.
     * It reads as 0 until set.
     */
    private int downloadStatus;
    private Date createDate;
    /**
     * Nullable Date that stays null until a completion time is stored.
     */
    private Date completeDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(Date completeDate) {
        this.completeDate = completeDate;
    }
}
