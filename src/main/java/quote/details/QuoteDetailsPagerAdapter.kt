package quote.details

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.common.ItemType

/**
 * For MY_QUOTE, items hold quote id Strings. For other types they hold Long quote ids, and any
 * other element type throws ClassCastException.
 */
class QuoteDetailsPagerAdapter(private val context: Context, private val viewType: ItemType, val items: Array<out Any>, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = when (viewType) {
        ItemType.MY_QUOTE -> {
            val quoteId = items[position] as String
            QuoteDetailsFragment(quoteId)
        }
        else -> {
            val quoteId = items[position] as Long
            // The position is passed so the page can recognise its own page-change events.
            CatalogueQuoteDetailsFragment.create(quoteId, position)
        }
    }

    override fun getCount(): Int {
        return items.size
    }
}
