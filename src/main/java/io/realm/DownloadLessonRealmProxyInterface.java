// Stands in for the interface that Realm's annotation processor generates for DownloadLesson
// (its accessors, under the names the model class implements).
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeedItem;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadInfo;

public interface DownloadLessonRealmProxyInterface {

    String h();

    void b(String id);

    int i();

    void d(int index);

    DownloadFeedItem j();

    void b(DownloadFeedItem feedItem);

    boolean k();

    void b(boolean downloaded);

    int l();

    void e(int progress);

    int m();

    void f(int status);

    DownloadInfo n();

    void b(DownloadInfo info);
}
