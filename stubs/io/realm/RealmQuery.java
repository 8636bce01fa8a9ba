// Stand-in for Realm (io.realm.RealmQuery): conditions on field values and a sort order, run on the
// in-memory database.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Collects conditions and a sort order as Java lambdas over fields read by reflection, and each
 * findAll applies all of them to the store's rows at that moment, unlike Realm, which runs the
 * query natively in its database engine.
 */
public class RealmQuery<E> {
    final RealmStore store;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        conditions.add(row -> {
            Object v = RealmStore.read(row, field);
            if (v instanceof Number && value instanceof Number) {
                return ((Number) v).longValue() == ((Number) value).longValue();
            }
            return Objects.equals(v, value);
        });
        return this;
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, long value) {
        conditions.add(row -> ((Number) RealmStore.read(row, field)).longValue() >= value);
        return this;
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        conditions.add(row -> {
            Object v = RealmStore.read(row, field);
            if (v == null) {
                return false;
            }
            if (casing == Case.INSENSITIVE) {
                return v.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            }
            return v.toString().contains(value);
        });
        return this;
    }

    public RealmQuery<E> sort(String field, Sort sort) {
        Comparator<Object> next = Comparator.comparing(row -> (Comparable) RealmStore.read(row, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        if (sort == Sort.DESCENDING) {
            next = next.reversed();
        }
        order = order == null ? next : order.thenComparing(next);
        return this;
    }

    public RealmQuery<E> sort(String field1, Sort sort1, String field2, Sort sort2) {
        return sort(field1, sort1).sort(field2, sort2);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, store.rows(clazz, row -> conditions.stream().allMatch(c -> c.test(row)), order));
    }

    /**
     * Rows are found at once here; later changes reach the caller through asFlowable.
     */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
