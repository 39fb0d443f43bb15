// Stands in for the interface that Realm's annotation processor generates for FileInfo
// (its accessors, under the names the model class implements).
package io.realm;

import java.util.Date;

public interface FileInfoRealmProxyInterface {

    String realmGet$path();

    void realmSet$path(String path);

    int realmGet$size();

    void realmSet$size(int size);

    int realmGet$position();

    void realmSet$position(int position);

    Date realmGet$modifiedTime();

    void realmSet$modifiedTime(Date modifiedTime);
}
