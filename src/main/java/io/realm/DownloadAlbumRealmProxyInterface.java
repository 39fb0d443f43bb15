// Stands in for the interface that Realm's annotation processor generates for DownloadAlbum
// (its accessors, under the names the model class implements).
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeed;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;

public interface DownloadAlbumRealmProxyInterface {

    String f();

    void b(String id);

    int g();

    void b(int index);

    DownloadFeed h();

    void b(DownloadFeed feed);

    FileInfo i();

    void b(FileInfo info);

    RealmList j();

    void a(RealmList tracks);
}
