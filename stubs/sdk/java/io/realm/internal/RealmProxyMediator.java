// Stand-in for Realm Java's io.realm.internal.RealmProxyMediator, the base of the module mediators
// that Realm's annotation processor generates.
package io.realm.internal;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.exceptions.RealmException;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RealmProxyMediator {

    public abstract Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap();

    public abstract ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo osSchemaInfo);

    public String getSimpleClassName(Class<? extends RealmModel> clazz) {
        return getSimpleClassNameImpl(clazz);
    }

    protected abstract String getSimpleClassNameImpl(Class<? extends RealmModel> clazz);

    public abstract <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row,
            ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields);

    public abstract Set<Class<? extends RealmModel>> getModelClasses();

    public abstract <E extends RealmModel> E copyOrUpdate(Realm realm, E object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache);

    public abstract <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth,
            Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache);

    public boolean transformerApplied() {
        return false;
    }

    protected static void checkClass(Class<? extends RealmModel> clazz) {
        if (clazz == null) {
            throw new NullPointerException("A class extending RealmObject must be provided");
        }
    }

    protected static RealmException getMissingProxyClass(Class<? extends RealmModel> clazz) {
        return new RealmException(clazz + " is not part of the schema for this Realm.");
    }
}
