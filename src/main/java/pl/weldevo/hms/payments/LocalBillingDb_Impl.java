package pl.weldevo.hms.payments;

import androidx.room.i_2;
import androidx.room.n;
import androidx.room.v.e_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Database for the single table purchase_table. The identity string appears twice below, and both
 * copies must stay equal.
 */
public final class LocalBillingDb_Impl extends LocalBillingDb {

    /**
     * volatile so a DAO built under the lock is seen fully built by threads that read it outside
     * the lock.
     */
    private volatile CachedPurchaseDao purchaseDao;

    @Override
    protected i_2 e() {
        // The table names listed here must match the tables that a() creates and g() validates.
        HashMap<String, Set<String>> _dependencies = new HashMap<>(0);
        return new i_2(this, new HashMap<String, String>(0), _dependencies, "purchase_table");
    }

    @Override
    protected c.o.a.c_2 f(androidx.room.c_2 configuration) {
        n _openCallback = new n(configuration, new n.a(1) {

            @Override
            public void a(c.o.a.b_2 _db) {
                // AUTOINCREMENT on id means SQLite never hands out the id of a deleted row again.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This is the same value as the first string after the callback below; change both
                // together.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '09e99f7519f6eae8af443d5dc5bdc03d')");
            }

            @Override
            public void b(c.o.a.b_2 _db) {
                _db.execSQL("DROP TABLE IF EXISTS `purchase_table`");
                // When h is null no callbacks run; otherwise each one gets b() after the table is
                // dropped.
                if (LocalBillingDb_Impl.this.h != null) {
                    int _size = LocalBillingDb_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        LocalBillingDb_Impl.this.h.get(_i).b(_db);
                    }
                }
            }

            @Override
            protected void c(c.o.a.b_2 _db) {
                if (LocalBillingDb_Impl.this.h != null) {
                    int _size = LocalBillingDb_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        LocalBillingDb_Impl.this.h.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void d(c.o.a.b_2 _db) {
                // The field and p(_db) are set before the h callbacks, so those callbacks run
                // after this setup.
                LocalBillingDb_Impl.this.a_4 = _db;
                LocalBillingDb_Impl.this.p(_db);
                if (LocalBillingDb_Impl.this.h != null) {
                    int _size = LocalBillingDb_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        LocalBillingDb_Impl.this.h.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void f(c.o.a.b_2 _db) {
                androidx.room.v.c_2.a(_db);
            }

            @Override
            protected n.b_2 g(c.o.a.b_2 _db) {
                // The expected shape must mirror the CREATE TABLE in a(). The third argument is
                // true for NOT NULL columns.
                final HashMap<String, e_2.a> _columnsPurchasetable = new HashMap<>(2);
                _columnsPurchasetable.put("id", new e_2.a("id", "INTEGER", true, 1, null, 1));
                _columnsPurchasetable.put("data", new e_2.a("data", "TEXT", true, 0, null, 1));
                final HashSet<e_2.b_2> _foreignKeysPurchasetable = new HashSet<>(0);
                final HashSet<e_2.d_2> _indicesPurchasetable = new HashSet<>(0);
                final e_2 _infoPurchasetable = new e_2("purchase_table", _columnsPurchasetable, _foreignKeysPurchasetable, _indicesPurchasetable);
                final e_2 _existingPurchasetable = e_2.a(_db, "purchase_table");
                // On a mismatch the result is false and carries both descriptions for the error
                // text.
                if (!_infoPurchasetable.equals(_existingPurchasetable)) {
                    return new n.b_2(false, "purchase_table(pl.weldevo.hms.payments.CachedPurchase).\n"
                            + " Expected:\n" + _infoPurchasetable + "\n"
                            + " Found:\n" + _existingPurchasetable);
                }
                return new n.b_2(true, null);
            }

            @Override
            public void e(c.o.a.b_2 _db) {
            }
        }, "09e99f7519f6eae8af443d5dc5bdc03d", "4834ad5dba84cfade5477894677a998b");
        final c.o.a.c_2.b_2.a _builder = c.o.a.c_2.b_2.a(configuration.b);
        _builder.c(configuration.c);
        _builder.b(_openCallback);
        final c.o.a.c_2.b_2 _sqliteConfig = _builder.a();
        final c.o.a.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }


    @Override
    public CachedPurchaseDao purchaseDao() {
        // The unlocked read skips locking once the DAO exists. The second check under the lock
        // stops two threads from each creating a PurchaseDaoImpl.
        if (purchaseDao!= null) {
            return purchaseDao;
        } else {
            synchronized (this) {
                if(purchaseDao == null) {
                    purchaseDao = new PurchaseDaoImpl(this);
                }
                return purchaseDao;
            }
        }
    }
}
