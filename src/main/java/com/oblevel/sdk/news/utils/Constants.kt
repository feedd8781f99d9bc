/*
 * Declares a top-level string constant naming an access-token entry.
 */
package com.oblevel.sdk.news.utils

const val BYTEDANCE_ACCESS_TOKEN = "bytedance_access_token"
