package com.beltenex.quotes.repository.remote.model

import model.Quote
import java.util.Date

/** The featured quote of the current part of the day and the trending quotes beside it. */
data class TodayQuotes(val date: Date, val quote: Quote, val trending: List<Quote>, val type: TodayQuoteType)
