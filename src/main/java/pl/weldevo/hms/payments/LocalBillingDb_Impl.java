/*
 * Room database class for one table, purchase_table, holding cached purchases. createOpenHelper
 * wraps a Delegate in a RoomOpenHelper that creates, drops, validates and opens the schema, then
 * builds the SQLite helper from the configuration. clearAllTables empties the table in a
 * transaction, and purchaseDao lazily creates one PurchaseDaoImpl shared by all callers.
 */
package pl.weldevo.hms.payments;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class LocalBillingDb_Impl extends LocalBillingDb {

    /**
     * volatile lets the unlocked read in purchaseDao() see an instance another thread published
     * fully built under the lock.
     */
    private volatile CachedPurchaseDao purchaseDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The table names listed here must match the tables that createAllTables() creates and onValidateSchema() validates.
        HashMap<String, Set<String>> _dependencies = new HashMap<>(0);
        // The first map is empty, so there are no shadow tables; purchase_table is the only table
        // whose changes are tracked.
        return new InvalidationTracker(this, new HashMap<String, String>(0), _dependencies, "purchase_table");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version passed to Room's Delegate.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room stores this identity hash and compares it on open; it must equal the first
                // hash argument passed to RoomOpenHelper below, or opening the database fails.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '09e99f7519f6eae8af443d5dc5bdc03d')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `purchase_table`");
                // When mCallbacks is null no callbacks run; otherwise each one gets
                // onDestructiveMigration() after the table is dropped.
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int _size = LocalBillingDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        LocalBillingDb_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Tables are not created here; this only passes the event to each callback in
                // mCallbacks when the list is non-null.
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int _size = LocalBillingDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        LocalBillingDb_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The field and internalInitInvalidationTracker(_db) are set before the mCallbacks
                // callbacks, so those callbacks run after this setup.
                LocalBillingDb_Impl.this.mDatabase = _db;
                LocalBillingDb_Impl.this.internalInitInvalidationTracker(_db);
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int _size = LocalBillingDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        LocalBillingDb_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before migration steps so that Room's FTS sync triggers are removed first.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The expected shape must mirror the CREATE TABLE in createAllTables(). The third argument is
                // true for NOT NULL columns.
                final HashMap<String, TableInfo.Column> _columnsPurchasetable = new HashMap<>(2);
                // The fourth argument is the primary-key position, 1 for id and 0 for data.
                _columnsPurchasetable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPurchasetable.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPurchasetable = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesPurchasetable = new HashSet<>(0);
                final TableInfo _infoPurchasetable = new TableInfo("purchase_table", _columnsPurchasetable, _foreignKeysPurchasetable, _indicesPurchasetable);
                // TableInfo.read builds the same kind of description from the table on disk, so
                // equals compares columns, foreign keys and indices.
                final TableInfo _existingPurchasetable = TableInfo.read(_db, "purchase_table");
                // On a mismatch the result is invalid and carries both shapes, which Room puts in
                // the error it raises.
                if (!_infoPurchasetable.equals(_existingPurchasetable)) {
                    return new RoomOpenHelper.ValidationResult(false, "purchase_table(pl.weldevo.hms.payments.CachedPurchase).\n"
                            + " Expected:\n" + _infoPurchasetable + "\n"
                            + " Found:\n" + _existingPurchasetable);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "09e99f7519f6eae8af443d5dc5bdc03d", "4834ad5dba84cfade5477894677a998b");
        // The helper uses the configured context and database name, with _openCallback receiving
        // open, create and upgrade events; the configured factory creates the actual helper.
        final SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _builder.name(configuration.name);
        _builder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _builder.build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }


    @Override
    public void clearAllTables() {
        // Room's main-thread assertion runs before the database is touched.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // endTransaction sits in finally, so a failing DELETE leaves the transaction unmarked
            // and it rolls back instead of committing.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `purchase_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public CachedPurchaseDao purchaseDao() {
        // Fast path without the lock once the DAO exists.
        if (purchaseDao!= null) {
            return purchaseDao;
        } else {
            synchronized (this) {
                // Checked again under the lock, so two threads racing past the first check still
                // create only one PurchaseDaoImpl.
                if(purchaseDao == null) {
                    purchaseDao = new PurchaseDaoImpl(this);
                }
                return purchaseDao;
            }
        }
    }
}
