package com.oblevel.sdk.news.utils

/** The outcome of a feed request, which the feed page shows as content or as a hint. */
enum class NewsResult {
    SUCCESS,
    CONFIG_ERROR,
    NETWORK_ERROR,
    SERVER_ERROR,
    TOKEN_ERROR
}
