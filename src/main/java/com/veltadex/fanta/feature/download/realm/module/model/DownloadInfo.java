package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmObject;
import io.realm.DownloadInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Download state for one url: size counters, start and finish times and a status code. Public
 * getters and setters call the accessor methods below, which a managed proxy subclass overrides to
 * reach the stored row.
 */
public class DownloadInfo extends RealmObject
        implements DownloadInfoRealmProxyInterface {

    private String url;
    /**
     * Both counters are int, so no value above 2147483647 fits.
     */
    private int downloadedSize;
    private int totalSize;
    private Date startTime;
    private int status;
    private Date finishTime;

    public DownloadInfo() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setUrl(String url) {
        a(url);
    }

    public String getUrl() {
        return d();
    }

    public int getDownloadedSize() {
        return e();
    }

    public void setDownloadedSize(int downloadedSize) {
        d(downloadedSize);
    }

    public void setTotalSize(int totalSize) {
        e(totalSize);
    }

    public void setStartTime(Date startTime) {
        c(startTime);
    }

    public int getStatus() {
        return h();
    }

    public void setStatus(int status) {
        f(status);
    }

    public void setFinishTime(Date finishTime) {
        // d(Date) and d(int) are overloads; the argument type alone decides whether finishTime or
        // downloadedSize is written.
        d(finishTime);
    }

    @Override
    public String d() {
        return url;
    }

    @Override
    public void a(String url) {
        this.url = url;
    }

    @Override
    public int e() {
        return downloadedSize;
    }

    @Override
    public void d(int downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    @Override
    public int f() {
        return totalSize;
    }

    @Override
    public void e(int totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public Date g() {
        return startTime;
    }

    @Override
    public void c(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public int h() {
        return status;
    }

    @Override
    public void f(int status) {
        this.status = status;
    }

    @Override
    public Date i() {
        return finishTime;
    }

    @Override
    public void d(Date finishTime) {
        this.finishTime = finishTime;
    }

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
