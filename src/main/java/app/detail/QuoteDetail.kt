package app.detail

import model.Quote

/** A catalogue quote's detail page: the quote (null if none) and whether its tap zones show. */
class QuoteDetail(val quote: Quote?, val hasTapZones: Boolean)
