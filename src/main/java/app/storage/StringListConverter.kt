/*
 * Room type converters that store a List<String> as JSON text and read it back, using a shared
 * Gson and StringListTypeToken.
 */
package app.storage

import androidx.room.TypeConverter
import com.oblevel.browser.utils.ThirdPartyInstance

class StringListConverter{

    @TypeConverter
    fun toJson2(list: List<String>): String {
        return ThirdPartyInstance.gson.toJson(list)
    }

    @TypeConverter
    fun fromJson2(value: String): List<String> {
        return ThirdPartyInstance.gson.fromJson(value,StringListTypeToken().type)
    }
}
