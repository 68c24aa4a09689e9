/*
 * One ranked entry: a quote id and its count, both nullable.
 */
package com.beltenex.quotes.repository.remote.model

data class PopularItemDto(val quoteId: Long?, val count: Long?)
