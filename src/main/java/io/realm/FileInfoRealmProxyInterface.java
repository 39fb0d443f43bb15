// Stands in for the interface that Realm's annotation processor generates for FileInfo
// (its accessors, under the names the model class implements).
package io.realm;

import java.util.Date;

public interface FileInfoRealmProxyInterface {

    String c();

    void a(String path);

    int d();

    void c(int size);

    int e();

    void d(int position);

    Date f();

    void b(Date modifiedTime);
}
