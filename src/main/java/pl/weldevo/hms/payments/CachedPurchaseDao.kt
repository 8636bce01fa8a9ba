package pl.weldevo.hms.payments

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CachedPurchaseDao {
    @Query("SELECT * FROM purchases")
    fun observeAll(): Flow<List<CachedPurchase>>

    /**
     * On a duplicate key the existing row and its id stay unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(purchase: CachedPurchase)

    @Query("DELETE FROM purchases")
    suspend fun deleteAll()
}
