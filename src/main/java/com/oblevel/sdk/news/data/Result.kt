/*
 * Holds the outcome of a call as Success with its data or Error with a message and code; because
 * Error extends Result<Nothing>, one Error fits any Result<T>.
 */
package com.oblevel.sdk.news.data

sealed class Result<out T> {

    data class Success<out T>(val data: T) : Result<T>() {
        override fun toString(): String {
            return "Success(data=$data)"
        }
    }

    data class Error(val errorMessage: String, val code: Int? = -1) : Result<Nothing>() {
        override fun toString(): String {
            return "Error(errorMessage=$errorMessage, code=$code)"
        }
    }

    override fun toString(): String {
        return when (this) {
            is Success<T> -> "Success[data=${data}]"
            is Error -> "Error[exception=${errorMessage}]"
        }
    }
}
