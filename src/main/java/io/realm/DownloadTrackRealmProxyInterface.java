// Stands in for the interface that Realm's annotation processor generates for DownloadTrack
// (its accessors, under the names the model class implements).
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadUnit;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadInfo;

public interface DownloadTrackRealmProxyInterface {

    String h();

    void b(String id);

    int i();

    void d(int index);

    DownloadUnit j();

    void b(DownloadUnit unit);

    boolean k();

    void b(boolean downloaded);

    int l();

    void e(int progress);

    int m();

    void f(int status);

    DownloadInfo n();

    void b(DownloadInfo info);
}
