/*
 * Maps category ids 1 to 4 to an icon and colour resource; all four share one icon and differ only
 * in colour. fromId searches the entries in order, so an id such as 5 gives null.
 */
package common

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import pl.beltenex.quotes.R

/** The icon and colour of each catalogue category, by the category's id. */
enum class CategoryStyle(val id: Long, @DrawableRes val iconRes: Int, @ColorRes val colorRes: Int) {
    LIFE(1, R.drawable.v4_ic_category, R.color.v4_category_life),
    WISDOM(2, R.drawable.v4_ic_category, R.color.v4_category_wisdom),
    LOVE(3, R.drawable.v4_ic_category, R.color.v4_category_love),
    SUCCESS(4, R.drawable.v4_ic_category, R.color.v4_category_success);

    companion object {
        /** Null for an id that has no style. */
        fun fromId(id: Long): CategoryStyle? = values().firstOrNull { it.id == id }
    }
}
