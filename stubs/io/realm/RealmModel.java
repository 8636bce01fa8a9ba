// Stand-in for Realm (io.realm.RealmModel): what the database stores.
package io.realm;

public interface RealmModel {
}
