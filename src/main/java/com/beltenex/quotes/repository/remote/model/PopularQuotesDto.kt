package com.beltenex.quotes.repository.remote.model

/** The most favourited quotes of the last day, the last week and of all time. */
data class PopularQuotesDto(
    val daily: List<PopularItemDto>?,
    val weekly: List<PopularItemDto>?,
    val allTime: List<PopularItemDto>?,
)
