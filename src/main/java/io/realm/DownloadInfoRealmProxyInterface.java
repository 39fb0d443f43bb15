// Stands in for the interface that Realm's annotation processor generates for DownloadInfo
// (its accessors, under the names the model class implements).
package io.realm;

import java.util.Date;

public interface DownloadInfoRealmProxyInterface {

    String realmGet$url();

    void realmSet$url(String url);

    int realmGet$downloadedSize();

    void realmSet$downloadedSize(int downloadedSize);

    int realmGet$totalSize();

    void realmSet$totalSize(int totalSize);

    Date realmGet$startTime();

    void realmSet$startTime(Date startTime);

    int realmGet$status();

    void realmSet$status(int status);

    Date realmGet$finishTime();

    void realmSet$finishTime(Date finishTime);
}
