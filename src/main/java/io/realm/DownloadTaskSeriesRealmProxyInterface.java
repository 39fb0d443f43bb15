// Stands in for the interface that Realm's annotation processor generates for DownloadTaskSeries
// (its accessors, under the names the model class implements).
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadTask;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadInfo;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;

public interface DownloadTaskSeriesRealmProxyInterface {

    String realmGet$id();

    void realmSet$id(String id);

    int realmGet$index();

    void realmSet$index(int index);

    DownloadTask realmGet$task();

    void realmSet$task(DownloadTask task);

    boolean realmGet$downloaded();

    void realmSet$downloaded(boolean downloaded);

    DownloadInfo realmGet$downloadInfo();

    void realmSet$downloadInfo(DownloadInfo downloadInfo);

    FileInfo realmGet$fileInfo();

    void realmSet$fileInfo(FileInfo fileInfo);

    RealmList realmGet$seasons();

    void realmSet$seasons(RealmList seasons);
}
