package com.beltenex.quotes.repository.model

/** The part of users/{uid} that holds the favourite catalogue quote ids. */
data class UserData(val favourites: List<Long> = emptyList())
