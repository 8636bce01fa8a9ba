// Stand-in for Realm (io.realm.RealmList): a list field of a stored model.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public boolean deleteAllFromRealm() {
        boolean any = !isEmpty();
        for (Object item : new ArrayList<>(this)) {
            if (RealmObject.isManaged((RealmModel) item) && RealmObject.isValid((RealmModel) item)) {
                ((RealmObject) item).deleteFromRealm();
            }
        }
        clear();
        return any;
    }
}
