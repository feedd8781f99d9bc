/*
 * Applies only to classes annotated with kotlin.Metadata. After the wrapped adapter reads an
 * object, it checks every member property whose Kotlin type is not nullable and throws
 * JsonParseException if any of them holds null, because the wrapped adapter can leave such
 * properties unset.
 */
package com.oblevel.sdk.news.utils.gson

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import kotlin.reflect.full.memberProperties

class NullableTypAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {

        val delegateAdapter = gson.getDelegateAdapter(this, type)
        val isKotlinClass = type.rawType.declaredAnnotations.any {
            it.annotationClass.qualifiedName == "kotlin.Metadata"
        }
        // Returning null lets Gson fall through to the next factory for classes that are not
        // Kotlin classes.
        if (!isKotlinClass) return null
        return object : TypeAdapter<T>() {

            override fun read(`in`: JsonReader?): T? {
                // A null result, for example from JSON null, is returned without any property
                // checks.
                return delegateAdapter.read(`in`)?.also{ obj ->
                    type.rawType.kotlin.memberProperties.forEach{ v ->
                        if (!v.returnType.isMarkedNullable && v.get(obj) == null) {
                            throw JsonParseException("Value of non-nullable member [${v.name}] cannot be null")
                        }
                    }
                }
            }

            override fun write(out: JsonWriter?, value: T) {
                delegateAdapter.write(out, value)
            }
        }
    }
}
