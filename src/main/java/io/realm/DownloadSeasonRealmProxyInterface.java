// Stands in for the interface that Realm's annotation processor generates for DownloadSeason
// (its accessors, under the names the model class implements).
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadRecord;

public interface DownloadSeasonRealmProxyInterface {

    String f();

    void a(String id);

    int g();

    void d(int index);

    DownloadRecord h();

    void b(DownloadRecord record);

    int i();

    void e(int progress);

    int j();

    void f(int status);
}
