// Stands in for the interface that Realm's annotation processor generates for DownloadSeriesUnit
// (its accessors, under the names the model class implements).
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeries;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;

public interface DownloadSeriesUnitRealmProxyInterface {

    String f();

    void b(String id);

    int g();

    void b(int index);

    DownloadSeries h();

    void b(DownloadSeries series);

    FileInfo i();

    void b(FileInfo info);

    RealmList j();

    void a(RealmList sections);
}
