/*
 * Subclassing keeps List<String> as a runtime type for Gson.
 */
package app.storage

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>()
