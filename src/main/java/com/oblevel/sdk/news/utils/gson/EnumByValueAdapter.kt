/*
 * Converts enums that implement HasValue with a String value to that string and back, using a
 * value-to-constant map that is built on the first deserialize and cached on the instance.
 */
package com.oblevel.sdk.news.utils.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class EnumByValueAdapter<T> : JsonDeserializer<T>, JsonSerializer<T> where T : Enum<T>, T : HasValue<String> {

    @JvmField
    var values: Map<String, T>? = null

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(
        json: JsonElement,
        type: Type,
        context: JsonDeserializationContext,
    ): T? {
        if (values == null) {
            // If two constants share a value, associateBy keeps the last one.
            values = (type as Class<T>).enumConstants?.associateBy { it.value }
        }

        // A string with no matching constant yields null rather than an error.
        return values?.get(json.asString)
    }

    override fun serialize(
        src: T,
        type: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        return JsonPrimitive(src.value)
    }
}
