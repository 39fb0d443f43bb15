// Stand-in for Fabric's io.fabric.sdk.android.InitializationCallback.
package io.fabric.sdk.android;

public interface InitializationCallback<T> {

    void success(T t);

    void failure(Exception e);
}
