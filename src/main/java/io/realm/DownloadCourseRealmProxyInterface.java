// Stands in for the interface that Realm's annotation processor generates for DownloadCourse
// (its accessors, under the names the model class implements).
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadUnitFeed;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;

public interface DownloadCourseRealmProxyInterface {

    String f();

    void b(String id);

    int g();

    void b(int index);

    DownloadUnitFeed h();

    void b(DownloadUnitFeed unitFeed);

    FileInfo i();

    void b(FileInfo info);

    RealmList j();

    void a(RealmList lessons);
}
