// Stand-in for Realm Java's io.realm.RealmQuery, evaluated over the in-memory Realm stand-in.
// Field names may walk links and lists ("item.uuid"); a list matches when any element does.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RealmQuery<E> {

    /** Where a query takes its candidates from. */
    interface Source {
        List<Object> items();
    }

    interface Condition {
        boolean test(Object o);
    }

    /** A query's conditions and sort, kept by RealmResults to evaluate again. */
    static final class Spec {
        final Source source;
        final Condition condition;
        final String[] sortFields;
        final Sort[] sortOrders;

        Spec(Source source, Condition condition, String[] sortFields, Sort[] sortOrders) {
            this.source = source;
            this.condition = condition;
            this.sortFields = sortFields;
            this.sortOrders = sortOrders;
        }

        List<Object> evaluate() {
            List<Object> out = new ArrayList<Object>();
            for (Object o : source.items()) {
                if (condition == null || condition.test(o)) {
                    out.add(o);
                }
            }
            if (sortFields != null && sortFields.length > 0) {
                Collections.sort(out, comparator(sortFields, sortOrders));
            }
            return out;
        }

        Spec sorted(String[] fields, Sort[] orders) {
            return new Spec(source, condition, fields, orders);
        }
    }

    /** Conditions in one group: alternatives (joined by or) of conjunctions. */
    private static final class Group {
        final List<List<Condition>> alternatives = new ArrayList<List<Condition>>();

        Group() {
            alternatives.add(new ArrayList<Condition>());
        }

        Condition build() {
            final List<List<Condition>> copy = new ArrayList<List<Condition>>(alternatives);
            return new Condition() {
                @Override
                public boolean test(Object o) {
                    for (List<Condition> all : copy) {
                        boolean ok = true;
                        for (Condition c : all) {
                            if (!c.test(o)) {
                                ok = false;
                                break;
                            }
                        }
                        if (ok) {
                            return true;
                        }
                    }
                    return false;
                }
            };
        }
    }

    private final BaseRealm realm;
    private final InMemoryStore store;
    private final Class<?> clazz;
    private final Source source;
    private final List<Group> groups = new ArrayList<Group>();
    private boolean negateNext;
    private String[] sortFields;
    private Sort[] sortOrders;

    RealmQuery(BaseRealm realm, InMemoryStore store, Class<?> clazz, Source source) {
        this.realm = realm;
        this.store = store;
        this.clazz = clazz;
        this.source = source;
        groups.add(new Group());
    }

    static RealmQuery<?> forTable(BaseRealm realm, final InMemoryStore store, final Class<?> clazz) {
        return new RealmQuery<Object>(realm, store, clazz, new Source() {
            @Override
            public List<Object> items() {
                return store.table(clazz);
            }
        });
    }

    static RealmQuery<DynamicRealmObject> forDynamic(BaseRealm realm, final InMemoryStore store, final String className) {
        return new RealmQuery<DynamicRealmObject>(realm, store, null, new Source() {
            @Override
            public List<Object> items() {
                List<Object> out = new ArrayList<Object>();
                Class<?> c = store.classNamed(className);
                if (c != null) {
                    for (Object o : store.table(c)) {
                        out.add(new DynamicRealmObject(o));
                    }
                }
                return out;
            }
        });
    }

    /** The objects of class origin that link to target, directly or through a list. */
    static Spec backlinks(final InMemoryStore store, final Class<?> origin, final Object target) {
        return new Spec(new Source() {
            @Override
            public List<Object> items() {
                List<Object> out = new ArrayList<Object>();
                for (Object o : store.table(origin)) {
                    for (java.lang.reflect.Field f : InMemoryStore.fields(InMemoryStore.modelClass(o.getClass()))) {
                        Object v = InMemoryStore.read(o, f);
                        if (v == target || (v instanceof RealmList && containsSame(((RealmList<?>) v).items, target))) {
                            out.add(o);
                            break;
                        }
                    }
                }
                return out;
            }
        }, null, null, null);
    }

    private static boolean containsSame(List<?> list, Object o) {
        for (Object e : list) {
            if (e == o) {
                return true;
            }
        }
        return false;
    }

    // ---- values ----

    private static void values(Object o, String[] path, int i, List<Object> out) {
        if (o instanceof DynamicRealmObject) {
            o = ((DynamicRealmObject) o).target;
        }
        if (o == null) {
            out.add(null);
            return;
        }
        Object v = InMemoryStore.read(o, InMemoryStore.field(o.getClass(), path[i]));
        if (i == path.length - 1) {
            out.add(v);
        } else if (v instanceof List) {
            for (Object element : (List<?>) v) {
                values(element, path, i + 1, out);
            }
        } else {
            values(v, path, i + 1, out);
        }
    }

    static List<Object> values(Object o, String fieldName) {
        List<Object> out = new ArrayList<Object>();
        values(o, fieldName.split("\\."), 0, out);
        return out;
    }

    static boolean sameValue(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            long x = ((Number) a).longValue();
            long y = ((Number) b).longValue();
            return x < y ? -1 : (x == y ? 0 : 1);
        }
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        throw new IllegalArgumentException("Values of type " + a.getClass().getSimpleName() + " cannot be compared.");
    }

    static Comparator<Object> comparator(final String[] fields, final Sort[] orders) {
        if (orders == null || fields.length != orders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        return new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                for (int i = 0; i < fields.length; i++) {
                    List<Object> va = values(a, fields[i]);
                    List<Object> vb = values(b, fields[i]);
                    int c = RealmQuery.compare(va.isEmpty() ? null : va.get(0), vb.isEmpty() ? null : vb.get(0));
                    if (c != 0) {
                        return orders[i] == Sort.ASCENDING ? c : -c;
                    }
                }
                return 0;
            }
        };
    }

    // ---- building ----

    private RealmQuery<E> add(final String fieldName, final Condition valueTest) {
        final boolean negate = negateNext;
        negateNext = false;
        // Realm validates every segment of the field path, dynamic queries included, and throws on
        // an unknown name; this stub checks only the first segment, and only when a model class is
        // known, so list-based and dynamic queries get no check here.
        if (clazz != null) {
            InMemoryStore.field(clazz, fieldName.split("\\.")[0]);
        }
        Condition c = new Condition() {
            @Override
            public boolean test(Object o) {
                boolean any = false;
                for (Object v : values(o, fieldName)) {
                    if (valueTest.test(v)) {
                        any = true;
                        break;
                    }
                }
                return negate != any;
            }
        };
        current().alternatives.get(current().alternatives.size() - 1).add(c);
        return this;
    }

    private Group current() {
        return groups.get(groups.size() - 1);
    }

    /**
     * Realm checks the value's type against the field's type and throws IllegalArgumentException
     * on a mismatch; this stub compares anyway, so equalTo("count", "5") on a numeric field
     * matches nothing, while Integer 5 and Long 5L both match a stored 5 because sameValue
     * compares numbers by value.
     */
    private RealmQuery<E> equal(String fieldName, final Object value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object v) {
                return sameValue(v, value);
            }
        });
    }

    private RealmQuery<E> compareTo(String fieldName, final Object value, final int lowest, final int highest) {
        if (value == null) {
            throw new IllegalArgumentException("Non-null value required for " + fieldName);
        }
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object v) {
                if (v == null) {
                    return false;
                }
                int c = compare(v, value);
                return c >= lowest && c <= highest;
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        not();
        return equal(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        not();
        return equal(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        not();
        return equal(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        not();
        return equal(fieldName, value);
    }

    public RealmQuery<E> in(String fieldName, final String[] values) {
        return in(fieldName, (Object[]) values);
    }

    public RealmQuery<E> in(String fieldName, final Integer[] values) {
        return in(fieldName, (Object[]) values);
    }

    public RealmQuery<E> in(String fieldName, final Long[] values) {
        return in(fieldName, (Object[]) values);
    }

    private RealmQuery<E> in(String fieldName, final Object[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object v) {
                for (Object value : values) {
                    if (sameValue(v, value)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return compareTo(fieldName, value, 1, 1);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return compareTo(fieldName, value, 1, 1);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return compareTo(fieldName, value, 1, 1);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return compareTo(fieldName, value, 0, 1);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return compareTo(fieldName, value, 0, 1);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return compareTo(fieldName, value, -1, -1);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return compareTo(fieldName, value, -1, -1);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return compareTo(fieldName, value, -1, -1);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return compareTo(fieldName, value, -1, 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return compareTo(fieldName, value, -1, 0);
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object v) {
                return v == null;
            }
        });
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        not();
        return isNull(fieldName);
    }

    public RealmQuery<E> contains(String fieldName, final String value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object v) {
                return v instanceof String && value != null && ((String) v).contains(value);
            }
        });
    }

    public RealmQuery<E> beginsWith(String fieldName, final String value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean test(Object v) {
                return v instanceof String && value != null && ((String) v).startsWith(value);
            }
        });
    }

    public RealmQuery<E> beginGroup() {
        groups.add(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("endGroup() without a matching beginGroup()");
        }
        final boolean negate = negateNext;
        negateNext = false;
        final Condition inner = groups.remove(groups.size() - 1).build();
        current().alternatives.get(current().alternatives.size() - 1).add(negate ? new Condition() {
            @Override
            public boolean test(Object o) {
                return !inner.test(o);
            }
        } : inner);
        return this;
    }

    /**
     * Realm rejects an or() with no condition on one side; here that side is an empty conjunction,
     * which matches every object, so where().or().equalTo("a", 1) returns the whole table.
     */
    public RealmQuery<E> or() {
        current().alternatives.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> not() {
        negateNext = !negateNext;
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    /**
     * Realm throws on a sort field name the class does not have; this stub checks only that the
     * field and order counts match, so a wrong name goes unnoticed until results are sorted.
     */
    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        comparator(fieldNames, sortOrders);
        this.sortFields = fieldNames;
        this.sortOrders = sortOrders;
        return this;
    }

    // ---- running ----

    Spec spec() {
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup()");
        }
        return new Spec(source, groups.get(0).build(), sortFields, sortOrders);
    }

    /**
     * Realm also throws IllegalStateException when a query runs on a thread other than its
     * Realm's; this stub checks only for a closed Realm, and checks nothing when realm is null, as
     * for queries built from a RealmList.
     */
    private void checkOpen() {
        if (realm != null && realm.isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public long count() {
        checkOpen();
        return spec().evaluate().size();
    }

    public RealmResults<E> findAll() {
        checkOpen();
        return new RealmResults<E>(realm, store, spec());
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return sort(fieldName).findAll();
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return sort(fieldName, sortOrder).findAll();
    }

    public RealmResults<E> findAllSorted(String[] fieldNames, Sort[] sortOrders) {
        return sort(fieldNames, sortOrders).findAll();
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        checkOpen();
        List<Object> all = spec().evaluate();
        return all.isEmpty() ? null : (E) all.get(0);
    }
}
