package pl.weldevo.hms.payments;

import android.database.Cursor;

import androidx.room.l;
import androidx.room.r;

import com.huawei.hms.iap.entity.InAppPurchaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.o;

/**
 * DAO over purchase_table. Each row holds an id and the serialized InAppPurchaseData.
 */
public final class PurchaseDaoImpl implements CachedPurchaseDao {

    private final l database;
    /**
     * Insert and read share one serializer, so both use the same text form.
     */
    private final PurchaseDataSerializer converter = new PurchaseDataSerializer();
    private final androidx.room.e_2<CachedPurchase> insertAdapter;
    private final r deleteAllStatement;

    public PurchaseDaoImpl(l database) {
        this.database = database;

        insertAdapter = new androidx.room.e_2<CachedPurchase>(database) {

            @Override
            public void g(c.o.a.f_2 statement, CachedPurchase entity) {
                // The row id travels in the entity's state. nullif(?, 0) turns a state of 0 into
                // NULL, so SQLite assigns a new id, while a state of 7 replaces row 7.
                statement.bindLong(1, entity.getState());

                String _tmp = converter.serialize(entity.getData());
                // data is NOT NULL in the schema, so binding NULL here makes the insert fail with
                // a constraint error.
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
            }

            @Override
            public String d() {
                // OR REPLACE makes an insert with an existing id overwrite that row instead of
                // failing.
                return
                        "INSERT OR REPLACE INTO `purchase_table` (`id`,`data`) VALUES (nullif(?, 0),?)";
            }
        };
        new androidx.room.d_2<CachedPurchase>(database) {

            @Override
            public String d() {
                return "DELETE FROM `purchase_table` WHERE `id` = ?";
            }
        };
        deleteAllStatement = new r(database) {
            @Override
            public String d() {
                final String _query = "DELETE FROM purchase_table";
                return _query;
            }
        };
        new r(database) {
            @Override
            public String d() {
                final String _query = "DELETE FROM purchase_table WHERE data = ?";
                return _query;
            }
        };
    }

    @Override
    public Object insert(final CachedPurchase purchase, kotlin.r.d_2<? super o> completion) {
        return androidx.room.a.b(database, true,
                new Callable<o>() {

                    @Override
                    public o call() throws Exception {
                        // g() sits in finally, so it runs even when the insert throws; u() is
                        // reached only after a successful insert.
                        database.c();
                        try {
                            insertAdapter.h(purchase);
                            database.u();
                            return o.a;
                        } finally {
                            database.g();
                        }
                    }
                }, completion);
    }

    @Override
    public kotlinx.coroutines.v2.c_2<List<CachedPurchase>> observeAll() {
        final String _sql = "SELECT * FROM purchase_table";
        // The statement is built once per observeAll call and shared by every run of the callable
        // below.
        final androidx.room.o _statement = androidx.room.o.g(_sql, 0);
        return androidx.room.a.a(database, false, new String[]{"purchase_table"},
                new Callable<List<CachedPurchase>>() {

                    @Override
                    public List<CachedPurchase> call() throws Exception {
                        final Cursor _cursor = androidx.room.v.c_2.b(database, _statement, false, null);
                        try {
                            // Columns are found by name, so the order in which SELECT * returns
                            // them does not matter.
                            final int _cursorIndexOfId = androidx.room.v.b_2.b(_cursor, "id");
                            final int _cursorIndexOfData = androidx.room.v.b_2.b(_cursor, "data");
                            // getCount() presizes the list. An empty table yields an empty list,
                            // not null.
                            final List<CachedPurchase> _result = new ArrayList<CachedPurchase>(_cursor.getCount());
                            while (_cursor.moveToNext()) {
                                final CachedPurchase _item;
                                final String _tmp;
                                _tmp = _cursor.getString(_cursorIndexOfData);
                                InAppPurchaseData persistedData = converter.deserialize(_tmp);
                                _item = new CachedPurchase(persistedData);
                                final int _tmpId;
                                _tmpId = _cursor.getInt(_cursorIndexOfId);
                                // The row id goes back into state, so inserting the item again
                                // replaces its own row.
                                _item.setState(_tmpId);
                                _result.add(_item);
                            }
                            return _result;
                        } finally {
                            _cursor.close();
                        }
                    }

                    @Override
                    protected void finalize() {
                        // Released only when the callable itself is collected, because every run
                        // of call() uses this statement.
                        _statement.n();
                    }
                });
    }

    @Override
    public Object deleteAll(kotlin.r.d_2<? super o> completion) {
        return androidx.room.a.b(database, true, new Callable<o>() {
            @Override
            public o call() throws Exception {
                final c.o.a.f_2 _stmt = deleteAllStatement.a();
                database.c();
                try {
                    _stmt.executeUpdateDelete();
                    database.u();
                    return o.a;
                } finally {
                    // Both steps run in finally, so the statement is handed back even if the
                    // delete throws.
                    database.g();
                    deleteAllStatement.f(_stmt);
                }
            }
        }, completion);
    }
}
