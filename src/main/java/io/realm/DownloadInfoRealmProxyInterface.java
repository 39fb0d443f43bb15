// Stands in for the interface that Realm's annotation processor generates for DownloadInfo
// (its accessors, under the names the model class implements).
package io.realm;

import java.util.Date;

public interface DownloadInfoRealmProxyInterface {

    String d();

    void a(String url);

    int e();

    void d(int downloadedSize);

    int f();

    void e(int totalSize);

    Date g();

    void c(Date startTime);

    int h();

    void f(int status);

    Date i();

    void d(Date finishTime);
}
