// Stand-in for Realm (io.realm.RealmObject): base of the stored models; knows whether it is stored
// (managed) and whether it has been deleted (no longer valid).
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient RealmStore store;
    transient boolean deleted;

    public static <E extends RealmModel> boolean isValid(E object) {
        return !(object instanceof RealmObject) || !((RealmObject) object).deleted;
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof RealmObject && ((RealmObject) object).store != null;
    }

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Only objects stored in Realm can be deleted");
        }
        store.delete(this);
    }
}
