// Stands in for the interface that Realm's annotation processor generates for DownloadVideo
// (its accessors, under the names the model class implements).
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeedEpisode;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;

public interface DownloadVideoRealmProxyInterface {

    String realmGet$id();

    void realmSet$id(String id);

    int realmGet$index();

    void realmSet$index(int index);

    DownloadFeedEpisode realmGet$feedEpisode();

    void realmSet$feedEpisode(DownloadFeedEpisode feedEpisode);

    FileInfo realmGet$info();

    void realmSet$info(FileInfo info);

    RealmList realmGet$clips();

    void realmSet$clips(RealmList clips);
}
