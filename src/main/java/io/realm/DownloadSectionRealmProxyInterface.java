// Stands in for the interface that Realm's annotation processor generates for DownloadSection
// (its accessors, under the names the model class implements).
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeriesItem;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadInfo;

public interface DownloadSectionRealmProxyInterface {

    String h();

    void b(String id);

    int i();

    void d(int index);

    boolean j();

    void b(boolean downloaded);

    int k();

    void e(int progress);

    int l();

    void f(int status);

    DownloadInfo m();

    void b(DownloadInfo info);

    DownloadSeriesItem n();

    void b(DownloadSeriesItem seriesItem);
}
