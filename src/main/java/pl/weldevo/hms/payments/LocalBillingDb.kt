/*
 * Provides the Room database for cached purchases, built once per process and shared by every
 * caller of getDatabase, with purchase data columns converted through PurchaseDataSerializer.
 */
package pl.weldevo.hms.payments

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [CachedPurchase::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(PurchaseDataSerializer::class)
abstract class LocalBillingDb : RoomDatabase() {
    abstract fun purchaseDao(): CachedPurchaseDao

    companion object {
        @Volatile
        private var INSTANCE: LocalBillingDb? = null

        // Double-checked locking so only one database instance is ever built
        fun getDatabase(context: Context): LocalBillingDb {
            return INSTANCE ?: synchronized(this) {
                // Uses the application context so the shared instance keeps no Activity alive.
                INSTANCE ?: buildDatabase(context.applicationContext).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context): LocalBillingDb {
            // On a schema version change with no migration, Room drops and recreates the tables,
            // discarding cached purchases.
            return Room.databaseBuilder(
                context,
                LocalBillingDb::class.java, "hms_purchase_db"
            )
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
