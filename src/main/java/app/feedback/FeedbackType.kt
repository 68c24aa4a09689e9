/*
 * Pairs each list state with an optional drawable and string resource; LOADING leaves both null,
 * so readers must check for null, and the three non-favourite empty states share one icon and
 * differ only in their message.
 */
package app.feedback

import pl.beltenex.quotes.R

/**
 * What a FeedbackView shows: a spinner (no icon or message), an error, or an empty list.
 */
enum class FeedbackType(val iconRes: Int?, val messageRes: Int?) {
    LOADING(null, null),
    ERROR(R.drawable.v4_ic_feedback_error, R.string.feedback_error),
    EMPTY_FAVOURITES(R.drawable.v4_ic_favorite_off, R.string.feedback_empty_favourites),
    EMPTY_PHOTO_QUOTES(R.drawable.v4_ic_feedback_empty, R.string.feedback_empty_photo_quotes),
    EMPTY_MY_QUOTES(R.drawable.v4_ic_feedback_empty, R.string.feedback_empty_my_quotes),
    EMPTY_HISTORY(R.drawable.v4_ic_feedback_empty, R.string.feedback_empty_history)
}
