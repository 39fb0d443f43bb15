// Stands in for the interface that Realm's annotation processor generates for DownloadVideo
// (its accessors, under the names the model class implements).
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeedEpisode;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;

public interface DownloadVideoRealmProxyInterface {

    String f();

    void b(String id);

    int g();

    void b(int index);

    DownloadFeedEpisode h();

    void b(DownloadFeedEpisode feedEpisode);

    FileInfo i();

    void b(FileInfo info);

    RealmList j();

    void a(RealmList clips);
}
