/*
 * Pairs cached data of any type with its Long timestamp.
 */
package com.beltenex.quotes.repository.remote.model

data class CacheItem<out T>(
    val data: T,
    val timestamp: Long,
)
