/*
 * Result of an operation: Success holds non-null data, and Error holds a message plus an optional
 * code that defaults to -1.
 */
package app.storage

sealed class Result2<out T> {
    data class Success<out T : Any>(val data: T) : Result2<T>()
    data class Error(val errorMessage: String, val code: Int? = -1) : Result2<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=${this.errorMessage}]"
        }
    }

}
