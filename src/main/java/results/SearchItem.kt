/*
 * Carries the data of one search result row, and ResultType tells which of the four row kinds it
 * is.
 */
package results

/**
 * One row of the search results: a section separator, an author, a category or a quote. Only
 * quote rows have a subtitle (the author's name); separators have no id.
 */
class SearchItem(val id: Long?, val image: String?, val text: CharSequence, val subtitle: String?, val type: ResultType)

enum class ResultType { SEPARATOR, AUTHOR, CATEGORY, QUOTE }
