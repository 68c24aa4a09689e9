package com.beltenex.quotes.repository.remote.model

/** One slot of the day: the featured quote id and the trending quote ids. */
data class DailyQuoteDto(val quoteId: Long?, val trending: List<Long>?)
