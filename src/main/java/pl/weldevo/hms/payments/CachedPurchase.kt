package pl.weldevo.hms.payments

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.huawei.hms.iap.entity.InAppPurchaseData

@Entity(
    tableName = "purchases",
    indices = [Index(value = ["data"], unique = true)]
)
/**
 * The serialized purchase data is both the key and the identity. Equality ignores the row id, so copies
 * differing only in id compare equal.
 */
data class CachedPurchase(
    @PrimaryKey
    @ColumnInfo(name = "data")
    val data: InAppPurchaseData
) {
    var id = 0

    override fun equals(other: Any?): Boolean {
        if (other !is CachedPurchase) return false
        return data == other.data
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }
}
