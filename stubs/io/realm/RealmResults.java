// Stand-in for Realm (io.realm.RealmResults): the rows a query found, with their updates as a Flowable.
package io.realm;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class RealmResults<E> extends ArrayList<E> {
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query, List<E> rows) {
        super(rows);
        this.query = query;
    }

    /**
     * Emits these results, then the results again after every transaction committed to the database.
     */
    public Flowable<RealmResults<E>> asFlowable() {
        return Flowable.create(emitter -> {
            Runnable listener = () -> emitter.onNext(query.findAll());
            query.store.listeners.add(listener);
            emitter.setCancellable(() -> query.store.listeners.remove(listener));
            emitter.onNext(this);
        }, BackpressureStrategy.LATEST);
    }

    public boolean deleteAllFromRealm() {
        boolean any = !isEmpty();
        for (E item : this) {
            if (RealmObject.isValid((RealmModel) item)) {
                ((RealmObject) item).deleteFromRealm();
            }
        }
        clear();
        return any;
    }
}
