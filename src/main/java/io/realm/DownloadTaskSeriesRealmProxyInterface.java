// Stands in for the interface that Realm's annotation processor generates for DownloadTaskSeries
// (its accessors, under the names the model class implements).
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadTask;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadInfo;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;

public interface DownloadTaskSeriesRealmProxyInterface {

    String g();

    void a(String id);

    int h();

    void b(int index);

    DownloadTask i();

    void b(DownloadTask task);

    boolean j();

    void b(boolean downloaded);

    DownloadInfo k();

    void b(DownloadInfo downloadInfo);

    FileInfo l();

    void b(FileInfo fileInfo);

    RealmList m();

    void a(RealmList seasons);
}
