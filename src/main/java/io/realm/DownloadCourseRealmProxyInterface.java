// Stands in for the interface that Realm's annotation processor generates for DownloadCourse
// (its accessors, under the names the model class implements).
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadUnitFeed;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;

public interface DownloadCourseRealmProxyInterface {

    String realmGet$id();

    void realmSet$id(String id);

    int realmGet$index();

    void realmSet$index(int index);

    DownloadUnitFeed realmGet$unitFeed();

    void realmSet$unitFeed(DownloadUnitFeed unitFeed);

    FileInfo realmGet$info();

    void realmSet$info(FileInfo info);

    RealmList realmGet$lessons();

    void realmSet$lessons(RealmList lessons);
}
