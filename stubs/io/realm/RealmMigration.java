// Stand-in for Realm (io.realm.RealmMigration): brings stored rows of an older schema version up to date.
package io.realm;

public interface RealmMigration {
    void migrate(Realm realm, long oldVersion, long newVersion);
}
