// Stands in for the interface that Realm's annotation processor generates for DownloadAlbum
// (its accessors, under the names the model class implements).
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeed;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;

public interface DownloadAlbumRealmProxyInterface {

    String realmGet$id();

    void realmSet$id(String id);

    int realmGet$index();

    void realmSet$index(int index);

    DownloadFeed realmGet$feed();

    void realmSet$feed(DownloadFeed feed);

    FileInfo realmGet$info();

    void realmSet$info(FileInfo info);

    RealmList realmGet$tracks();

    void realmSet$tracks(RealmList tracks);
}
