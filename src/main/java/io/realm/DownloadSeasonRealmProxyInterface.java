// Stands in for the interface that Realm's annotation processor generates for DownloadSeason
// (its accessors, under the names the model class implements).
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadRecord;

public interface DownloadSeasonRealmProxyInterface {

    String realmGet$id();

    void realmSet$id(String id);

    int realmGet$index();

    void realmSet$index(int index);

    DownloadRecord realmGet$record();

    void realmSet$record(DownloadRecord record);

    int realmGet$progress();

    void realmSet$progress(int progress);

    int realmGet$status();

    void realmSet$status(int status);
}
