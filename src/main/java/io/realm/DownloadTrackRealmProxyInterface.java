// Stands in for the interface that Realm's annotation processor generates for DownloadTrack
// (its accessors, under the names the model class implements).
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadUnit;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadInfo;

public interface DownloadTrackRealmProxyInterface {

    String realmGet$id();

    void realmSet$id(String id);

    int realmGet$index();

    void realmSet$index(int index);

    DownloadUnit realmGet$unit();

    void realmSet$unit(DownloadUnit unit);

    boolean realmGet$downloaded();

    void realmSet$downloaded(boolean downloaded);

    int realmGet$progress();

    void realmSet$progress(int progress);

    int realmGet$status();

    void realmSet$status(int status);

    DownloadInfo realmGet$info();

    void realmSet$info(DownloadInfo info);
}
