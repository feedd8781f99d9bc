/*
 * Wraps whatever adapter Gson would otherwise use for a type, so that a JSON object with no
 * members reads as null, or as an empty list when the requested raw type is List. A non-empty
 * object is first buffered as a tree and then handed to the wrapped adapter. Any other token is
 * streamed straight to it, and writing always goes to it unchanged.
 */
package com.oblevel.sdk.news.utils.gson

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class EmptyObjectAsNullTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // getDelegateAdapter skips this factory, so the wrapper does not end up wrapping itself.
        val delegateAdapter = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(writer: JsonWriter, value: T) {
                delegateAdapter.write(writer, value)
            }

            @Suppress("UNCHECKED_CAST")
            override fun read(reader: JsonReader): T? {
                return if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    val jsonObject = gson.getAdapter(JsonElement::class.java).read(reader).asJsonObject
                    if (jsonObject.entrySet().isEmpty()) {
                        // An empty object becomes an empty list for list types, otherwise null
                        if (List::class.java == type.rawType) {
                            // Only the exact raw type List matches, so a field declared as
                            // ArrayList still receives null.
                            emptyList<Any>() as T
                        } else {
                            null
                        }
                    } else {
                        delegateAdapter.fromJsonTree(jsonObject)
                    }
                } else {
                    delegateAdapter.read(reader)
                }
            }
        }
    }
}
