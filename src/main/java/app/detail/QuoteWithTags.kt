package app.detail

import app.cyrifen.Quote

/** An own quote's detail page: the quote, its tags (null if none) and whether tap zones page. */
class QuoteWithTags(val quote: Quote, val tags: List<String>?, val pagingEnabled: Boolean)
