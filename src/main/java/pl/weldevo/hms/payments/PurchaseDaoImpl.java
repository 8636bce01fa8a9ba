/*
 * Room data access for purchase_table. Each CachedPurchase is stored as its id plus its
 * InAppPurchaseData, which PurchaseDataSerializer turns into the text of the data column and back.
 * The constructor builds the statements once. insert and deleteAll run them inside a transaction
 * through CoroutinesRoom.execute. observeAll returns a Flow that reads every row into
 * CachedPurchase objects, setting each id from its row.
 */
package pl.weldevo.hms.payments;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.hms.iap.entity.InAppPurchaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class PurchaseDaoImpl implements CachedPurchaseDao {

    /**
     * The database that every statement, transaction and query here runs against.
     */
    private final RoomDatabase database;
    /**
     * One serializer shared by bind on write and by observeAll on read, so both sides use the same
     * text form.
     */
    private final PurchaseDataSerializer converter = new PurchaseDataSerializer();
    private final EntityInsertionAdapter<CachedPurchase> insertAdapter;
    /**
     * Compiled once and borrowed per deleteAll call through acquire and release.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public PurchaseDaoImpl(RoomDatabase database) {
        this.database = database;

        insertAdapter = new EntityInsertionAdapter<CachedPurchase>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, CachedPurchase entity) {
                // The entity carries its row id. nullif(?, 0) turns an id of 0 into
                // NULL, so SQLite assigns a new id, while an id of 7 replaces row 7.
                statement.bindLong(1, entity.getId());

                String _tmp = converter.serialize(entity.getData());
                // A null serialization binds NULL, which the NOT NULL data column rejects, so that
                // insert fails and its transaction is not committed.
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE means a row with the same id is overwritten rather than raising a
                // conflict error.
                return
                        "INSERT OR REPLACE INTO `purchase_table` (`id`,`data`) VALUES (nullif(?, 0),?)";
            }
        };
        new EntityDeletionOrUpdateAdapter<CachedPurchase>(database) {

            @Override
            public String createQuery() {
                return "DELETE FROM `purchase_table` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CachedPurchase entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM purchase_table";
                return _query;
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM purchase_table WHERE data = ?";
                return _query;
            }
        };
    }

    @Override
    public Object insert(final CachedPurchase purchase, Continuation<? super Unit> completion) {
        // true marks the callable as transactional for CoroutinesRoom; the result is whatever
        // execute returns for completion.
        return CoroutinesRoom.execute(database, true,
                new Callable<Unit>() {

                    @Override
                    public Unit call() throws Exception {
                        // endTransaction() sits in finally, so it runs even when the insert
                        // throws; setTransactionSuccessful() is reached only after a successful insert.
                        database.beginTransaction();
                        try {
                            insertAdapter.insert(purchase);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                }, completion);
    }

    @Override
    public Flow<List<CachedPurchase>> observeAll() {
        final String _sql = "SELECT * FROM purchase_table";
        // Zero bound arguments; the query is acquired once per returned Flow and reused on every
        // re-query until finalize releases it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room reruns call and emits a new list whenever purchase_table is written, since it is
        // the only table listed; false means no transaction wraps the read.
        return CoroutinesRoom.createFlow(database, false, new String[]{"purchase_table"},
                new Callable<List<CachedPurchase>>() {

                    @Override
                    public List<CachedPurchase> call() throws Exception {
                        // The cursor is closed in finally, even when a column lookup below throws.
                        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                        try {
                            // Throws if the result lacks the column, so a renamed column fails
                            // here rather than reading the wrong field.
                            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                            // Sized to the row count, so 3 rows give capacity 3 and the list never
                            // has to grow.
                            final List<CachedPurchase> _result = new ArrayList<CachedPurchase>(_cursor.getCount());
                            while (_cursor.moveToNext()) {
                                final CachedPurchase _item;
                                final String _tmp;
                                _tmp = _cursor.getString(_cursorIndexOfData);
                                InAppPurchaseData persistedData = converter.deserialize(_tmp);
                                _item = new CachedPurchase(persistedData);
                                final int _tmpId;
                                _tmpId = _cursor.getInt(_cursorIndexOfId);
                                // The row id goes back into the item, so inserting the item again
                                // replaces its own row.
                                _item.setId(_tmpId);
                                _result.add(_item);
                            }
                            return _result;
                        } finally {
                            _cursor.close();
                        }
                    }

                    @Override
                    protected void finalize() {
                        // Returns the shared query to Room's pool once the callable is garbage
                        // collected, which ties the query's lifetime to the Flow.
                        _statement.release();
                    }
                });
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is borrowed before the transaction and returned in finally
                // after endTransaction, so it goes back even when the delete throws.
                final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    // Marked successful only after the delete ran; otherwise endTransaction rolls
                    // the delete back.
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAllStatement.release(_stmt);
                }
            }
        }, completion);
    }
}
