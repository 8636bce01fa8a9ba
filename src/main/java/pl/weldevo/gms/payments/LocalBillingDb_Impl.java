/*
 * Sets up a database of the WeldevoSkuDetails and purchase_table tables. e lists both tables, and
 * f wraps a callback object in n: a creates the tables and stores a hash, b drops them, d records
 * the opened database in a_4, and g compares each table's shape with the expected one. When h is
 * set, each of its entries hears of b, c and d. f then builds the helper from the configuration
 * with n as its callback.
 */
package pl.weldevo.gms.payments;

import androidx.room.i_2;
import androidx.room.n;
import androidx.room.v.e_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Database for two tables, WeldevoSkuDetails and purchase_table. purchase_table has the same shape
 * as in the hms database.
 */
public final class LocalBillingDb_Impl extends LocalBillingDb {
  @Override
  protected i_2 e() {
    HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    // Lists exactly the tables that a creates and g checks; both maps are empty since the schema
    // has no shadow or view tables.
    return new i_2(this, _shadowTablesMap, _viewTables, "WeldevoSkuDetails", "purchase_table");
  }

  @Override
  protected c.o.a.c_2 f(androidx.room.c_2 configuration) {
    final n _openCallback = new n(configuration, new n.a(1) {
      @Override
      public void a(c.o.a.b_2 _db) {
        // g expects these exact columns, types, NOT NULL flags and primary key, so a change here
        // must be mirrored in g or the check fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WeldevoSkuDetails` (`sku` TEXT NOT NULL, `type` TEXT, `isNoAds` INTEGER NOT NULL, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash is the same string as the first hash passed to n below, and the two must stay
        // equal; row id 42 holds it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '176f4e66d0f48348e1c1e45cfaf46aa3')");
      }

      @Override
      public void b(c.o.a.b_2 _db) {
        // Both tables are dropped first, and only then does each h entry get b; when h is null no
        // callback runs.
        _db.execSQL("DROP TABLE IF EXISTS `WeldevoSkuDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `purchase_table`");
        if (LocalBillingDb_Impl.this.h != null) {
          int _size = LocalBillingDb_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            LocalBillingDb_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(c.o.a.b_2 _db) {
        // c does no schema work; it only passes the database to a on each entry of h.
        if (LocalBillingDb_Impl.this.h != null) {
          int _size = LocalBillingDb_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            LocalBillingDb_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(c.o.a.b_2 _db) {
        // a_4 is set and p runs before any h callback, so those callbacks run after both.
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
        final HashMap<String, e_2.a> _columnsWeldevoSkuDetails = new HashMap<String, e_2.a>(7);
        // After the type, true marks NOT NULL, and the next number is 1 only on the primary key
        // column, here sku, and 0 elsewhere.
        _columnsWeldevoSkuDetails.put("sku", new e_2.a("sku", "TEXT", true, 1, null, 1));
        _columnsWeldevoSkuDetails.put("type", new e_2.a("type", "TEXT", false, 0, null, 1));
        _columnsWeldevoSkuDetails.put("isNoAds", new e_2.a("isNoAds", "INTEGER", true, 0, null, 1));
        _columnsWeldevoSkuDetails.put("price", new e_2.a("price", "TEXT", false, 0, null, 1));
        _columnsWeldevoSkuDetails.put("title", new e_2.a("title", "TEXT", false, 0, null, 1));
        _columnsWeldevoSkuDetails.put("description", new e_2.a("description", "TEXT", false, 0, null, 1));
        _columnsWeldevoSkuDetails.put("originalJson", new e_2.a("originalJson", "TEXT", false, 0, null, 1));
        final HashSet<e_2.b_2> _foreignKeysWeldevoSkuDetails = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesWeldevoSkuDetails = new HashSet<e_2.d_2>(0);
        final e_2 _infoWeldevoSkuDetails = new e_2("WeldevoSkuDetails", _columnsWeldevoSkuDetails, _foreignKeysWeldevoSkuDetails, _indicesWeldevoSkuDetails);
        final e_2 _existingWeldevoSkuDetails = e_2.a(_db, "WeldevoSkuDetails");
        // Checking stops at the first mismatch, so purchase_table is compared only once
        // WeldevoSkuDetails matches.
        if (!_infoWeldevoSkuDetails.equals(_existingWeldevoSkuDetails)) {
          // A mismatch returns false with a message naming the table and printing both shapes.
          return new n.b_2(false, "WeldevoSkuDetails(pl.weldevo.coreapi.payments.model.WeldevoSkuDetails).\n"
                  + " Expected:\n" + _infoWeldevoSkuDetails + "\n"
                  + " Found:\n" + _existingWeldevoSkuDetails);
        }
        final HashMap<String, e_2.a> _columnsPurchasetable = new HashMap<String, e_2.a>(2);
        _columnsPurchasetable.put("id", new e_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsPurchasetable.put("data", new e_2.a("data", "TEXT", true, 0, null, 1));
        final HashSet<e_2.b_2> _foreignKeysPurchasetable = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesPurchasetable = new HashSet<e_2.d_2>(0);
        final e_2 _infoPurchasetable = new e_2("purchase_table", _columnsPurchasetable, _foreignKeysPurchasetable, _indicesPurchasetable);
        final e_2 _existingPurchasetable = e_2.a(_db, "purchase_table");
        if (!_infoPurchasetable.equals(_existingPurchasetable)) {
          return new n.b_2(false, "purchase_table(pl.weldevo.gms.payments.CachedPurchase).\n"
                  + " Expected:\n" + _infoPurchasetable + "\n"
                  + " Found:\n" + _existingPurchasetable);
        }
        // True with a null message only after both tables matched.
        return new n.b_2(true, null);
      }

      @Override
      public void e(c.o.a.b_2 _db) {
      }
    }, "176f4e66d0f48348e1c1e45cfaf46aa3", "441c8869086310df25f1486db85cbfc7");
    // The config takes configuration.b, then configuration.c and the n wrapper; configuration.a
    // then creates the helper from that config.
    final c.o.a.c_2.b_2.a _builder = c.o.a.c_2.b_2.a(configuration.b);
    _builder.c(configuration.c);
    _builder.b(_openCallback);
    final c.o.a.c_2.b_2 _sqliteConfig = _builder.a();
    final c.o.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }
}
