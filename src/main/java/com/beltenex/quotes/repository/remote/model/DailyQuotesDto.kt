package com.beltenex.quotes.repository.remote.model

import java.util.Date

/** The daily quotes the back end chose for a date. */
data class DailyQuotesDto(
    val date: Date?,
    val morningQuotes: DailyQuoteDto?,
    val eveningQuotes: DailyQuoteDto?,
    val previousEveningQuotes: DailyQuoteDto?,
)
