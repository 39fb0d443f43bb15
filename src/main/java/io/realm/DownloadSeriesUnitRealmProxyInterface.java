// Stands in for the interface that Realm's annotation processor generates for DownloadSeriesUnit
// (its accessors, under the names the model class implements).
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeries;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;

public interface DownloadSeriesUnitRealmProxyInterface {

    String realmGet$id();

    void realmSet$id(String id);

    int realmGet$index();

    void realmSet$index(int index);

    DownloadSeries realmGet$series();

    void realmSet$series(DownloadSeries series);

    FileInfo realmGet$info();

    void realmSet$info(FileInfo info);

    RealmList realmGet$sections();

    void realmSet$sections(RealmList sections);
}
