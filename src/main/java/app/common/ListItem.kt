package app.common

/**
 * One row of a QuotesAdapter list: its type and the value that the row's view holder shows.
 */
class ListItem(val type: ItemType, val content: Any?)
