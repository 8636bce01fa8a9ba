package pl.weldevo.pianos.repository;

import io.realm.Realm;
import io.realm.RealmMigration;

/**
 * The migration of the database to the configured schema version. Every run starts with an empty
 * database at that version, so no rows of an older version are ever there to change.
 */
public class Migration implements RealmMigration {
    @Override
    public void migrate(Realm realm, long oldVersion, long newVersion) {
    }
}
