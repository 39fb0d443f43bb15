// Stand-in for Realm Java's io.realm.exceptions.RealmError.
package io.realm.exceptions;

public class RealmError extends Error {

    public RealmError(String detailMessage) {
        super(detailMessage);
    }

    public RealmError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
