// Stand-in for Realm Java's io.realm.internal.Row (a stored row, as the generated module mediator
// passes it on).
package io.realm.internal;

public interface Row {
}
