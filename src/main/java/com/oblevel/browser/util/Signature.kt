package com.oblevel.browser.util

fun stringSignature(value: String?): String = value ?: ""

fun numberSignature(value: Number?): String = value?.toString() ?: ""
