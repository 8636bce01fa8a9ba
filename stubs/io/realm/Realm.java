// Stand-in for Realm (io.realm.Realm): an instance of the in-memory database of the default
// configuration; reads, transactions (also on a background thread), upserts and close.
package io.realm;

import android.content.Context;

import java.io.Closeable;

public class Realm implements Closeable {
    private static boolean initialized;
    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    private boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        initialized = true;
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (!initialized) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        return new Realm(defaultConfiguration.store);
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    /**
     * Runs the transaction and commits it; when it throws, every change it made is undone and the
     * exception goes on to the caller.
     */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        store.begin();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            store.cancel();
            throw e;
        }
        store.commit();
    }

    /**
     * Runs the transaction on a background thread with a Realm of its own.
     */
    public void executeTransactionAsync(Transaction transaction) {
        checkOpen();
        store.runAsync(() -> {
            try (Realm realm = new Realm(store)) {
                realm.executeTransaction(transaction);
            }
        });
    }

    public void insertOrUpdate(RealmModel object) {
        checkOpen();
        store.upsert(object);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkOpen();
        return (E) store.upsert(object);
    }

    @Override
    public void close() {
        closed = true;
    }
}
