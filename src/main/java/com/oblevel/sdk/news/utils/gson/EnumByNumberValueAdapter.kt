/*
 * Converts enums that implement HasValue with a numeric value to that number and back. The
 * value-to-constant map is built lazily on the first deserialize and then cached on the instance,
 * so each instance should serve a single enum type.
 */
package com.oblevel.sdk.news.utils.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class EnumByNumberValueAdapter<T, R : Number> : JsonDeserializer<T>, JsonSerializer<T>
    where T : Enum<T>, T : HasValue<R> {

    @JvmField
    var values: Map<R, T>? = null

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(
        json: JsonElement,
        type: Type,
        context: JsonDeserializationContext,
    ): T? {
        if (values == null) {
            values = (type as Class<T>)
                .enumConstants
                ?.associateBy { it.value }
        }

        // The JSON is decoded as the class of the first key, so Int keys read 3 as Int 3 and match
        // by boxed equality; an unknown number or an enum with no constants gives null.
        return values?.let { map -> map.keys.firstOrNull()?.let { map[context.deserialize<R>(json, it.javaClass)] } }
    }

    override fun serialize(
        src: T,
        type: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        return JsonPrimitive(src.value)
    }

}
