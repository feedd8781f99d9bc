/*
 * Reads a String that may arrive either as a plain string or as an object with a single "name"
 * member, returning that string in both cases. Any other token is skipped and becomes an empty
 * string. Writing throws, so the adapter is read-only.
 */
package com.oblevel.sdk.news.utils.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.google.gson.stream.MalformedJsonException

class SourceTypeAdapterFactory: TypeAdapter<String>() {
    // Accepts an object of the form {"name": "..."} and returns the name
    private fun parseAsObject(reader: JsonReader): String {
        reader.beginObject()
        val name = reader.nextName()
        // Only the first member is read, and it must be named "name"; any further member makes
        // endObject throw.
        if (name != "name") throw MalformedJsonException("Unexpected property: $name")
        val value = reader.nextString()
        reader.endObject()
        return value
    }

    private fun parseAsString(reader: JsonReader): String {
        return reader.nextString()
    }

    override fun write(writer: JsonWriter?, value: String?) {
        throw UnsupportedOperationException()
    }

    override fun read(reader: JsonReader): String? {
        return when(reader.peek()) {
            JsonToken.BEGIN_OBJECT -> parseAsObject(reader)
            JsonToken.STRING -> parseAsString(reader)
            else -> {
                // skipValue consumes the whole value, such as a number, null or an array, so the
                // reader stays positioned at the next item.
                reader.skipValue()
                ""
            }
        }
    }

}
