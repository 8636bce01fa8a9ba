// Stand-in for Realm's storage engine: the rows of one in-memory database, by model class, with
// transactions (one at a time, undone when they throw), upserts by primary key and change listeners.
package io.realm;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

import io.realm.annotations.PrimaryKey;

/**
 * Keeps each model class's rows as plain lists of the callers' own objects, read and written by
 * reflection on their non-static, non-transient fields. begin takes the lock and snapshots every
 * table and field value, commit drops the snapshot, and cancel writes the snapshot back. Unlike
 * Realm, no managed copies are made, and every query scans and sorts these lists in Java.
 */
final class RealmStore {
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, List<RealmModel>> tables = new HashMap<>();
    private final ReentrantLock lock = new ReentrantLock();
    private final ExecutorService background = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "realm-async");
        thread.setDaemon(true);
        return thread;
    });
    private Map<Class<?>, List<RealmModel>> tablesBefore;
    private Map<RealmModel, Object[]> rowsBefore;

    static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> result = FIELDS.get(clazz);
        if (result == null) {
            result = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        f.setAccessible(true);
                        result.add(f);
                    }
                }
            }
            FIELDS.put(clazz, result);
        }
        return result;
    }

    static Object read(Object row, String name) {
        for (Field f : fields(row.getClass())) {
            if (f.getName().equals(name)) {
                return get(f, row);
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + row.getClass().getSimpleName());
    }

    private static Object get(Field f, Object row) {
        try {
            return f.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object row, Object value) {
        try {
            f.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    <E> List<E> rows(Class<E> clazz, Predicate<Object> where, Comparator<Object> order) {
        lock.lock();
        try {
            List<E> result = new ArrayList<>();
            for (RealmModel row : tables.getOrDefault(clazz, new ArrayList<>())) {
                if (where.test(row)) {
                    result.add((E) row);
                }
            }
            if (order != null) {
                result.sort(order);
            }
            return result;
        } finally {
            lock.unlock();
        }
    }

    void begin() {
        if (lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        lock.lock();
        tablesBefore = new HashMap<>();
        rowsBefore = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmModel>> table : tables.entrySet()) {
            tablesBefore.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (RealmModel row : table.getValue()) {
                List<Field> fields = fields(row.getClass());
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    Object value = get(fields.get(i), row);
                    values[i] = value instanceof RealmList ? new ArrayList<>((RealmList<?>) value) : value;
                }
                rowsBefore.put(row, values);
            }
        }
    }

    void commit() {
        tablesBefore = null;
        rowsBefore = null;
        lock.unlock();
        // The listeners run at once on the committing thread, unlike Realm, which delivers change
        // notifications later through the Looper of the thread that registered them.
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    /**
     * Puts every table and stored row back as it was when the transaction began.
     */
    @SuppressWarnings("unchecked")
    void cancel() {
        for (List<RealmModel> rows : tables.values()) {
            for (RealmModel row : rows) {
                if (!rowsBefore.containsKey(row)) {
                    ((RealmObject) row).store = null;
                }
            }
        }
        tables.clear();
        tables.putAll(tablesBefore);
        for (Map.Entry<RealmModel, Object[]> row : rowsBefore.entrySet()) {
            List<Field> fields = fields(row.getKey().getClass());
            for (int i = 0; i < fields.size(); i++) {
                Object value = row.getValue()[i];
                Object current = get(fields.get(i), row.getKey());
                if (current instanceof RealmList && value instanceof List) {
                    ((RealmList<Object>) current).clear();
                    ((RealmList<Object>) current).addAll((List<Object>) value);
                } else {
                    set(fields.get(i), row.getKey(), value);
                }
            }
            ((RealmObject) row.getKey()).deleted = false;
            ((RealmObject) row.getKey()).store = this;
        }
        tablesBefore = null;
        rowsBefore = null;
        lock.unlock();
    }

    void runAsync(Runnable task) {
        background.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                Log.e("Realm", "executeTransactionAsync", e);
            }
        });
    }

    private void requireTransaction() {
        if (!lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Stores the object and the models it links to. A row with the same primary key takes the
     * object's values and is returned; otherwise the object itself becomes the stored row.
     */
    @SuppressWarnings("unchecked")
    RealmModel upsert(RealmModel object) {
        requireTransaction();
        if (object == null) {
            return null;
        }
        for (Field f : fields(object.getClass())) {
            Object value = get(f, object);
            if (value instanceof RealmModel) {
                set(f, object, upsert((RealmModel) value));
            } else if (value instanceof RealmList) {
                RealmList<Object> list = (RealmList<Object>) value;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) instanceof RealmModel) {
                        list.set(i, upsert((RealmModel) list.get(i)));
                    }
                }
            }
        }
        List<RealmModel> table = tables.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
        // A class with no primary key field simply gets the object appended here, while Realm's
        // copyToRealmOrUpdate rejects such classes.
        Field key = primaryKey(object.getClass());
        RealmModel existing = null;
        for (RealmModel row : table) {
            if (row == object || (key != null && Objects.equals(get(key, row), get(key, object)))) {
                existing = row;
            }
        }
        // The caller's own object becomes the stored row, whereas Realm stores a copy and leaves
        // an unmanaged argument unmanaged.
        if (existing == null) {
            table.add(object);
            ((RealmObject) object).store = this;
            ((RealmObject) object).deleted = false;
            return object;
        }
        if (existing != object) {
            for (Field f : fields(object.getClass())) {
                Object value = get(f, object);
                Object current = get(f, existing);
                if (value instanceof RealmList && current instanceof RealmList && value != current) {
                    ((RealmList<Object>) current).clear();
                    ((RealmList<Object>) current).addAll((RealmList<Object>) value);
                } else {
                    set(f, existing, value);
                }
            }
        }
        return existing;
    }

    /**
     * Removes the row, marks it invalid and drops the links other rows hold to it.
     */
    void delete(RealmObject object) {
        requireTransaction();
        List<RealmModel> table = tables.get(object.getClass());
        if (table != null) {
            table.removeIf(row -> row == object);
        }
        object.deleted = true;
        for (List<RealmModel> rows : tables.values()) {
            for (RealmModel row : rows) {
                for (Field f : fields(row.getClass())) {
                    Object value = get(f, row);
                    if (value == object) {
                        set(f, row, null);
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(item -> item == object);
                    }
                }
            }
        }
    }
}
