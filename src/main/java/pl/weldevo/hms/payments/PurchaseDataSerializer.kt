/*
 * Converts purchase data to and from a JSON string with Gson so Room can store it in a text
 * column.
 */
package pl.weldevo.hms.payments

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.huawei.hms.iap.entity.InAppPurchaseData

class PurchaseDataSerializer {
    /**
     * The subclass captures the target type for Gson.
     */
    private class PurchaseDataTypeToken : TypeToken<InAppPurchaseData>()

    @TypeConverter
    fun deserialize(data: String): InAppPurchaseData {
        return Gson().fromJson(data, PurchaseDataTypeToken().type)
    }


    @TypeConverter
    fun serialize(inAppPurchaseData: InAppPurchaseData): String {
        return Gson().toJson(inAppPurchaseData)
    }

}
