package com.oblevel.sdk.news.utils.gson

/** An enum constant with the value it is written as in JSON (EnumByValueAdapter, EnumByNumberValueAdapter). */
interface HasValue<T> {
    val value: T
}
