// Stand-in for Realm Java's io.realm.internal.ColumnInfo (the column layout of one class, as the
// generated module mediator passes it on).
package io.realm.internal;

public abstract class ColumnInfo {
}
