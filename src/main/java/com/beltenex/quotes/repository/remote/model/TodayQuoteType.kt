/*
 * Which slot of DailyQuotesDto a TodayQuotes was taken from.
 */
package com.beltenex.quotes.repository.remote.model

enum class TodayQuoteType { MORNING, EVENING, PREVIOUS_EVENING }
